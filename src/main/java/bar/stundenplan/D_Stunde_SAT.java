package bar.stundenplan;

/**
 * SAT encoding of one lesson as a block of consecutive hours on one chosen day in one of MAX_W
 * week kinds. The int fields hold solver variable ids, and a minus sign negates one.
 */
public abstract class D_Stunde_SAT {

	final int MAX_W = 2; // ganze, halbe

	final int MAX_T; // Tage
	final int MAX_S; // Stunden

	// Daten
	final int id;
	final int stunden; // woche/2d, woche/n
	final String plan;
	final int lage_kl;
	final int lage_le;

	// um alle WeeksTimeSlot Variablen zu finden
	final int[][][] planWTS;
	final int[][] planWT_ist_am;
	final int[] planS_beginnt;
	final int[] planS_endet; // genau bei S zu Ende
	/**
	 * Indexed by hour only, so the same hours apply on whichever day is chosen.
	 */
	final int[] planS_ist; // eine der Stunden, die hier gelten

	public D_Stunde_SAT(int MAX_TAGE, int MAX_STUNDEN, int id, int wochenstunden, String plan, int lage_kl,
			int lage_le) {
		this.MAX_T = MAX_TAGE;
		this.MAX_S = MAX_STUNDEN;

		this.id = id;
		this.stunden = wochenstunden;
		this.plan = plan;
		this.lage_kl = lage_kl;
		this.lage_le = lage_le;

		// Variablen
		planWTS = new int[MAX_W][MAX_T][MAX_S];
		planWT_ist_am = new int[MAX_W][MAX_T];

		planS_beginnt = new int[MAX_S];
		planS_endet = new int[MAX_S];
		planS_ist = new int[MAX_S];
	}

	// eine bestimmte Variable fuer nur dieses eine Fach
	void cnf_pre(SatWrapper sw) {
		// The arrays start zero-filled, and every cnf_post step reads these ids, so this must run
		// first.
		sw.c_fill_var(planWT_ist_am);
		sw.c_fill_var(planWTS);
		sw.c_fill_var(planS_beginnt);
		sw.c_fill_var(planS_endet);
		sw.c_fill_var(planS_ist);
	}

	abstract void cnf_post(SatWrapper sw, D_Schule_SAT sc) throws Exception;

	/**
	 * planWTS[w][t][s] is true exactly when day (w,t) is chosen and hour s is occupied.
	 */
	void cnf_post_planWTS(SatWrapper sw) throws Exception {
		// Variablen & !=Wochentagschiene (WTS)
		for (int w = 0; w < MAX_W; w++) {
			for (int t = 0; t < MAX_T; t++) {
				int x = planWT_ist_am[w][t];
				for (int s = 0; s < MAX_S; s++) {
					int y = planS_ist[s];
					int z = sw.c_new_var_AND(x, y);// Zeit
					sw.c_equal(planWTS[w][t][s], z);
				}
			}
		}
	}

	/**
	 * Only lage 1 to 6 add clauses; any other value adds nothing. The FALSE scouts treat the slots
	 * before the first and after the last hour as free.
	 */
	void cnf_post_plan_lage(SatWrapper sw, int lage, int[][][] wts_hier_oder_davor, int[][][] wts_hier_oder_danach)
			throws Exception {
		for (int w = 0; w < MAX_W; w++) {
			for (int t = 0; t < MAX_T; t++) {
				for (int s = 0; s < MAX_S; s++) {
					// Start Raum
					if (lage == Config.STUNDEN_LAGE_AM_ANFANG) {
						int x = sw.c_new_var_AND(planS_beginnt[s], planWT_ist_am[w][t]);
						int x_scout = s == 0 ? sw.c_FALSE() : wts_hier_oder_davor[w][t][s - 1];
						sw.c_implication(x, -x_scout);
					}

					// Start Zeit (nur eine, dann aber gleich)
					if (lage == Config.STUNDEN_LAGE_NICHT_AM_ANFANG) {
						int y = sw.c_new_var_AND(planS_beginnt[s], planWT_ist_am[w][t]);
						int y_scout = s == 0 ? sw.c_FALSE() : wts_hier_oder_davor[w][t][s - 1];
						// At s == 0 the scout is FALSE, so this rules out starting in the first
						// hour.
						sw.c_implication(y, y_scout);
					}

					// Ende Raum
					if (lage == Config.STUNDEN_LAGE_AM_ENDE) {
						int x = sw.c_new_var_AND(planS_endet[s], planWT_ist_am[w][t]);
						int x_scout = s + 1 >= MAX_S ? sw.c_FALSE() : wts_hier_oder_danach[w][t][s + 1];
						sw.c_implication(x, -x_scout);
					}

					// Ende Zeit
					if (lage == Config.STUNDEN_LAGE_NICHT_AM_ENDE) {
						int y = sw.c_new_var_AND(planS_endet[s], planWT_ist_am[w][t]);
						int y_scout = s + 1 >= MAX_S ? sw.c_FALSE() : wts_hier_oder_danach[w][t][s + 1];
						// At the last hour the scout is FALSE, so this rules out ending there.
						sw.c_implication(y, y_scout);
					}

					// Raum oder Zeit
					if (lage == Config.STUNDEN_LAGE_AM_RAND) {
						// For every start s and end s2 >= s on (w,t), at least one neighbour of
						// the block must be free. This adds roughly W*T*S*S/2 groups of auxiliary
						// variables.
						for (int s2 = s; s2 < MAX_S; s2++) {
							int x0 = sw.c_new_var_AND(planS_beginnt[s], planWT_ist_am[w][t]);
							int x0_scout = s == 0 ? sw.c_FALSE() : wts_hier_oder_davor[w][t][s - 1];
							int x1 = sw.c_new_var_AND(planS_endet[s2], planWT_ist_am[w][t]);
							int x1_scout = s2 + 1 >= MAX_S ? sw.c_FALSE() : wts_hier_oder_danach[w][t][s2 + 1];
							int x2 = sw.c_new_var_AND(x0, x1);
							int x3 = sw.c_new_var_OR(-x0_scout, -x1_scout);
							sw.c_implication(x2, x3);
						}
					}

					// weder Raum noch Zeit davor oder danach frei
					if (lage == Config.STUNDEN_LAGE_NICHT_AM_RAND) {
						// Both neighbours must be occupied, so no block may touch the first or
						// last hour.
						for (int s2 = s; s2 < MAX_S; s2++) {
							int x0 = sw.c_new_var_AND(planS_beginnt[s], planWT_ist_am[w][t]);
							int x0_scout = s == 0 ? sw.c_FALSE() : wts_hier_oder_davor[w][t][s - 1];
							int x1 = sw.c_new_var_AND(planS_endet[s2], planWT_ist_am[w][t]);
							int x1_scout = s2 + 1 >= MAX_S ? sw.c_FALSE() : wts_hier_oder_danach[w][t][s2 + 1];
							int x2 = sw.c_new_var_AND(x0, x1);
							int x3 = sw.c_new_var_OR(-x0_scout, -x1_scout);
							sw.c_implication(x2, -x3);
						}
					}
				}
			}
		}
	}

	/**
	 * stundenanzahl must be at least 1, since 0 reaches planS_endet[-1]. Above MAX_S no start is
	 * allowed, and the exactly-one start cannot be met.
	 */
	void cnf_post_planS(SatWrapper sw, int stundenanzahl) throws Exception {
		// Stunden: genau einmal am Anfang rein und genau einmal raus
		sw.c_exactly_generic(planS_beginnt, 1);
		sw.c_exactly_generic(planS_endet, 1);

		// am Rand rein -> rand raus, sonst in der Mitte rein-> in der Mitte raus, Ausnahme am Rand rein, nicht mehr so am Rand raus
		for (int s = 0; s < MAX_S; s++) {
			// Example with MAX_S = 8 and stundenanzahl = 2: start 7 and end 0 are barred, and
			// start s is tied to end s+1 for s = 0..6.
			if (s + stundenanzahl - 1 >= MAX_S) {
				sw.c_1(-planS_beginnt[s]);
			} else {
				sw.c_equal(planS_beginnt[s], planS_endet[s + stundenanzahl - 1]);
			}
			if (s - stundenanzahl + 1 < 0) {
				sw.c_1(-planS_endet[s]);
			}
		}
		// und nicht an den letzten (stundenanzahl-1) beginnen
		for (int i = 1; i < stundenanzahl && i <= MAX_S; i++) {
			int x = planS_beginnt[MAX_S - i];
			sw.c_1(-x);
		}

		// Variablen
		for (int s = 0; s < MAX_S; s++) {
			// planStunde von s bis s-stundenanzahl +1 OR'en
			int root = sw.c_OR_array_rueckwaerts(planS_beginnt, s, stundenanzahl);
			sw.c_equal(root, planS_ist[s]);
		}

		sw.c_plan(plan, planWTS, MAX_T, MAX_S, false, false, false, false, false, false, false);
	}

	/**
	 * keine ungewollten Uebergaenge zwischen benachbarten Stunden
	 */
	void cnf_post_planS_verbiete_uebergang(SatWrapper sw, D_Schule_SAT sc) throws Exception {
		// No block may hold both hours of a flagged boundary. The length checks skip boundaries
		// beyond MAX_S.
		if (sc.keinen_uebergang_1_2 && planS_ist.length >= 2) {
			sw.c_not_both(planS_ist[0], planS_ist[1]);
		}
		if (sc.keinen_uebergang_2_3 && planS_ist.length >= 3) {
			sw.c_not_both(planS_ist[1], planS_ist[2]);
		}
		if (sc.keinen_uebergang_3_4 && planS_ist.length >= 4) {
			sw.c_not_both(planS_ist[2], planS_ist[3]);
		}
		if (sc.keinen_uebergang_4_5 && planS_ist.length >= 5) {
			sw.c_not_both(planS_ist[3], planS_ist[4]);
		}
		if (sc.keinen_uebergang_5_6 && planS_ist.length >= 6) {
			sw.c_not_both(planS_ist[4], planS_ist[5]);
		}
		if (sc.keinen_uebergang_6_7 && planS_ist.length >= 7) {
			sw.c_not_both(planS_ist[5], planS_ist[6]);
		}
		if (sc.keinen_uebergang_7_8 && planS_ist.length >= 8) {
			sw.c_not_both(planS_ist[6], planS_ist[7]);
		}
	}

	@Override
	public int hashCode() {
		// Identity is the id alone. Equal ids in different subclasses are unequal but share a hash
		// code.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		D_Stunde_SAT other = (D_Stunde_SAT) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
