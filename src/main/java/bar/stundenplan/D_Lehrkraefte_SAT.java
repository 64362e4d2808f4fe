/*
 * Builds a teacher-group grid for the SAT model over two weeks, MAX_T days and MAX_S slots.
 * cnf_pre passes planWTS to sw.c_fill_var. cnf_post ties each cell with c_equal to a c_OR_tree
 * root over the same cell of every teacher in myLe, then passes the grid to c_plan with every flag
 * false.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Lehrkraefte_SAT {

	final int id;
	final int MAX_T;
	final int MAX_S;
	
	final String plan;
	final int[][][] planWTS; // Planstunden in Zeiten

	final LinkedList<D_Lehrkraft_SAT> myLe = new LinkedList<>();
	
	public D_Lehrkraefte_SAT(int p_MAX_T, int p_MAX_S, D_Lehrkraefte lea) {

		id = lea.id;
		MAX_T = p_MAX_T;
		MAX_S = p_MAX_S;
		plan = lea.plan;
		planWTS = new int [2][MAX_T][MAX_S];
	}
	
	void cnf_pre(SatWrapper sw) {

		sw.c_fill_var(planWTS);
	}
	
	/**
	 * Reads each teacher's planWTS, so those grids must be filled first; until cnf_pre runs, this
	 * object's cells are still 0.
	 */
	void cnf_post(SatWrapper sw) throws Exception {

		for (int w = 0; w < 2; w ++) {
			for (int t = 0; t < MAX_T; t++) {
				for (int s = 0; s < MAX_S; s++) {

					LinkedList<Integer> list = new LinkedList<>();

					for (D_Lehrkraft_SAT le_sat : myLe) {
						list.addLast(le_sat.planWTS[w][t][s]);
					}

					int root = sw.c_OR_tree(list);

					sw.c_equal(root, planWTS[w][t][s]);
				}
			}
		}	
		
		sw.c_plan(plan, planWTS, MAX_T, MAX_S, false, false, false,false, false,false, false);
	}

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
		if (getClass() != obj.getClass())
			return false;
		
		D_Lehrkraefte_SAT other = (D_Lehrkraefte_SAT) obj;
		
		if (id != other.id)
			return false;
		
		return true;
	}
}
