/*
 * Builds the SAT encoding of one teacher's timetable over two weeks (MAX_W is fixed at 2), the
 * days and the periods. The constructor copies the teacher's settings and allocates the variable
 * arrays. cnf_pre must then give every array cell a solver variable before cnf_post adds the
 * clauses that link those cells. cnf_post ties planWTS to the course variables in myKu and
 * myKuHosp. It then derives helper variables for busy days, earlier or later teaching, gaps,
 * sorted periods and substitution options, and limits them by the settings that D_Berechnungen_SAT
 * leaves enabled. println_debug reads the assignment back after solving.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Lehrkraft_SAT {

	/**
	 * Sizes of the week, day and period dimensions; the indexes w, t and s run over them in every
	 * loop below.
	 */
	final int MAX_W;
	final int MAX_T;
	final int MAX_S;

	final int id;
	final String kuerzel;
	final String anzeigename;
	final String bemerkung;

	final int max_spring_pro_tag;
	final int max_spring_pro_woche;
	final boolean darf_vertreten;
	final int min_freie_tage;
	final int max_tagesstunden;

	final int mind_x_ab_stunde;
	final int mind_y_ab_stunde;

	final int mind_x_bis_stunde;
	final int mind_y_bis_stunde;

	final String plan;
	final int min_stunden_pro_tag;
	final int max_stunden_folge;

	// Variablen fuer die Menge 'Lehrkraefte'
	final int[][][] planWTS;
	// Variablen fuer die Menge 'Tage'
	final int[][] planWT_am_tag_unterricht;
	/**
	 * True when the teacher teaches in this period or any earlier one of the same day, built in
	 * cnf_post as a prefix OR chain.
	 */
	final int[][][] planWTS_hier_oder_davor_unterricht;
	/**
	 * True when the teacher teaches in this period or any later one of the same day, built in
	 * cnf_post as a suffix OR chain.
	 */
	final int[][][] planWTS_hier_oder_danach_unterricht;
	/**
	 * A gap: no teaching in this period, but teaching both before and after it on the same day.
	 */
	final int[][][] planWTS_springstunde;
	final int[][][] planWTS_vertretungsoption;
	/**
	 * The day's teaching variables after a bitonic sort; cnf_post reads single entries as count
	 * thresholds, at index min_stunden_pro_tag - 1 and at index 6.
	 */
	final int[][][] planWTS_sortiert;

	final LinkedList<D_Kurs_SAT> myKu = new LinkedList<D_Kurs_SAT>();
	/**
	 * These courses occupy the teacher's periods in cnf_post, but the lesson position constraints
	 * near its end walk only myKu.
	 */
	final LinkedList<D_Kurs_SAT> myKuHosp = new LinkedList<D_Kurs_SAT>();

	public D_Lehrkraft_SAT(int MAX_T, int MAX_S, D_Lehrkraft le, D_Schule sc) {

		// Ignores any caller input; every array below takes 2 as its first dimension.
		MAX_W = 2;
		this.MAX_T = MAX_T;
		this.MAX_S = MAX_S;

		this.id = le.id;
		this.kuerzel = le.kuerzel;
		this.anzeigename = le.anzeigename;
		this.bemerkung = le.bemerkung;

		this.darf_vertreten = (le.darf_vertreten == 1);
		this.min_freie_tage = le.freie_tage;
		this.mind_x_ab_stunde = le.mind_x_ab_stunde;
		this.mind_y_ab_stunde = le.mind_y_ab_stunde;
		this.mind_x_bis_stunde = le.mind_x_bis_stunde;
		this.mind_y_bis_stunde = le.mind_y_bis_stunde;
		this.plan = le.plan;
		// A check flag of 0 selects the teacher's own value, and any other value falls back to the
		// school-wide default in sc; the next four limits follow the same rule.
		this.max_spring_pro_tag = (le.spring_pro_tag_check == 0) ? le.spring_pro_tag_wert : sc.max_spring_pro_tag;
		this.max_spring_pro_woche = (le.spring_pro_woche_check == 0) ? le.spring_pro_woche_wert : sc.max_spring_pro_woche;
		this.max_tagesstunden = (le.tagesstunden_check == 0) ? le.tagesstunden_wert : sc.max_praesenz_pro_tag;
		this.min_stunden_pro_tag = (le.min_stunden_check == 0) ? le.min_stunden_wert : sc.min_stunden_le;
		this.max_stunden_folge = (le.max_stunden_folge_check == 0) ? le.max_stunden_folge_wert : sc.max_stunden_folge_le;

		this.planWTS = new int[this.MAX_W][this.MAX_T][this.MAX_S];
		this.planWTS_hier_oder_davor_unterricht = new int[this.MAX_W][this.MAX_T][this.MAX_S];
		this.planWTS_hier_oder_danach_unterricht = new int[this.MAX_W][this.MAX_T][this.MAX_S];
		this.planWTS_springstunde = new int[this.MAX_W][this.MAX_T][this.MAX_S];

		this.planWT_am_tag_unterricht = new int[this.MAX_W][this.MAX_T];
		this.planWTS_vertretungsoption = new int[this.MAX_W][this.MAX_T][this.MAX_S];
		this.planWTS_sortiert = new int[this.MAX_W][this.MAX_T][this.MAX_S];
	}

	/**
	 * Only allocates variables; cnf_post assumes every cell already holds one.
	 */
	void cnf_pre(SatWrapper sw) {
		sw.c_fill_var(this.planWTS);
		sw.c_fill_var(this.planWT_am_tag_unterricht);
		sw.c_fill_var(this.planWTS_hier_oder_davor_unterricht);
		sw.c_fill_var(this.planWTS_hier_oder_danach_unterricht);
		sw.c_fill_var(this.planWTS_springstunde);
		sw.c_fill_var(this.planWTS_vertretungsoption);
		sw.c_fill_var(this.planWTS_sortiert);
	}

	void cnf_post(SatWrapper sw, D_Berechnungen_SAT bea_sat) throws Exception {

		// Unterricht am Tag: ODER ueber alle Stunden des Tages
		for (int w = 0; w < this.MAX_W; w++)
			for (int t = 0; t < this.MAX_T; t++) {
				LinkedList<Integer> list = new LinkedList<Integer>();
				for (int s = 0; s < this.MAX_S; s++)
					list.addLast(this.planWTS[w][t][s]);
				// The day is busy when any of its periods is taught; for example, periods 0,0,1,0
				// give a busy day.
				int a = sw.c_OR_tree(list);
				sw.c_equal(a, this.planWT_am_tag_unterricht[w][t]);
			}

		for (int w = 0; w < this.MAX_W; w++)
			for (int t = 0; t < this.MAX_T; t++) {
				for (int s = 0; s < this.MAX_S; s++) {
					LinkedList<Integer> list = new LinkedList<Integer>();
					for (D_Kurs_SAT ku_sat : myKu)
						list.addLast(ku_sat.planWTS[w][t][s]);
					for (D_Kurs_SAT ku_sat : myKuHosp)
						list.addLast(ku_sat.planWTS[w][t][s]);
					// The courses' variables for this slot go through c_at_most_one_tree, and its
					// result is equated with the teacher's slot, so the teacher is busy exactly as
					// the courses' variables dictate.
					int z = sw.c_at_most_one_tree(list);
					sw.c_equal(z, this.planWTS[w][t][s]);

					// Unterricht in dieser oder einer frueheren Stunde des Tages
					if (s == 0) {
						// Base case of the prefix chain. For the pattern 0,1,0 the prefix values
						// are 0,1,1 and the suffix values are 1,1,0.
						sw.c_equal(this.planWTS_hier_oder_davor_unterricht[w][t][s], this.planWTS[w][t][s]);
					} else {
						int x = this.planWTS_hier_oder_davor_unterricht[w][t][s - 1];
						int y = this.planWTS[w][t][s];
						sw.c_equal(this.planWTS_hier_oder_davor_unterricht[w][t][s], sw.c_new_var_OR(x, y));
					}
					// Unterricht in dieser oder einer spaeteren Stunde des Tages
					if (s == (this.MAX_S - 1)) {
						sw.c_equal(this.planWTS_hier_oder_danach_unterricht[w][t][s], this.planWTS[w][t][s]);
					} else {
						int x = this.planWTS_hier_oder_danach_unterricht[w][t][s + 1];
						int y = this.planWTS[w][t][s];
						sw.c_equal(this.planWTS_hier_oder_danach_unterricht[w][t][s], sw.c_new_var_OR(x, y));
					}

					// Springstunde
					if ((s == 0) || (s == (this.MAX_S - 1))) {
						// The first and last periods have no period on one side, so they can never
						// be gaps.
						sw.c_equal(this.planWTS_springstunde[w][t][s], sw.c_FALSE());
					} else {
						int x = this.planWTS_hier_oder_davor_unterricht[w][t][s - 1];
						int y = -this.planWTS[w][t][s];
						int z1 = this.planWTS_hier_oder_danach_unterricht[w][t][s + 1];
						// Taught at or before s-1, free at s, and taught at or after s+1; the
						// pattern 1,0,0,1 gives gaps at periods 1 and 2.
						sw.c_equal(this.planWTS_springstunde[w][t][s], sw.c_new_var_AND(x, sw.c_new_var_AND(y, z1)));
					}
				}
			}

		for (int w = 0; w < this.MAX_W; w++) {
			LinkedList<Integer> listWoche = new LinkedList<Integer>();
			for (int t = 0; t < this.MAX_T; t++) {
				LinkedList<Integer> listTag = new LinkedList<Integer>();
				for (int s = 0; s < this.MAX_S; s++) {
					listTag.addLast(this.planWTS_springstunde[w][t][s]);
					listWoche.addLast(this.planWTS_springstunde[w][t][s]);
				}
				// Max Springstunden pro Tag
				if (bea_sat.deaktiviere_le_springstunden_tag == false)
					sw.c_at_most_generic(listTag, this.max_spring_pro_tag);
			}
			// The weekly list gathers every gap of all days of week w, so it is checked against
			// the weekly limit as one sum.
			if (bea_sat.deaktiviere_le_springstunden_woche == false)
				sw.c_at_most_generic(listWoche, this.max_spring_pro_woche);
		}
		// Freie Tage
		if ((this.min_freie_tage > 0) && (bea_sat.deaktiviere_le_freie_tage == false)) {
			for (int w = 0; w < this.MAX_W; w++) {
				LinkedList<Integer> listFreieTage = new LinkedList<Integer>();
				for (int t = 0; t < this.MAX_T; t++) {
					listFreieTage.addLast(-this.planWT_am_tag_unterricht[w][t]);
				}
				// Busy literals are negated, so this counts days without teaching and requires at
				// least min_freie_tage of them per week.
				sw.c_at_least_generic(listFreieTage, this.min_freie_tage);
			}
		}
		// max Praesenz (erste bis letzte Stunde) pro Tag
		if (bea_sat.deaktiviere_le_tagesstundenpraesenz == false)
			for (int w = 0; w < this.MAX_W; w++) {
				for (int t = 0; t < this.MAX_T; t++) {

					int s1 = 0;
					// Each pair (s1, s2 = s1 + max_tagesstunden) forbids teaching at or before s1
					// together with teaching at or after s2. With a limit of 5, teaching at period
					// 0 rules out periods 5 onward. No clause arises when the limit reaches MAX_S.
					int s2 = s1 + this.max_tagesstunden;
					while (s2 < MAX_S) {
						int x = this.planWTS_hier_oder_davor_unterricht[w][t][s1];
						int y = this.planWTS_hier_oder_danach_unterricht[w][t][s2];
						sw.c_implication(x, -y);
						s1++;
						s2 = s1 + this.max_tagesstunden;
					}
				}
			}

		// LEs wünscht Unterricht ab einer bestimmten Stunde
		if ((this.mind_x_ab_stunde > 0) && (this.mind_y_ab_stunde >= 2) && (bea_sat.deaktiviere_le_erst_ab_stunde == false)) {
			for (int w = 0; w < this.MAX_W; w++) {
				LinkedList<Integer> listMindestensAb = new LinkedList<Integer>();
				for (int t = 0; t < this.MAX_T; t++) {
					// kein Unterricht bis einschliesslich der Stunde vor mind_y_ab_stunde
					int s = this.mind_y_ab_stunde - 2;
					int x = -this.planWTS_hier_oder_davor_unterricht[w][t][s];
					listMindestensAb.addLast(x);
				}
				// Requires that at least mind_x_ab_stunde days per week start this late.
				sw.c_at_least_generic(listMindestensAb, this.mind_x_ab_stunde);
			}
		}
		// LEs wünscht Unterricht nur bis einer bestimmten Stunde
		if ((this.mind_x_bis_stunde > 0) && (this.mind_y_bis_stunde < this.MAX_S) && (bea_sat.deaktiviere_le_nur_bis_stunde == false)) {
			for (int w = 0; w < this.MAX_W; w++) {
				LinkedList<Integer> listMindestensBis = new LinkedList<Integer>();
				for (int t = 0; t < this.MAX_T; t++) {
					// kein Unterricht nach der Stunde mind_y_bis_stunde
					int s = this.mind_y_bis_stunde;
					int x = -this.planWTS_hier_oder_danach_unterricht[w][t][s];
					listMindestensBis.addLast(x);
				}
				sw.c_at_least_generic(listMindestensBis, this.mind_x_bis_stunde);
			}
		}

		// plan
		sw.c_plan(this.plan, this.planWTS, this.MAX_T, this.MAX_S, //
				bea_sat.deaktiviere_le_plan_spalte_min, bea_sat.deaktiviere_le_plan_spalte_max, //
				bea_sat.deaktiviere_le_plan_zeile_min, bea_sat.deaktiviere_le_plan_zeile_max, //
				bea_sat.deaktiviere_le_plan_zeile_min_ab, bea_sat.deaktiviere_le_plan_zeile_max_ab, //
				bea_sat.deaktiviere_le_plan_zellen //
		);

		for (int w = 0; w < this.MAX_W; w++) {
			for (int t = 0; t < this.MAX_T; t++) {
				LinkedList<Integer> sortiert_s = new LinkedList<Integer>();
				for (int s = 0; s < this.MAX_S; s++)
					sortiert_s.addLast(this.planWTS[w][t][s]);
				// c_bitonic_sort reorders the list in place, as its entries are read back
				// afterwards and copied into planWTS_sortiert.
				sw.c_bitonic_sort(sortiert_s);
				for (int s = 0; s < this.MAX_S; s++)
					sw.c_equal(this.planWTS_sortiert[w][t][s], sortiert_s.get(s));
			}
		}

		// Vertretungsoptionsvariablen
		for (int w = 0; w < this.MAX_W; w++) {
			for (int t = 0; t < this.MAX_T; t++) {
				for (int s = 0; s < this.MAX_S; s++) {
					// frei, Unterricht in einer der zwei Stunden davor und danach, hoechstens 6 Stunden am Tag
					if (this.darf_vertreten) {
						// Periods outside the day count as TRUE, so the day's edges satisfy the
						// before and after conditions. For example, at s = 0 with teaching at
						// period 1, both a and c hold.
						int a2 = (((s - 2) >= 0) ? this.planWTS[w][t][s - 2] : sw.c_TRUE());
						int a1 = (((s - 1) >= 0) ? this.planWTS[w][t][s - 1] : sw.c_TRUE());
						int b = -this.planWTS[w][t][s];
						int c1 = (((s + 1) < this.MAX_S) ? this.planWTS[w][t][s + 1] : sw.c_TRUE());
						int c2 = (((s + 2) < this.MAX_S) ? this.planWTS[w][t][s + 2] : sw.c_TRUE());
						int a = sw.c_new_var_OR(a1, a2);
						int c = sw.c_new_var_OR(c1, c2);
						int ac = sw.c_new_var_AND(a, c);
						// The entry at index 6 is the seventh sorted slot; when MAX_S is 6 or
						// less, a day cannot exceed six periods, so d is TRUE.
						int d = ((6) < this.MAX_S) ? -this.planWTS_sortiert[w][t][6] : sw.c_TRUE();
						int bd = sw.c_new_var_AND(b, d);
						int abcd = sw.c_new_var_AND(ac, bd);
						sw.c_equal(this.planWTS_vertretungsoption[w][t][s], abcd);
					} else {
						// A teacher who may not substitute gets every option literal forced false.
						sw.c_1(-this.planWTS_vertretungsoption[w][t][s]);
					}
				}
			}
		}
		// Mögliche Lage der Stunden -> benötigt planWTS_hier_oder_davor_unterricht und planWTS_hier_oder_danach_unterricht (z.b. am Tagesende)
		for (D_Kurs_SAT ku_sat : myKu)
			for (D_Stunde_SAT st_sat : ku_sat.mySt.rows())
				if (st_sat.lage_le != Config.STUNDEN_LAGE_EGAL)
					st_sat.cnf_post_plan_lage(sw, st_sat.lage_le, this.planWTS_hier_oder_davor_unterricht, this.planWTS_hier_oder_danach_unterricht);

		// Min Stunden pro Tag
		if ((this.min_stunden_pro_tag >= 2) && (bea_sat.deaktiviere_le_min_stunden_pro_tag == false)) {
			for (int w = 0; w < MAX_W; w++)
				for (int t = 0; t < MAX_T; t++) {
					int x = -this.planWT_am_tag_unterricht[w][t];
					int y = sw.c_FALSE();
					// If the minimum exceeds the periods per day, y stays FALSE and only the
					// free-day literal x can hold. For example, a minimum of 3 reads index 2.
					if (this.min_stunden_pro_tag <= this.planWTS_sortiert[w][t].length)
						y = this.planWTS_sortiert[w][t][min_stunden_pro_tag - 1];
					sw.c_2(x, y);
				}
		}

		// Maximale aufeinanderfolgende Stunden
		if ((this.max_stunden_folge > 0) && (this.max_stunden_folge < 16) && (bea_sat.deaktiviere_le_max_stunden_in_folge == false)) {
			for (int w = 0; w < this.MAX_W; w++)
				for (int t = 0; t < this.MAX_T; t++) {
					int s1 = 0;
					int s2 = this.max_stunden_folge;
					while (s2 < this.MAX_S) {
						LinkedList<Integer> list = new LinkedList<Integer>();
						int s = s1;
						while (s <= s2)
							list.addLast(this.planWTS[w][t][s++]);
						int z = sw.c_AND_tree(list);
						sw.c_1(-z);
						s1++;
						s2++;
					}
				}
		}
	}

	/**
	 * Hashing and equality use id alone, consistent with each other.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		D_Lehrkraft_SAT other = (D_Lehrkraft_SAT) obj;
		if (this.id != other.id)
			return false;
		return true;
	}

	/**
	 * Prints only for the short name TEST and only week index 0, as three grids with periods as
	 * rows and days as columns: the sorted values, the gaps and the substitution options.
	 */
	void println_debug(SatWrapper sw) {
		if (this.kuerzel.equals("TEST")) {
			System.out.println("" + this.kuerzel);
			System.out.println("Woche 1");
			for (int s = 0; s < this.MAX_S; s++) {
				System.out.print((s + 1) + ": ");
				for (int t = 0; t < this.MAX_T; t++) {
					int wert = (sw.is_true(planWTS_sortiert[0][t][s]) ? 1 : 0);
					System.out.print(" " + wert);
				}
				System.out.println("");
			}
			System.out.println("Woche 1");
			for (int s = 0; s < this.MAX_S; s++) {
				System.out.print((s + 1) + ": ");
				for (int t = 0; t < this.MAX_T; t++) {
					int wert = (sw.is_true(planWTS_springstunde[0][t][s]) ? 1 : 0);
					System.out.print(" " + wert);
				}
				System.out.println("");
			}
			System.out.println("Woche 1");
			for (int s = 0; s < this.MAX_S; s++) {
				System.out.print((s + 1) + ": ");
				for (int t = 0; t < this.MAX_T; t++) {
					int wert = (sw.is_true(planWTS_vertretungsoption[0][t][s]) ? 1 : 0);
					System.out.print(" " + wert);
				}
				System.out.println("");
			}
		}
	}
}
