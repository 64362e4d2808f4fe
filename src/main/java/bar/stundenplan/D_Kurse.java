/*
 * Holds an id, a plan string and a row map of courses; toString shows the map's size, such as
 * "Kurse (12)".
 */
package bar.stundenplan;

public final class D_Kurse {

	 int id;
	 String plan;
	private final RowMap<D_Kurs> map_ku;
	
	int sortierung;

	D_Kurse(int pid, String pplan, RowMap<D_Kurs> p_map) {

	    id = pid;
	    plan = pplan;
		map_ku = p_map;
		 sortierung = 0;
	}
	
	@Override
	public String toString() {
		
		return "Kurse (" + map_ku.size() + ")";
	}

}
