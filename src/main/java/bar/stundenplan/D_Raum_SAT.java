package bar.stundenplan;

import java.util.LinkedList;

/**
 * SAT view of one room. It holds occupancy variables per week (two weeks), day and hour, plus the
 * courses that may use this room.
 */
public class D_Raum_SAT 
{
	final int MAX_T;
	final int MAX_S;
	
	final int id;
	final String kuerzel;
	final String plan;
	
	// Raum ist in Woche w am Tag t in Stunde s belegt ...
	final int[][][] planWTS;

	// Raum ist in Woche w am Tag t ...
	final int[][] planWT_ist_am;
	
	// Kurse in diesem Raum
	final LinkedList<D_Kurs_SAT> myKu = new LinkedList<D_Kurs_SAT>();
	
	// Konstruktor ...
	public D_Raum_SAT(int MAX_TAGE, int MAX_STUNDEN, D_Raum ra) 
	{
		MAX_T = MAX_TAGE;
		MAX_S = MAX_STUNDEN;
		
		this.id = ra.id;
		this.kuerzel = ra.kuerzel;
		this.plan = ra.plan;

		// The first dimension is fixed at 2 for the two weeks. cnf_post runs w over 0 and 1, and
		// D_Schule_SAT.MAX_W is also 2, so these must stay in step.
		this.planWTS = new int[2][MAX_TAGE][MAX_STUNDEN];
		this.planWT_ist_am = new int[2][MAX_TAGE];
	}
	
	// Füge Variablen ein ...
	void cnf_pre(SatWrapper sw)
	{
		sw.c_fill_var(this.planWTS);
		sw.c_fill_var(this.planWT_ist_am);
	} 

	// Füge Code ein ...
	void cnf_post(SatWrapper sw) throws Exception
	{
		int w, t, s, root, x, y, z;

		////////////////////
		// pro Zelle:
		// entweder leer
		// oder genau EIN Kurs ...
		// KEIN zweiter Kurs ...
		////////////////////
		for (w = 0; w < 2; w++)
			for (t = 0; t < this.MAX_T; t++)
				for (s = 0; s < this.MAX_S; s++)
				{
					LinkedList<Integer> list = new LinkedList<Integer>();
					
					for (D_Kurs_SAT ku_sat : this.myKu)
					{
						x = ku_sat.planWTS[w][t][s];
						// The key is present because D_Schule_SAT adds a course to myKu and puts
						// this room into its planR in the same step.
						y = ku_sat.planR.get(this);
						// z is true only when the course sits in this cell and uses this room.
						z = sw.c_new_var_AND(x,y);
						list.addLast(z);
					}

					root = sw.c_at_most_one_tree(list);
					
					// The room's cell variable is tied to the root of the at-most-one tree over
					// all z.
					sw.c_equal(root, this.planWTS[w][t][s]);
				}

		////////////////////
		// Plan ...
		////////////////////
		
		sw.c_plan(this.plan, this.planWTS, this.MAX_T, this.MAX_S, false, false, false, false, false, false, false);	
	}
	
	// HashCode ...
	@Override public int hashCode() 
	{
		// Only id is hashed, matching equals. D_Kurs_SAT.planR uses rooms as keys, so ids must be
		// unique.
		return this.id;
	}
	
	// Equals ...
	@Override public boolean equals(Object obj) 
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		D_Raum_SAT other = (D_Raum_SAT) obj;
		if (this.id != other.id) return false;
		return true;
	}

}
