/*
 * Groups teachers under an id and plan string; toString reports the map's size, such as
 * "Lehrkräfte (3)".
 */
package bar.stundenplan;

public class D_Lehrkraefte {
	
	int id;
	final RowMap<D_Lehrkraft> map_le;
	String plan;

	public D_Lehrkraefte(int pid, String pplan, RowMap<D_Lehrkraft> p_map) {

		id = pid;
		plan = pplan;
		map_le = p_map;
	}
	
	@Override
	public String toString() {
		
		return "Lehrkräfte (" + map_le.size() + ")";
	}
}
