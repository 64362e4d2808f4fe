/*
 * Builds the solver-side model of a school from the plain data objects and turns it into CNF
 * constraints through a SatWrapper. The constructor wraps each teacher, class, subject, room,
 * coupling and course in a *_SAT object, files it in a RowMap by id, and links every course to the
 * wrappers it references. cnf_pre must run first to allocate the variables, and cnf_post then
 * constrains them. Both walk the courses first, then teachers, classes, subjects, rooms and
 * couplings, with each aggregate handled before its members. cnf_post also adds school-wide plan,
 * substitution and neighbouring-day rules.
 */
package bar.stundenplan;

import java.util.LinkedList;
import java.util.Objects;

public class D_Schule_SAT 
{
	final int id;
	/**
	 * The week dimension is fixed at 2, so every [w] loop in this class runs over two weeks,
	 * matching the two-week arrays of D_Raum_SAT.
	 */
	final int MAX_W;
	final int MAX_S;
	final int MAX_T;

	// irgendein Kurs ist in Woche w am Tag t in Stunde s ...
	final int[][][] planWTS;

	// verschiedene Tabellen ...
	final RowMap<D_Lehrkraft_SAT> myLe = new RowMap<D_Lehrkraft_SAT>();
	final RowMap<D_Klasse_SAT> myKl = new RowMap<D_Klasse_SAT>();
	final RowMap<D_Kurs_SAT> myKu = new RowMap<D_Kurs_SAT>();
	final RowMap<D_Fach_SAT> myFa = new RowMap<D_Fach_SAT>();
	final RowMap<D_Raum_SAT> myRa = new RowMap<D_Raum_SAT>();
	final RowMap<D_Kopplung_SAT> myKo = new RowMap<D_Kopplung_SAT>();
	
	// ... und cnf-code ...
	final D_Lehrkraefte_SAT myLea;
	final D_Klassen_SAT myKla;
	final D_Raeume_SAT myRaa;
	final D_Kopplungen_SAT myKoa;
	final D_Kurse_SAT myKua;
	final D_Berechnungen_SAT myBea;
	
	// Daten für Plan ...
	final String plan;

	// Pausenstunden ...
	final boolean keine_einzelstunde_in_1;
	final boolean keine_einzelstunde_in_2;
	final boolean keine_einzelstunde_in_3;
	final boolean keine_einzelstunde_in_4;
	final boolean keine_einzelstunde_in_5;
	final boolean keine_einzelstunde_in_6;
	
	// Vertretungen ...
	final String planV;

	// Übergänge ...
	final boolean keinen_uebergang_1_2;
	final boolean keinen_uebergang_2_3;
	final boolean keinen_uebergang_3_4;
	final boolean keinen_uebergang_4_5;
	final boolean keinen_uebergang_5_6;
	final boolean keinen_uebergang_6_7;
	final boolean keinen_uebergang_7_8;
	
	// Vertretungsoption ...
	final String planO;
	
	final int min_stunden_le;
	final int min_aufeinanderfolgend;

	// Konstruktor ...
	public D_Schule_SAT(D_Schule sc, D_Lehrkraefte lea, D_Klassen kla, D_Raeume raa, D_Kopplungen koa, D_Kurse kua, D_Berechnungen bea, 
			RowMap<D_Kurs> map_ku, RowMap<D_Lehrkraft> map_le, RowMap<D_Klasse> map_kl, RowMap<D_Fach> map_fa, RowMap<D_Raum> map_ra, RowMap<D_Kopplung> map_ko) throws Exception
	{
		// requireNonNull throws a NullPointerException on a null school before any other field is
		// read.
		this.id = Objects.requireNonNull(sc).id;
		
		this.MAX_S = sc.max_s;
		this.MAX_T = sc.max_t;
		this.MAX_W = 2;
		
		// The entries stay 0 until cnf_pre replaces each one with a fresh solver variable, and
		// cnf_post relies on that having happened.
		this.planWTS = new int[this.MAX_W][this.MAX_T][this.MAX_S];
		
		this.plan = sc.plan;
		
		this.keine_einzelstunde_in_1 = sc.keine_einzelstunde_in_1;
		this.keine_einzelstunde_in_2 = sc.keine_einzelstunde_in_2;
		this.keine_einzelstunde_in_3 = sc.keine_einzelstunde_in_3;
		this.keine_einzelstunde_in_4 = sc.keine_einzelstunde_in_4;
		this.keine_einzelstunde_in_5 = sc.keine_einzelstunde_in_5;
		this.keine_einzelstunde_in_6 = sc.keine_einzelstunde_in_6;
		
		this.planV = sc.planV;
		
		this.keinen_uebergang_1_2 = sc.keinen_uebergang_1_2;
		this.keinen_uebergang_2_3 = sc.keinen_uebergang_2_3;
		this.keinen_uebergang_3_4 = sc.keinen_uebergang_3_4;
		this.keinen_uebergang_4_5 = sc.keinen_uebergang_4_5;
		this.keinen_uebergang_5_6 = sc.keinen_uebergang_5_6;
		this.keinen_uebergang_6_7 = sc.keinen_uebergang_6_7;
		this.keinen_uebergang_7_8 = sc.keinen_uebergang_7_8;
		
		this.planO = sc.planO;
		
		this.min_stunden_le = sc.min_stunden_le;
		this.min_aufeinanderfolgend = sc.min_aufeinanderfolgend;
		
		// The loops below append each wrapped object to the list of its aggregate.
		this.myLea = new D_Lehrkraefte_SAT(this.MAX_T, this.MAX_S, lea);
		this.myKla = new D_Klassen_SAT(this.MAX_T, this.MAX_S, kla);
		this.myRaa = new D_Raeume_SAT(MAX_T, MAX_S, raa);
		this.myKoa = new D_Kopplungen_SAT(MAX_T, MAX_S, koa);
		this.myKua = new D_Kurse_SAT(MAX_T, MAX_S, kua);
		this.myBea = new D_Berechnungen_SAT(this.id, bea);

		for (int row = 0; row < map_le.size(); row++)
		{
			D_Lehrkraft le = map_le.get_obj_with_row(row);
			
			D_Lehrkraft_SAT le_sat = new D_Lehrkraft_SAT(MAX_T, MAX_S, le, sc);
			
			this.myLe.put(le.id, le_sat);
			this.myLea.myLe.addLast(le_sat);
		}
		
		for (int row = 0; row < map_kl.size(); row++)
		{
			D_Klasse kl = map_kl.get_obj_with_row(row);
			
			D_Klasse_SAT kl_sat = new D_Klasse_SAT(MAX_T, MAX_S, kl);
			
			this.myKl.put(kl.id, kl_sat);
			this.myKla.myKl.addLast(kl_sat);
		}

		for (int row = 0; row < map_fa.size(); row++)
		{
			D_Fach fa = map_fa.get_obj_with_row(row);
			
			D_Fach_SAT fa_sat = new D_Fach_SAT(MAX_T, MAX_S, fa);
			
			this.myFa.put(fa.id, fa_sat);
		}
		
		for (int row = 0; row < map_ra.size(); row++)
		{
			D_Raum ra = map_ra.get_obj_with_row(row);
			
			D_Raum_SAT ra_sat = new D_Raum_SAT(MAX_T, MAX_S, ra);
			
			this.myRa.put(ra.id, ra_sat);
			this.myRaa.myRa.addLast(ra_sat);
		}
		
		for (int row = 0; row < map_ko.size(); row++)
		{
			D_Kopplung ko = map_ko.get_obj_with_row(row);
			
			D_Kopplung_SAT ko_sat = new D_Kopplung_SAT(MAX_T, MAX_S, ko);
			
			this.myKo.put(ko.id, ko_sat);
			this.myKoa.myKo.addLast(ko_sat);
		}
		
		// Courses are wrapped last because each one is linked to teacher, class, subject, room and
		// coupling wrappers fetched by id, so those must already be in their maps.
		for (int row = 0; row < map_ku.size(); row++)
		{
			D_Kurs ku = map_ku.get_obj_with_row(row);
			
			D_Kurs_SAT ku_sat = new D_Kurs_SAT(MAX_T, MAX_S, ku);
			
			this.myKu.put(ku.id, ku_sat);
			
			for (D_Lehrkraft le : ku.le_list)
			{
				D_Lehrkraft_SAT le_sat = this.myLe.get_obj_with_id(le.id);
				
				le_sat.myKu.addLast(ku_sat);
			}
			
			for (D_Lehrkraft le : ku.le_list_hosp)
			{
				D_Lehrkraft_SAT le_sat = this.myLe.get_obj_with_id(le.id);
				
				le_sat.myKuHosp.addLast(ku_sat);
			}
			
			for (D_Klasse kl : ku.kl_list)
			{
				D_Klasse_SAT kl_sat = this.myKl.get_obj_with_id(kl.id);
				
				kl_sat.myKu.addLast(ku_sat);
			}

			for (D_Fach fa : ku.fa_list)
			{
				D_Fach_SAT fa_sat = this.myFa.get_obj_with_id(fa.id);
				
				fa_sat.myKu.addLast(ku_sat);
			}

			for (D_Raum ra : ku.ra_list)
			{
				D_Raum_SAT ra_sat = this.myRa.get_obj_with_id(ra.id);
				
				ra_sat.myKu.addLast(ku_sat);
				// Each allowed room gets a planR entry of -1. D_Raum_SAT.cnf_post reads
				// planR.get(room) for every course in the room, so the key must exist for each
				// room that lists the course.
				ku_sat.planR.put(ra_sat, -1);
			}

			for (D_Kopplung ko : ku.ko_list)
			{
				D_Kopplung_SAT ko_sat = this.myKo.get_obj_with_id(ko.id);
				
				ko_sat.myKu.addLast(ku_sat);
				
				// If a course lists several couplings, each coupling records the course, but myKo
				// keeps only the last one.
				ku_sat.myKo = ko_sat;
			}
			
			this.myKua.myKu.addLast(ku_sat);
		}
		
		// This runs as a second pass after all courses are wrapped, because a partner course may
		// come later in row order; the link is added only from ku_1 to ku_2.
		for (D_Kurs ku_1 : map_ku.rows())
			for (D_Kurs ku_2 : ku_1.nicht_gleicher_tag_wie.values())
			{
				D_Kurs_SAT ku_sat_1 = this.myKu.get_obj_with_id(ku_1.id);
				D_Kurs_SAT ku_sat_2 = this.myKu.get_obj_with_id(ku_2.id);
				
				ku_sat_1.nicht_gleicher_tag_wie.addLast(ku_sat_2);
			}
	}
	
	// HashCode ...
	@Override public int hashCode() 
	{
		// The hash is the school id, which D_Schule fixes at 1.
		return this.id;
	}

	// Equals ...
	@Override public boolean equals(Object obj) 
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		D_Schule_SAT other = (D_Schule_SAT) obj;
		if (this.id != other.id) return false;
		return true;
	}
	
	// Füge Variablen ein ...
	void cnf_pre(SatWrapper sw)
	{
		int w, t, s, row;
		
		// Allocates one variable per week, day and hour cell for the school grid. The later groups
		// are allocated in the same order in which cnf_post constrains them.
		for (w = 0; w < this.MAX_W; w++)
			for (t = 0; t < this.MAX_T; t++)
				for (s = 0; s < this.MAX_S; s++)
				{
					this.planWTS[w][t][s] = sw.c_new_var();
				}

		this.myKua.cnf_pre(sw);

		for (row = 0; row < this.myKu.size(); row++)
		{
			D_Kurs_SAT ku = this.myKu.get_obj_with_row(row);
			
			ku.cnf_pre(sw);
		}

		this.myLea.cnf_pre(sw);

		for (row = 0; row < this.myLe.size(); row++)
		{
			D_Lehrkraft_SAT le = this.myLe.get_obj_with_row(row);
			
			le.cnf_pre(sw);
		}
		
		this.myKla.cnf_pre(sw);

		for (row = 0; row < this.myKl.size(); row++)
		{
			D_Klasse_SAT kl = this.myKl.get_obj_with_row(row);
			
			kl.cnf_pre(sw);
		}

		for (row = 0; row < this.myFa.size(); row++)
		{
			D_Fach_SAT fa = this.myFa.get_obj_with_row(row);
			
			fa.cnf_pre(sw);
		}
		
		this.myRaa.cnf_pre(sw);

		for (row = 0; row < this.myRa.size(); row++)
		{
			D_Raum_SAT ra = this.myRa.get_obj_with_row(row);
			
			ra.cnf_pre(sw);
		}

		this.myKoa.cnf_pre(sw);

		for (row = 0; row < this.myKo.size(); row++)
		{
			D_Kopplung_SAT ko = this.myKo.get_obj_with_row(row);
			
			ko.cnf_pre(sw);
		}
	}
	
	// Füge Code ein ...
	void cnf_post(SatWrapper sw) throws Exception
	{
		int w, t, s, row, root;
		
		// Ties each school cell to the OR of every course's cell variable, so the cell is true
		// exactly when at least one course is scheduled there.
		for (w = 0; w < this.MAX_W; w++)
			for (t = 0; t < this.MAX_T; t++)
				for (s = 0; s < this.MAX_S; s++)
				{
					LinkedList<Integer> list = new LinkedList<Integer>();
					
					for (row = 0; row < this.myKu.size(); row++)
					{
						D_Kurs_SAT ku = this.myKu.get_obj_with_row(row);
						
						list.addLast(ku.planWTS[w][t][s]);
					}
					
					root = sw.c_OR_tree(list);
					
					sw.c_equal(root, this.planWTS[w][t][s]);
				}
		
		this.myKua.cnf_post(sw);

		for (row = 0; row < this.myKu.size(); row++)
		{
			D_Kurs_SAT ku = this.myKu.get_obj_with_row(row);
			
			// Courses receive the school itself, and teachers receive myBea.
			ku.cnf_post(sw, this);
		}

		this.myLea.cnf_post(sw);

		for (row = 0; row < this.myLe.size(); row++)
		{
			D_Lehrkraft_SAT le = this.myLe.get_obj_with_row(row);
			
			le.cnf_post(sw, this.myBea);
		}
		
		this.myKla.cnf_post(sw);

		for (row = 0; row < this.myKl.size(); row++)
		{
			D_Klasse_SAT kl = this.myKl.get_obj_with_row(row);
			
			kl.cnf_post(sw);
		}

		for (row = 0; row < this.myFa.size(); row++)
		{
			D_Fach_SAT fa = this.myFa.get_obj_with_row(row);
			
			fa.cnf_post(sw);
		}
		
		this.myRaa.cnf_post(sw);

		for (row = 0; row < this.myRa.size(); row++)
		{
			D_Raum_SAT ra = this.myRa.get_obj_with_row(row);
			
			ra.cnf_post(sw);
		}

		this.myKoa.cnf_post(sw);
		
		for (row = 0; row < this.myKo.size(); row++)
		{
			D_Kopplung_SAT ko = this.myKo.get_obj_with_row(row);
			
			ko.cnf_post(sw, this);
		}
		
		////////////////////
		// Plan ...
		////////////////////
		
		sw.c_plan(this.plan, this.planWTS, this.MAX_T, this.MAX_S, false, false, false, false, false, false, false);
		
		////////////////////
		// Vertretungen ...
		////////////////////

		LinkedList<Integer>[][][] planWTS_listV = new LinkedList[MAX_W][MAX_T][MAX_S];
		
		// For each cell, a course's variable is added once per unit of vertretungsreserven: a
		// course with 2 reserves appears twice and one with 0 not at all. c_planV then applies
		// planV to these lists.
		for (w = 0; w < this.MAX_W; w++)
			for (t = 0; t < this.MAX_T; t++)
				for (s = 0; s < this.MAX_S; s++)
				{
					LinkedList<Integer> list = new LinkedList<Integer>();
					
					for (row = 0; row < this.myKu.size(); row++)
					{
						D_Kurs_SAT ku = this.myKu.get_obj_with_row(row);
						
						for (int i = 0; i < ku.vertretungsreserven; i++)
							list.addLast(ku.planWTS[w][t][s]);
					}
					
					planWTS_listV[w][t][s] = list;
				}
		
		sw.c_planV(this.planV, planWTS_listV, this.MAX_T, this.MAX_S);
		
		////////////////////
		// Vertretungsoption ...
		////////////////////

		LinkedList<Integer>[][][] planWTS_listO = new LinkedList[MAX_W][MAX_T][MAX_S];
		
		// Only teachers with darf_vertreten contribute their vertretungsoption variable, so a
		// cell's list is empty when no such teacher exists. planO goes through the same c_planV
		// call.
		for (w = 0; w < this.MAX_W; w++)
			for (t = 0; t < this.MAX_T; t++)
				for (s = 0; s < this.MAX_S; s++)
				{
					LinkedList<Integer> list = new LinkedList<Integer>();
					
					for (row = 0; row < this.myLe.size(); row++)
					{
						D_Lehrkraft_SAT le = this.myLe.get_obj_with_row(row);
						
						if (le.darf_vertreten)
							list.addLast(le.planWTS_vertretungsoption[w][t][s]);
					}
					
					planWTS_listO[w][t][s] = list;
				}
		
		sw.c_planV(this.planO, planWTS_listO, this.MAX_T, this.MAX_S);
				
		////////////////////
		// Mindestanzahl Kurse mit zwei Stunden, die nicht an
		// aufeinanderfolgenden Tagen liegen ...
		////////////////////
		
		if (this.min_aufeinanderfolgend > 0)
		{
			// One literal is collected for each course whose mySt holds exactly two entries, and
			// it holds when that course uses no pair of neighbouring days.
			LinkedList<Integer> listMindestens = new LinkedList<Integer>();
			
			for (row = 0; row < this.myKu.size(); row++)
			{
				D_Kurs_SAT ku = this.myKu.get_obj_with_row(row);
				
				if (ku.mySt.size() == 2) // Kurse mit zwei Stunden!
				{
					LinkedList<Integer> listAufeinanderfolgend = new LinkedList<Integer>();
					LinkedList<Integer> listWT = new LinkedList<Integer>();

					// Flattens the day flags week by week; with MAX_T = 5, indices 0 to 4 belong
					// to week 0 and 5 to 9 to week 1.
					for (w = 0; w < this.MAX_W; w++)
						for (t = 0; t < this.MAX_T; t++)
							listWT.addLast(ku.planWT_ist_am[w][t]);

					// benachbarte Tage paarweise (zyklisch) ...
					for (int i = 0; i < listWT.size(); i++)
					{
						// Each turn ANDs the current first two entries, then moves the head to the
						// tail. After size turns the list is back in its original order, and every
						// neighbouring pair was taken once, wrapping around. With 10 entries this
						// gives pairs (0,1) through (8,9) plus (9,0), and (4,5) joins the last day
						// of week 0 to the first of week 1.
						listAufeinanderfolgend.addLast(sw.c_new_var_AND(listWT.get(0), listWT.get(1)));
						listWT.addLast(listWT.pollFirst());
					}
				
					// Negating the OR gives a literal that is true only when no neighbouring pair
					// has both days in use.
					listMindestens.addLast(-sw.c_OR_tree(listAufeinanderfolgend));
				}
			}
			
			// At least min_aufeinanderfolgend of these two-hour courses must avoid neighbouring
			// days.
			sw.c_at_least_generic(listMindestens, this.min_aufeinanderfolgend);
		}
	}
}
