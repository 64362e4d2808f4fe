/*
 * Places a subject's lessons as one block on exactly one day in one week row.
 */
package bar.stundenplan;

public class D_Stunde_SAT_d extends D_Stunde_SAT {

	public D_Stunde_SAT_d(int MAX_TAGE, int MAX_STUNDEN, int id, int wochenstunden, String plan, int lage_kl,
			int lage_le) {
		super(MAX_TAGE, MAX_STUNDEN, id, wochenstunden, plan, lage_kl, lage_le);
	}

	@Override
	void cnf_post(SatWrapper sw, D_Schule_SAT sc) throws Exception {

		sw.c_exactly_generic(planWT_ist_am, 1);

		// The block length doubles the weekly hours, e.g. 2 hours become 4 consecutive slots.
		cnf_post_planS(sw, stunden * 2);

		cnf_post_planWTS(sw);

		cnf_post_planS_verbiete_uebergang(sw, sc);
	}

}
