/*
 * Encodes a room group for the SAT solver. cnf_pre gives every slot of the two-week grid a
 * variable. cnf_post then makes each slot the OR of the member rooms' slots in myRa and applies
 * the group's plan string to the result.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Raeume_SAT {

	final int id;
	final int MAX_T;
	final int MAX_S;
	final String plan;

	final int[][][] planWTS;
	final LinkedList<D_Raum_SAT> myRa = new LinkedList<D_Raum_SAT>();

	public D_Raeume_SAT(int MAX_T, int MAX_S, D_Raeume raa) {

		this.id = raa.id;
		this.MAX_T = MAX_T;
		this.MAX_S = MAX_S;
		plan = raa.plan;

		this.planWTS = new int[2][this.MAX_T][this.MAX_S];
	}

	void cnf_pre(SatWrapper sw) {
		sw.c_fill_var(planWTS);
	}

	void cnf_post(SatWrapper sw) throws Exception {

		for (int w = 0; w < 2; w++)
			for (int t = 0; t < this.MAX_T; t++)
				for (int s = 0; s < this.MAX_S; s++) {
					LinkedList<Integer> list = new LinkedList<Integer>();
					for (D_Raum_SAT ra_sat : myRa)
						list.addLast(ra_sat.planWTS[w][t][s]);
					// The group counts as used in a slot when any member room is used there.
					int a = sw.c_OR_tree(list);
					sw.c_equal(a, this.planWTS[w][t][s]);
				}

		// plan
		sw.c_plan(this.plan, this.planWTS, this.MAX_T, this.MAX_S, //
				false, false, //
				false, false, //
				false, false, //
				false //
		);

	}

	/**
	 * Identity rests on id alone, matching equals.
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
		D_Raeume_SAT other = (D_Raeume_SAT) obj;
		if (this.id != other.id)
			return false;
		return true;
	}
}
