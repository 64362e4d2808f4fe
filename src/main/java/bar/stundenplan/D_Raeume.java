/*
 * Holds a room group's id, its plan string and its room map; toString reports the map's size.
 */
package bar.stundenplan;

public final class D_Raeume {

	int id;
	String plan;
	private final RowMap<D_Raum> map_ra;

	public D_Raeume(int id, String plan, RowMap<D_Raum> p_map) {
		this.id = id;
		this.plan = plan;
		this.map_ra = p_map;
	}

	@Override
	public String toString() {
		return "Räume (" + map_ra.size() + ")";
	}
}
