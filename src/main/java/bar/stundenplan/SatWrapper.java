/*
 * Encodes Boolean constraints as clauses in the DIMACS CNF text format and streams them to an
 * external SAT solver process started from a given path, then parses the solver's verdict and
 * model. The constructor starts the process and writes the header. Every constraint helper ends in
 * c_write, which counts each clause and writes it when a solver is attached. OR/AND gates build
 * trees, an at-most-one tree and a bitonic sorting network for general cardinality bounds, and the
 * rule-string methods at the end apply those bounds to a three-dimensional literal array. Calls
 * run in this order: constructor, clause-producing methods, solve once, then is_true.
 */
package bar.stundenplan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public final class SatWrapper
{
	/**
	 * Highest variable number taken into the pool so far; it grows in steps of 10000 in c_new_var,
	 * so it can exceed the number of literals actually handed out.
	 */
	private int nVariables;
	/**
	 * Clauses produced through c_write, counted whether or not a solver is attached.
	 */
	private int nClauses;
	
	/**
	 * First literal drawn, fixed true by a unit clause in the constructor; varFalse is its
	 * negation, so both serve as constants in gates and padding.
	 */
	private final int varTrue;
	private final int varFalse;
	
	/**
	 * Pool of unused literals: each variable number appears once with a random sign, and c_new_var
	 * takes from the front.
	 */
	private final LinkedList<Integer> shuffled = new LinkedList<Integer>();
  
	private ProcessBuilder processBuilder;
	
	private Process process;
	private BufferedWriter writer;
	private BufferedReader reader;
  
  /**
   * Model from a satisfiable run, indexed by variable number; null until solve reads an 's
   * SATISFIABLE' line.
   */
  private boolean state[];

  //@ ensures \fresh(get_process()) || pfad==null;
  public SatWrapper(String pfad,int cpus, int hVariables, int hClauses) throws Exception
  {
    // With a null path no process is started and writer stays null, so clauses are only counted.
    if (pfad!=null)
    {
    	processBuilder = new ProcessBuilder(pfad, "--threads="+cpus);
    	// Solver stderr is merged into the stream read by solve, where lines with no known prefix
    	// are ignored.
    	processBuilder.redirectErrorStream(true);
    	process = processBuilder.start();
    	InputStream processInputStream = process.getInputStream();
    	OutputStream processOutputStream = process.getOutputStream();
    	writer = new BufferedWriter(new OutputStreamWriter(processOutputStream));
    	reader = new BufferedReader(new InputStreamReader(processInputStream));
    	// The header is written before any clause from the constructor arguments, so its counts
    	// come from the caller; get_vars and get_clauses report what was actually generated.
    	writer.write("p cnf "+hVariables+" "+hClauses);
    	writer.newLine();
    }
		// Drawn before any other literal, so it comes from the first shuffled pool.
		varTrue = c_new_var();
		// speedup/unit propagation
		c_1(varTrue);
		varFalse = -varTrue;
	}

 
	int get_vars()
	{
		return nVariables;
	}
  
	int get_clauses()
	{
		return nClauses;
	}
  
	/**
	 * A negative literal looks up its variable and inverts it, e.g. is_true(-7) returns !state[7].
	 * Meaningful only after solve returned 1; before that state is null.
	 */
	boolean is_true(int variable)
	{
		if (variable>=0) return state[variable];
		return !state[-variable];
	}
  
  
  //@ ensures \result==-1 ==> writer != null;
  public int solve() throws Exception
  {
    int ret = 0 ;
    // Without a solver nothing is sent and 0 is returned.
    if (writer != null)
    {
      writer.flush();
      // Closing the input gives the solver end of file, which it needs before it answers; later
      // c_write calls or a second solve then fail with an IOException from the closed writer.
      writer.close();

      // Reads until the solver has exited and its output is drained. readLine gives null at end of
      // stream, which is skipped. Process.destroy() closes the stream, so a run ended from outside
      // stops reading with an IOException and gives no verdict.
      try {
      while (process.isAlive() || reader.ready())
      {
        
          String line = reader.readLine();
          if (line==null || line.startsWith("c ")) continue;
          if (line.startsWith("s SATISFIABLE")) {
					  ret = 1;
					  // Sized to cover every pooled variable number, with index 0 unused; entries
					  // start false and only positive values on 'v' lines set them.
					  state = new boolean[nVariables+1];
				  }
				  // The prefix 's SATISFIABLE' does not match this line, so the verdicts stay
				  // distinct; ret ends as 1, -1, or 0 if neither line arrived.
				  if (line.startsWith("s UNSATISFIABLE")) ret = -1;
				  if (line.startsWith("v ")) {
					  String s[] = line.split("\\s+");
					  // Index 0 is the 'v' token itself; the terminating 0 and negative literals
					  // leave entries false.
					  for (int i=1; i<s.length; i++) {
						  int var_no = Integer.parseInt(s[i]);
						  if (var_no > 0) state[var_no] = true;
					  }
				  }
      }
      } catch (IOException ex) {
        // If the process exits within one second, what was read so far stands as the result;
        // otherwise the read error is passed on.
        if (!process.waitFor(1, TimeUnit.SECONDS)) throw ex;
      }
			reader.close();				
    }
    return ret;
  }
  
  int c_new_var()
  {
  	// Refill: the next 10000 variable numbers each get a random sign and the batch is shuffled, so
  	// literals come out in random order and polarity, e.g. a first call may return -4821.
  	if (shuffled.isEmpty())
  	{
  		for (int i=0;i<10000;i++)
  		{
  			nVariables++;
  			if (Math.random()<0.5) shuffled.addLast( nVariables);
  			else shuffled.addLast(-nVariables);
  		}
  		Collections.shuffle(shuffled);
  	}
  	// Each number is handed out once; callers use only the literal and its negation, so its sign
  	// carries no meaning.
  	return shuffled.pollFirst();
  }
  
  //@ensures \result.length == size;
  int[] c_new_vars_array(int size)
  {
    int[] temp = new int[size];
    for (int i=0;i<size;i++)
    {
      temp[i] = c_new_var();
    }
    return temp;
  }
  
  //@ensures \result.length == size;
  int[] c_new_vars_array_exact(int size, int amount) throws Exception
  {
    int[] temp = new int[size];
    LinkedList<Integer> list = new LinkedList<Integer>();
    for (int i=0;i<size;i++)
    {
      temp[i] = c_new_var();
      list.addLast(temp[i]);
    }
    // c_exactly_generic encodes only 0, 1 or the full size, so any other amount throws after the
    // variables were already drawn.
    c_exactly_generic(list , amount);
    return temp;
  }
  
  //@ensures \result.length == rows;
  int[][] c_new_vars_matrix(int rows, int cols)
  {
    // The row arrays allocated here are replaced by fresh ones in the loop.
    int[][] temp = new int[rows][cols];
    for (int r=0;r<rows;r++)
    {
      temp[r] = c_new_vars_array(cols);
    }
    return temp;
  }
  
  private  void c_write(String line) throws Exception 
  {
    // Counted before the write so a run without a solver still reports the clause total.
    nClauses++;
    
    if (writer != null)
    {
      // Each line is one DIMACS clause ended by 0, so the literals passed in must be nonzero.
      writer.write(line);
      writer.newLine();
    }
  }
  
  
  
  void c_3(int a, int b, int c) throws Exception 
  {
    
    c_write( a+" "+b+" "+c+" 0");
    
    
  }  
  
  void c_2(int a, int b) throws Exception 
  {
    
    c_write(  a+" "+b+" 0");
    
    
  }  
  void c_1( int a) throws Exception 
  {
    
    c_write( a+" 0");
    
    
  }
  
  int c_at_most_one_tree(LinkedList<Integer> list) throws Exception 
  {
    // Works on a copy, leaving the caller's list unchanged. Pairs leave the front and their OR
    // joins the back, with a clause forbidding both; since each OR is forced by either input, two
    // true inputs meet at some node. E.g. [a,b,c]: r1=a∨b with ¬a∨¬b, then r2=c∨r1 with ¬c∨¬r1,
    // returning r2.
    LinkedList<Integer> temp = new LinkedList<Integer>(list);
    if (temp.isEmpty()) { temp.addLast(varFalse);}
    while ( temp.size() >=  2   )
    {
      int first = temp.pollFirst();
      int second = temp.pollFirst();
      int result = c_new_var_OR(first,second);
      c_not_both(first,second);
      temp.addLast(result);
    }
    // The root is true exactly when some input is; callers assert it for exactly one or ignore it
    // for at most one.
    return temp.pollFirst();
  }
 
   
  void c_exactly_generic( LinkedList<Integer> list, int amount) throws Exception 
  {
    // Checks run in this order, so an empty list with amount 0 adds nothing, and amounts other
    // than 0, 1 or the size throw.
    if (amount==0)
    {
      for (int i : list)
      {
        c_1(-i);
      }
      return;
    }
    // A one-element list with amount 1 lands here first and gets a plain unit clause.
    if (amount==list.size())
    {
      for (int i : list)
      {
        c_1(i);
      }
      return;
    }
    
    
    if (amount>list.size()) throw new Exception("c_exactly_generic(list, "+amount+") amount > list.size() = "+list.size() );
    if (amount<0) throw new Exception("c_exactly_generic(list, "+amount+") amount < 0" );
    if (amount==1)
    {
      if (list.isEmpty()) throw new Exception("c_exactly_generic(list, 1) called with empty list."); 
      // Asserting the root adds 'at least one' to the tree's pairwise exclusions.
      int root = c_at_most_one_tree(list);
      c_1(root);
      return;
    }
    throw new Exception("Unknown amount: "+amount);
    
    
    
  }
  
  
  void c_create_pigeon(int rows,int cols) throws Exception 
  {
    // Each row and each column gets exactly one true literal, so the counts force rows to equal
    // cols; e.g. 3×4 is unsatisfiable, while 3×3 has one model per permutation.
    int[][] matrix = c_new_vars_matrix(rows,cols);
    for (int r=0;r<rows;r++)
    {
      LinkedList<Integer> listR = new LinkedList<Integer>();
      for (int c=0;c<cols;c++)
      {
        listR.addLast(matrix[r][c]);
      }  
      c_exactly_generic(listR,1);
      listR.clear();
    }
    
    for (int c=0;c<cols;c++)
    {
      LinkedList<Integer> listC = new LinkedList<Integer>();
      for (int r=0;r<rows;r++)
      {
        listC.addLast(matrix[r][c]);
      }  
      c_exactly_generic(listC,1);
      listC.clear();
    }
   
    
  }
  

  
  
  int c_new_var_OR(int first,int second) throws Exception 
  {
    //Dreiklausel OR-Verknüpfung!
    int result = c_new_var();
    // These three clauses make result equivalent to first ∨ second: either input forces result,
    // and result with both inputs false is ruled out.
    c_2(-first,result);
    c_2(-second,result);
    c_3(first,second,-result);
    return result;
  }
  int c_new_var_AND(int first,int second) throws Exception 
  {
    //Dreiklausel AND-Verknüpfung!
    int result = c_new_var();
    // result forces both inputs, and both inputs together force result, so result equals first ∧
    // second.
    c_2(first,-result);
    c_2(second,-result);
    c_3(-first,-second,result);
    return result;
  }
  void c_implication(int x,int y) throws Exception 
  {
    // x → y as the clause ¬x ∨ y.
    c_2(-x,y);
  }
  void c_not_both(int first,int second) throws Exception 
  {
    c_2(-first,-second);
    
  }
  
  void c_exactly_generic( int[] a, int amount) throws Exception 
  {
    // Flattens into a list for the list overload, with the same 0, 1 or size limit.
    LinkedList<Integer> list = new LinkedList<>();
    for (int i=0;i<a.length;i++)
    {
  	  list.addLast(a[i]);
    }
    c_exactly_generic(list,amount);
  }      
  
  void c_exactly_generic( int[][] a, int amount) throws Exception 
  {
    // Each row is read at its own length, so jagged arrays flatten in row order.
    LinkedList<Integer> list = new LinkedList<Integer>();
    for (int i=0;i<a.length;i++)
    {
      for (int j=0;j<a[i].length;j++)
      {
        list.addLast(a[i][j]);
      }
    }
    c_exactly_generic(list,amount);
  }      
  
	@SuppressWarnings("null")
	void c_fill_var( int[] a)
  {
    // Fills a caller-allocated array in place; its length sets how many literals are drawn.
    for (int i=0;i<a.length;i++)
    {
      a[i] = c_new_var();
    }
  }
  
	@SuppressWarnings("null")
  void c_fill_var( int[][] a)
  {
    for (int i=0;i<a.length;i++)
    {
      for (int j=0; j<a[i].length; j++)
      {
        a[i][j] = c_new_var();
      }
    }
  }
  
	@SuppressWarnings("null")
	void c_fill_var( int[][][] a)
  {
    for (int i=0;i<a.length;i++)
    {
      for (int j=0; j<a[i].length; j++)
      {
		for (int k=0; k<a[i][j].length; k++)
		{
	  	  a[i][j][k] = c_new_var();
		}
      }
    }
  }
  
  void c_equal(int[] a, int[] b) throws Exception 
  {
    // Lengths must match; each pair then gets the two clauses of c_equal(int,int).
    if (a.length!=b.length) throw new Exception("c_equal: Die Arrays sollten gleichlang sein!");
    for (int i=0;i<a.length;i++)
    {
      c_equal(a[i],b[i]);
    }
  }
  
  void c_equal(int a, int b) throws Exception 
  {
    // The implications a→b and b→a make the literals equal in every model.
    c_2(-a,b);
    c_2(a,-b);
    
    
  }
  
  int c_OR_array_rueckwaerts(int[] a,int start,int anzahl) throws Exception 
  {
    LinkedList<Integer> list = new LinkedList<Integer>();
    // Takes up to anzahl entries from a[start] backwards, stopping at index 0; e.g. start=2,
    // anzahl=5 gives a[2], a[1], a[0]. anzahl 0 yields the false literal.
    for (int i=0;i<anzahl && start-i>=0;i++)
    {
      list.addLast(a[start-i]);
    }
    return c_OR_tree(list);
  }
   
  
  int c_OR_tree( LinkedList<Integer> list) throws Exception 
  {
    // Pairs leave the front and results join the back, so n inputs cost n-1 OR gates (n-1
    // variables, 3(n-1) clauses); the result is true iff any input is.
    LinkedList<Integer> temp = new LinkedList<Integer>(list);
    if (temp.isEmpty()) { temp.addLast(varFalse);}
    while ( temp.size() >=  2 )
    {
      int x = temp.pollFirst();
      int y = temp.pollFirst();
      int z = c_new_var_OR(x,y);
      temp.addLast(z);
    }
    return temp.pollFirst();
  }
  
  int c_AND_tree( LinkedList<Integer> list) throws Exception 
  {
    LinkedList<Integer> temp = new LinkedList<Integer>(list);
    // As in c_OR_tree, an empty list yields varFalse.
    if (temp.isEmpty()) { temp.addLast(varFalse);}
    while ( temp.size() >=  2  )
    {
      int x = temp.pollFirst();
      int y = temp.pollFirst();
      int z = c_new_var_AND(x,y);
      temp.addLast(z);
    }
		return temp.pollFirst();
  }
  
	//@ pure
	int c_FALSE()
	{
		return varFalse;
	}
  
	//@ pure
	int c_TRUE()
	{
		return varTrue;
	}
   

    
  void c_at_most_generic( LinkedList<Integer> list, int maximum) throws Exception 
  {
    LinkedList<Integer> temp = new LinkedList<Integer>(list);      
    // An empty list becomes [varFalse], so with maximum 0 the only clause added is ¬varFalse,
    // already true.
    if (temp.isEmpty()) { temp.addLast(varFalse);}
    // A bound at or above the list length holds trivially, so no clauses are added.
    if (maximum>=temp.size())
    {
      //gar nichts tun!
      return;  
    }
    if (maximum==0)
    {
      //maximum = 0
      for(int x : temp)
      {
        c_1(-x);
      }
      return;  
    }
    if (maximum==1)
    {
      // Only the tree's pairwise clauses are needed; the root stays unasserted, so zero true
      // inputs remain allowed.
      c_at_most_one_tree(temp);
      return;  
    }
    // Bounds from 2 up to size-1 use the sorting network on temp, a copy, so padding and rewriting
    // leave the caller's list untouched.
    c_at_most_NETWORK( temp, maximum);
  }
  
  void c_at_least_generic( LinkedList<Integer> list, int minimum) throws Exception 
  {
    // Copied because the network pads and rewrites the list in place.
    list = new  LinkedList<Integer>(list);
    // A bound of zero or below always holds.
    if (minimum<=0)
    {
      //gar nichts tun!
      return;  
    }
    if (minimum==list.size())
    {
      //minimum = list.size
      for(int x : list)
      {
        c_1(x);
      }
      return;  
    }
    if (minimum==1)
    {
      // Asserting the OR root requires at least one true literal.
      int root = c_OR_tree(list);
      //minimum = 1
      c_1(root);
      return;  
    }
    c_at_least_NETWORK( list, minimum);
  }
  
  /**
   * The sort puts true outputs first, so the number of true inputs equals the run of true outputs
   * from the front; forcing every output from index maximum onward false caps it. E.g. 5 inputs
   * with maximum 2 pad to 8 and get unit clauses on outputs 2 to 7.
   */
  private void c_at_most_NETWORK( LinkedList<Integer> list, int maximum) throws Exception 
  {
    //Schreibe nur Klauseln der Fälle für falsch.
    c_bitonic_sort( list);
    //sortiere absteigend der größe, d.h. true nach vorne!
      
    for (int i=maximum;i<list.size();i++)
    {
      //Diese müssen allesamt falsch sein, bzw. negativ
      c_1(-list.get(i));
    }
  }
    
  /**
   * Forcing the first minimum sorted outputs true needs at least minimum true inputs; e.g. minimum
   * 3 asserts outputs 0, 1 and 2.
   */
  private void c_at_least_NETWORK( LinkedList<Integer> list, int minimum) throws Exception 
  {
    c_bitonic_sort( list);
    //sortiere absteigend der größe, d.h. true nach vorne!
    
    for (int i=0;i<minimum;i++)
    {
      //Diese müssen allesamt wahr sein, bzw. positiv!
      c_1(list.get(i));
    }
  }
  

  //absteigend sortieren 
  void c_bitonic_sort(LinkedList<Integer> list) throws Exception 
  {
    // varFalse padding leaves the count of true inputs unchanged and gives the network a
    // power-of-two width.
    c_fill_False_until_power_two(list);
    // Afterwards the list holds output literals in descending order, not the inputs.
    c_bitonic_sort_power_two(list);
    
  }
    
    private void c_fill_False_until_power_two(LinkedList<Integer> list)
    {
      // Smallest power of two not below the length; e.g. length 5 gives 8.
      int size = 1;
      while (size<list.size())
      { 
        size = size * 2;
      }
      while (list.size()<size)
      {
        list.addLast(varFalse);
      }
    }
    
    private void c_bitonic_sort_power_two(LinkedList<Integer> list) throws Exception 
    {
   
      //k = Anteil
      for (int k=2;k<=list.size();k=k*2)
      {
        // For each block width k a mirrored pass then halving passes down to width 2 merge sorted
        // halves; e.g. width 4: k=2 compares (0,1),(2,3); k=4 compares (0,3),(1,2), then
        // (0,1),(2,3).
        c_bitonic_sort_spiral( list,k);
        for (int n = k/2;n>=2;n=n/2)
        {
          c_bitonic_sort_difference( list,n);
        }
      }
    }
    
    private  void c_bitonic_sort_spiral( LinkedList<Integer> list, int size) throws Exception 
    {
      // Within each block, compares positions mirrored around its centre, from the outer pair
      // inward.
      for (int i=0;i<list.size();i=i+size)
      {
        int i1 = i;
        int i2 = i+size-1;
        
        while(i1<i2)
        {
         c_bitonic_comparator( list, i1, i2);
         i1++;
         i2--;
        }
      }
    }

    private  void c_bitonic_sort_difference( LinkedList<Integer> list,int size) throws Exception 
    {
      // Pairs each position in a block's first half with its partner half a block later; e.g. size
      // 4 pairs (0,2) and (1,3).
      int half = size/2;
      for (int i=0;i<list.size();i=i+size)
      {
        for (int j=0;j<half;j++)
        {
          c_bitonic_comparator( list, i+j, i+j+half);
        }
      }
    }

    private void c_bitonic_comparator(LinkedList<Integer> result, int i1,int i2) throws Exception 
    {
      // Callers pass the lower index first, which sets the sort direction.
      if (i1>=i2) throw new Exception("c_bitonic_comparator: "+i1+","+i2+" <-- ERROR!!!");
      int a = result.get(i1);
      int b = result.get(i2);
      // OR goes to the lower index and AND to the higher, so a true moves toward the front:
      // (false,true) becomes (true,false). Each comparator adds two variables and six clauses.
      result.set(i1,c_new_var_OR(a,b));
      result.set(i2,c_new_var_AND(a,b));
    }
    
    
//==============================================
//Problemspezifische Funktionen
//============================================== 
    void c_plan(String plan_data, int[][][] planWTS, int max_t,int max_s, boolean deaktiviere_spalte_min, boolean deaktiviere_spalte_max, boolean deaktiviere_zeile_min, boolean deaktiviere_zeile_max, boolean deaktiviere_zeile_min_ab, boolean deaktiviere_zeile_max_ab, boolean deaktiviere_zellen) throws Exception 
    {
      // Each ';'-separated entry is 's,t,v'; entries without exactly three fields are skipped, and
      // non-numeric s or t throw NumberFormatException.
      String[] sSplit = plan_data.split(";");
      for (String line : sSplit)
      {
        String[] sSplit2 = line.split(",");
        
        if (sSplit2.length!=3)
        {
        }
        else
        {
          int s = Integer.parseInt(sSplit2[0]);
          int t = Integer.parseInt(sSplit2[1]);
          String v = sSplit2[2];
        
          // Branches follow which index is negative: s=-2/-1 bound all s at one t from
          // below/above, s,t≥0 fix one cell, t=-1/-2/-3/-4 bound one s or all s from it onward.
          // Each disable flag sits in its condition, so a disabled entry is still tested against
          // later branches.
          if (s==-2 && !deaktiviere_spalte_min)
          {
            c_plan_tag_min(planWTS,max_s,t,v);
          }
          else if (s==-1 && !deaktiviere_spalte_max)
          {
            c_plan_tag_max(planWTS,max_s,t,v);
          }
          else if (s>=0 && t>=0 && !deaktiviere_zellen)
          {
            c_plan_stunde_tag(planWTS,s,t,max_s,max_t,v);
          }
          else if (t==-1 && !deaktiviere_zeile_min)
          {
            c_plan_stunde_min(planWTS,s,max_t,v);
          }
          else if (t==-2 && !deaktiviere_zeile_max)
          {
            c_plan_stunde_max(planWTS,s,max_t,v);
          }
          else if (t==-3 && !deaktiviere_zeile_max_ab)
          {
            c_plan_stunde_ab_max(planWTS,s,max_s,max_t,v);
          }
          else if (t==-4 && !deaktiviere_zeile_min_ab)
          {
           c_plan_stunde_ab_min(planWTS,s,max_s,max_t,v);
          }
        }
    
       
    }
  }


	private void c_plan_tag_min(int[][][] planWTS, int max_s, int t, String v) throws Exception
	{
		int min = Integer.parseInt(v);
		// The same bound is applied separately for w=0 and w=1, so planWTS needs two entries in
		// its first dimension.
		for (int w=0;w<2;w++)
  	{
			LinkedList<Integer> list = new LinkedList<Integer>();
			for (int s=0;s<max_s;s++)
			{
  	    	list.addLast(planWTS[w][t][s]);
			}
			c_at_least_generic(list, min);
		}
	}  
  
	private void c_plan_tag_max(int[][][] planWTS, int max_s, int t, String v) throws Exception
	{
		int max = Integer.parseInt(v);
		for (int w=0;w<2;w++)
  	{
			LinkedList<Integer> list = new LinkedList<Integer>();
			for (int s=0;s<max_s;s++)
			{
    	  list.addLast(planWTS[w][t][s]);
			}
			c_at_most_generic(list, max);
		}
	}

	private void c_plan_stunde_tag(int[][][] planWTS, int s, int t, int max_s, int max_t, String v) throws Exception
	{
		// Cells outside max_s × max_t are ignored. Each of the four Config constants fixes both w
		// literals by unit clauses; a v matching none adds nothing.
		if (s<max_s && t<max_t)
  	    {
  	    	if (Config.PLAN_P_P.equals(v))
  	    	{
  	    		c_1(planWTS[0][t][s]);
  	    		c_1(planWTS[1][t][s]);
  	    	}
  	    	if (Config.PLAN_P_M.equals(v))
  	    	{
  	    		c_1(planWTS[0][t][s]);
  	    		c_1(-planWTS[1][t][s]);
  	    	}
  	    	if (Config.PLAN_M_P.equals(v))
  	    	{
  	    		c_1(-planWTS[0][t][s]);
  	    		c_1(planWTS[1][t][s]);
  	    	}
  	    	if (Config.PLAN_M_M.equals(v))
  	    	{
  	    		c_1(-planWTS[0][t][s]);
  	    		c_1(-planWTS[1][t][s]);
  	    	}
  	    }
	}
	
	private void c_plan_stunde_min(int[][][] planWTS, int s, int max_t, String v) throws Exception
	{
		int min = Integer.parseInt(v);
		for (int w=0;w<2;w++)
  	{
			LinkedList<Integer> list = new LinkedList<Integer>();
			// Collects all t for one fixed s.
			for (int t=0;t<max_t;t++)
			{
  	    	list.addLast(planWTS[w][t][s]);
			}
			c_at_least_generic(list, min);
		}
	}  
  
	private void c_plan_stunde_max(int[][][] planWTS, int s, int max_t, String v) throws Exception
	{
		int max = Integer.parseInt(v);
		for (int w=0;w<2;w++)
  	{
			LinkedList<Integer> list = new LinkedList<Integer>();
			for (int t=0;t<max_t;t++)
			{
    	  list.addLast(planWTS[w][t][s]);
			}
			c_at_most_generic(list, max);
		}
	}


	private void c_plan_stunde_ab_max(int[][][] planWTS, int s_ab, int max_s, int max_t, String v) throws Exception
	{
		int max = Integer.parseInt(v);
		for (int w=0;w<2;w++)
  	{
			LinkedList<Integer> list = new LinkedList<Integer>();
			for (int t=0;t<max_t;t++)
			{
				// Gathers every t and every s from s_ab to max_s into one list, so the bound
				// limits their total per w.
				for (int s=s_ab;s<max_s;s++)
				{
   	  		 list.addLast(planWTS[w][t][s]);
				}
			}
			c_at_most_generic(list, max);
		}
	}
	private void c_plan_stunde_ab_min(int[][][] planWTS, int s_ab, int max_s, int max_t, String v) throws Exception
	{
		int min = Integer.parseInt(v);
		for (int w=0;w<2;w++)
  	{
			LinkedList<Integer> list = new LinkedList<Integer>();
			for (int t=0;t<max_t;t++)
			{
				for (int s=s_ab;s<max_s;s++)
				{
   	  		 list.addLast(planWTS[w][t][s]);
				}
			}
			c_at_least_generic(list, min);
		}
	}            
  
	void c_planV(String plan_data,LinkedList<Integer>[][][] planWTS_list,int max_t,int max_s) throws Exception
  {
    String[] sSplit = plan_data.split(";");
    
    // All zero at first, meaning no minimum for a cell.
    int[][] matrixST = new int[max_s][max_t];
    
    //Setze die Default-Daten über die Sonderregeln. 
    for (String line : sSplit)
    {
      String[] sSplit2 = line.split(",");
      
      if (sSplit2.length!=3)
      {
        
      }
      else
      {
        int s = Integer.parseInt(sSplit2[0]);
        int t = Integer.parseInt(sSplit2[1]);
        String v = sSplit2[2];
        
        // First pass: s=-2, t=-1 and t=-4 rules raise cells via Math.max, so overlapping rules
        // keep the largest bound in any order.
        if (s==-2)
        {
          c_planV_setze_tag_auf(matrixST,t,max_s,Integer.parseInt(v));          
        }
        else if (t==-1)
        {
          c_planV_setze_stunde_auf(matrixST,s,max_t,Integer.parseInt(v));          
        }
        else if (t==-4)
        {
          c_planV_setze_stunde_ab_auf(matrixST,s,max_t,max_s,Integer.parseInt(v));          
        }
      }  
    }
    
    //Setze die Daten über die Regeln für Zellen. 
    for (String line : sSplit)
    {
      String[] sSplit2 = line.split(",");
      
      if (sSplit2.length!=3)
      {
      
      }
      else
      {
        int s = Integer.parseInt(sSplit2[0]);
        int t = Integer.parseInt(sSplit2[1]);
        String v = sSplit2[2];
        
        // Second pass overwrites with cell rules, which win even when lower; e.g. a row rule
        // giving 2 and a cell rule giving 0 leave 0.
        if (s>=0 && t>=0 && s<max_s && t<max_t)
        {
          matrixST[s][t] = Integer.parseInt(v);
        }
        
      }
    }
    
    
    for (int w=0;w<2;w++)
    {
      for (int s=0;s<max_s;s++)
      {
        for (int t=0;t<max_t;t++)
        {
          // Each bound applies to both lists per cell; matrixST is indexed [s][t] while the lists
          // are indexed [w][t][s].
          c_at_least_generic(planWTS_list[w][t][s],matrixST[s][t]);
        }
      }
    }
    
  }
  
  private void c_planV_setze_tag_auf(int matrixST[][], int t, int max_s, int wert)
  {
    for (int s=0;s<max_s;s++)
    {
      matrixST[s][t] = Math.max(matrixST[s][t],wert);
    }
  }  
  
  private void c_planV_setze_stunde_auf(int matrixST[][], int s, int max_t, int wert)
  {
    for (int t=0;t<max_t;t++)
    {
      matrixST[s][t] = Math.max(matrixST[s][t],wert);
    }
  }  
  
  private void c_planV_setze_stunde_ab_auf(int matrixST[][], int s_ab, int max_t, int max_s, int wert)
  {
    // Covers every s from s_ab onward across all t.
    for (int s=s_ab;s<max_s;s++)
    {
      for (int t=0;t<max_t;t++)
      {
        matrixST[s][t] = Math.max(matrixST[s][t],wert);
      }
    }
  }  
    
    Process get_process()
    {
    	// The started solver process, or null when built without a path.
    	return process;
    }
}
