/*
 * Groups a RowMap of D_Kopplung under an id and plan string; toString reports only their count.
 */
package bar.stundenplan;

public final class D_Kopplungen {
	int id;
	String plan;
	private final RowMap<D_Kopplung> map_ko;
	
	public D_Kopplungen(int id, String plan, RowMap<D_Kopplung> p_map) {
		this.id = id;
		this.plan = plan;
		this.map_ko = p_map;
	}
	
	@Override
	public String toString() {
		return "Kopplungen (" + this.map_ko.size() + ")";
	}
}
