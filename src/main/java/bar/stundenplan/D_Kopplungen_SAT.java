/*
 * Builds the solver grid for a group of Kopplungen. cnf_pre fills planWTS. cnf_post ties each
 * week, day and period cell to c_OR_tree over planWTS_klasse of every Kopplung in myKo. It then
 * passes the grid to c_plan with the group's plan string. Each member's cnf_pre must have run
 * before this cnf_post, otherwise the entries read are still 0. Equality and hash use id alone.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Kopplungen_SAT {
	final int id;
	final int MAX_T;
	final int MAX_S;
	final String plan;
	final int[][][] planWTS;
	
	/**
	 * Filled by outside code; its order sets the order of the OR lists.
	 */
	final LinkedList<D_Kopplung_SAT> myKo = new LinkedList<D_Kopplung_SAT>();
		
	public D_Kopplungen_SAT(int MAX_T, int MAX_S, D_Kopplungen koa) {
		this.id = koa.id;
		this.MAX_T = MAX_T;
		this.MAX_S = MAX_S;
		this.plan = koa.plan;
		this.planWTS = new int[2][MAX_T][MAX_S];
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
		D_Kopplungen_SAT other = (D_Kopplungen_SAT) obj;
		if (id != other.id) return false;
		return true;
	}

	// IN: sw
	void cnf_pre(SatWrapper sw) {
		sw.c_fill_var(this.planWTS);
	}

	// IN: sw
	// OUT: planWTS
	void cnf_post(SatWrapper sw) throws Exception {
		for (int w=0; w < 2; w++) {
			for (int t=0; t < MAX_T; t++) {
				for (int s=0; s < MAX_S; s++) {
					// Für jede Draufsicht-Kombination
					// Generiere die Veroder-Liste aus allen planWTS_klasse der Subkopplungen
					LinkedList<Integer> list = new LinkedList<Integer>();
					for (D_Kopplung_SAT ko_sat : myKo) {
						list.addLast(ko_sat.planWTS_klasse[w][t][s]);
					}
					// Oder alle zusammen:
					int root = sw.c_OR_tree(list);
					// Setze das Ergebnis equal zum planWTS:
					sw.c_equal(root, this.planWTS[w][t][s]);
				}
			}
		}
		sw.c_plan(this.plan, this.planWTS, MAX_T, MAX_S, false, false, false, false, false, false, false);
	}
}
