/*
 * Builds a course-group grid for the SAT model over two weeks, MAX_T days and MAX_S slots. cnf_pre
 * passes planWTS to sw.c_fill_var. cnf_post then links each cell to a c_OR_tree root over the
 * matching cells of every course in myKu. It must run after those courses' grids are filled, since
 * it reads their planWTS.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Kurse_SAT {

	final int id;
	final int MAX_T;
	final int MAX_S;
	
	final String plan;
	final int[][][] planWTS;

	final LinkedList<D_Kurs_SAT> myKu = new LinkedList<>();

	public D_Kurse_SAT(int p_MAX_T, int p_MAX_S, D_Kurse kua) {

		id = kua.id;
		MAX_T = p_MAX_T;
		MAX_S = p_MAX_S;
		plan = kua.plan;
		
		planWTS = new int [2][MAX_T][MAX_S];
	}
	
	void cnf_pre(SatWrapper sw) {

		sw.c_fill_var(planWTS);
	}
	
	void cnf_post(SatWrapper sw) throws Exception {

		for (int w = 0; w < 2; w ++) {
			for (int t = 0; t < MAX_T; t++) {
				for (int s = 0; s < MAX_S; s++) {

					LinkedList<Integer> list = new LinkedList<>();

					for (D_Kurs_SAT ku_sat : myKu) {
						
						list.addLast(ku_sat.planWTS[w][t][s]);
					}

					// With an empty myKu the list passed here is empty, so c_OR_tree alone decides
					// the root.
					int root = sw.c_OR_tree(list);

					sw.c_equal(root, planWTS[w][t][s]);
				}
			}
		}	
		
		sw.c_plan(plan, planWTS, MAX_T, MAX_S, false, false, false, false, false, false, false);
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
		D_Kurse_SAT other = (D_Kurse_SAT) obj;
		if (id != other.id)
			return false;
		return true;
	}
}
