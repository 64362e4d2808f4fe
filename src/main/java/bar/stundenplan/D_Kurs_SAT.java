package bar.stundenplan;

import java.util.HashMap;
import java.util.LinkedList;

public class D_Kurs_SAT {
	final int MAX_W = 2;
	final int MAX_T;
	final int MAX_S;
	final int id;
	final String ergaenzung;
	final String plan;
	final int vertretungsreserven;
	final int nicht_aufeinanderfolgend;
	D_Kopplung_SAT myKo = null;

	final int[][][] planWTS;
	final int[][] planWT_ist_am;
	final RowMap<D_Stunde_SAT> mySt = new RowMap<D_Stunde_SAT>();
	/**
	 * Keys must be put in before cnf_pre, which replaces each value with a fresh variable. A key
	 * added later has no variable.
	 */
	final HashMap<D_Raum_SAT, Integer> planR = new HashMap<D_Raum_SAT, Integer>();
	final LinkedList<D_Kurs_SAT> nicht_gleicher_tag_wie = new LinkedList<D_Kurs_SAT>();

	public D_Kurs_SAT(int MAX_TAGE, int MAX_STUNDEN, D_Kurs ku) throws Exception {
		this.MAX_T = MAX_TAGE;
		this.MAX_S = MAX_STUNDEN;
		this.id = ku.id;
		this.ergaenzung = ku.ergaenzung;
		this.plan = ku.plan;
		this.vertretungsreserven = ku.vertretungsreserven;
		this.nicht_aufeinanderfolgend = ku.nicht_aufeinanderfolgend;
		this.planWTS = new int[MAX_W][MAX_TAGE][MAX_STUNDEN];
		this.planWT_ist_am = new int[MAX_W][MAX_TAGE];
		// Transcribe stunden:
		for (int row = 0; row < ku.st_map.size(); row++) {
			D_Stunde st = ku.st_map.get_obj_with_row(row);
			if (st.typ == Config.STUNDEN_TYP_N) {
				this.mySt.put(st.id, new D_Stunde_SAT_n(MAX_TAGE, MAX_STUNDEN, st.id, st.wochenstunden, st.plan, st.lage_kl, st.lage_le));
			} else if (st.typ == Config.STUNDEN_TYP_D) {
				this.mySt.put(st.id, new D_Stunde_SAT_d(MAX_TAGE, MAX_STUNDEN, st.id, st.wochenstunden, st.plan, st.lage_kl, st.lage_le));
			} else {
				throw new Exception("D_Kurs_SAT: Stundentyp "+st.typ+" (x) ist unbekannt!");
			}
		}
	}

	/**
	 * Must run before cnf_post, which reads every variable number created here.
	 */
	void cnf_pre(SatWrapper sw) {
		sw.c_fill_var(this.planWT_ist_am);
		sw.c_fill_var(this.planWTS);
		for (D_Raum_SAT ra_sat : this.planR.keySet()) {
			this.planR.put(ra_sat, sw.c_new_var());
		}
		for (int row = 0; row < this.mySt.size(); row++) {
			D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
			st.cnf_pre(sw);
		}
	}

	// IN:
	// OUT: planWT_ist_am, planWTS, planR
	void cnf_post(SatWrapper sw, D_Schule_SAT sc) throws Exception {
		// Nur jeweils maximal eine Stunde pro Tag
		// 1: planWT_ist_am = AtMostOne über planWT_ist_am der Subkursstunden
		for (int w=0; w < MAX_W; w++) {
			for (int t=0; t < MAX_T; t++) {
				// Für jeden Stunden-Tag
				// Generiere die Liste aus allen planWT_ist_am der untergeordneten Subkursstunden
				LinkedList<Integer> list = new LinkedList<Integer>();
				for (int row = 0; row < this.mySt.size(); row++) {
					D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
					list.addLast(st.planWT_ist_am[w][t]);
				}
				// AtMostOne alle zusammen:
				int root = sw.c_at_most_one_tree(list);
				// Setze das Ergebnis equal zum PlanWT_ist_am:
				sw.c_equal(root, this.planWT_ist_am[w][t]);
			}
		}
		
		// 2: planWTS = AtMostOne über planWTS der Subkursstunden
		for (int w=0; w < MAX_W; w++) {
			for (int t=0; t < MAX_T; t++) {
				for (int s=0; s < MAX_S; s++) {
					// Für jede Draufsicht-Kombination im Subkurs
					// Suche die planWTS[w][t][s] aller untergeordneten Subkursstunden
					// AtMostOne alle zusammen:
					LinkedList<Integer> list = new LinkedList<Integer>();
					for (int row = 0; row < this.mySt.size(); row++) {
						D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
						list.addLast(st.planWTS[w][t][s]);
					}
					int root = sw.c_at_most_one_tree(list);
					// Setze das Ergebnis equal zum planWTS:
					sw.c_equal(root, this.planWTS[w][t][s]);
				}
			}
		}

		// 3: planR = exakt einer
		if (this.planR.isEmpty() == false) {
			LinkedList<Integer> listR = new LinkedList<Integer>();
			for (D_Raum_SAT ra_sat :  this.planR.keySet()) {
				int x = this.planR.get(ra_sat);
				listR.addLast(x);
			}
			sw.c_exactly_generic(listR, 1);
		}

		// 4: Stunden
		for (int row = 0; row < this.mySt.size(); row++) {
			D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
			st.cnf_post(sw, sc);
		}

		// 5: Kursplan
		sw.c_plan(this.plan, this.planWTS, this.MAX_T, this.MAX_S, false, false, false, false, false, false, false);

		// Keine zwei aufeinanderfolgenden Tage (ringförmig über beide Wochen):
		if (this.nicht_aufeinanderfolgend == 1) {
			// The ring applies only with exactly two hours. Any other count skips this rule
			// without notice.
			if (this.mySt.size() == 2) {
				// Wenn nicht aufeinanderfolgende Stunden gebraucht werden, dann weiß ich
				// dass nur 2 Stunden gemeint sein können.
				LinkedList<Integer> list = new LinkedList<Integer>();
				// Days are laid out week-major, index w*MAX_T + t, so the last day of week 0 sits
				// next to the first day of week 1.
				for (int w=0; w < MAX_W; w++) {
					for (int t=0; t < MAX_T; t++) {
						list.addLast(this.planWT_ist_am[w][t]);
					}
				}
				// Each pass forbids the first two entries together, then moves the head to the
				// tail. After size passes every neighbouring pair is covered, including last with
				// first. With MAX_T 5 that is 10 pairs over 10 days.
				for (int i=0; i<list.size(); i++) {
					sw.c_not_both(list.get(0),list.get(1));
					list.addLast(list.pollFirst());
				}
			}
		}

		// 6: Nicht-gleiche-Tage
		for (D_Kurs_SAT ku2 : this.nicht_gleicher_tag_wie) {
			// Days are compared per week, so the other course may still use the same weekday in
			// the other week.
			for (int w=0; w < MAX_W; w++) {
				for (int t=0; t < MAX_T; t++) {
					sw.c_not_both(this.planWT_ist_am[w][t], ku2.planWT_ist_am[w][t]);
				}
			}
		}
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		D_Kurs_SAT other = (D_Kurs_SAT) obj;
		if (id != other.id) return false;
		return true;
	}
}
