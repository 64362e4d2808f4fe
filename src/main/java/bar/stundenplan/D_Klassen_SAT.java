/*
 * Builds the solver grid for a group of classes, with one variable per week (0 or 1), day and
 * period. cnf_pre fills planWTS through the wrapper. cnf_post ties each cell to c_OR_tree over the
 * same cell of every class in myKl, then passes the grid to c_plan with the group's plan string.
 * The classes' own cnf_pre must run before this cnf_post, because their arrays are read here;
 * unfilled entries would still be 0. Equality and hash use id alone.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Klassen_SAT {
	final int id;
	final int MAX_T;
	final int MAX_S;
	final String plan;
	final int[][][] planWTS;
	
	/**
	 * Filled by outside code; its order sets the order of each OR list in cnf_post.
	 */
	final LinkedList<D_Klasse_SAT> myKl = new LinkedList<D_Klasse_SAT>();
	
	public D_Klassen_SAT(int MAX_T, int MAX_S, D_Klassen kla) {
		this.id = kla.id;
		this.MAX_T = MAX_T;
		this.MAX_S = MAX_S;
		this.plan = kla.plan;
		this.planWTS = new int[2][MAX_T][MAX_S];
	}
	
	void cnf_pre(SatWrapper sw) {
		sw.c_fill_var(planWTS);
	}

	void cnf_post(SatWrapper sw) throws Exception {
		for (int w=0; w < 2; w++) {
			for (int t=0; t < MAX_T; t++) {
				for (int s=0; s < MAX_S; s++) {
					// Für jede Draufsicht-Kombination
					// Generiere die Veroder-Liste aus allen planWTS der Klassen
					LinkedList<Integer> list = new LinkedList<Integer>();
					for (D_Klasse_SAT kl_sat : myKl) {
						list.addLast(kl_sat.planWTS[w][t][s]);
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

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		D_Klassen_SAT other = (D_Klassen_SAT) obj;
		if (id != other.id) return false;
		return true;
	}
}
