/*
 * Holds the input data of one Kopplung: id, short and display names, its lessons in st_map, a plan
 * string and its courses in mapKu. stunden starts at 0 and is changed only by outside code;
 * toString shows it as "ws". Equality and hash use id alone.
 */
package bar.stundenplan;

import java.util.HashMap;

public final class D_Kopplung {
	final int id;
	final String kuerzel;
	final String anzeigename;
	final RowMap<D_Stunde_Ko> st_map = new RowMap<D_Stunde_Ko>();
	int stunden;
	final String plan;
	final HashMap<Integer, D_Kurs> mapKu = new HashMap<Integer, D_Kurs> ();
	
	public D_Kopplung(int p_id, String p_kuerzel, String p_anzeigename, String plan) {
		this.id = p_id;
		this.kuerzel = p_kuerzel;
		this.anzeigename = p_anzeigename;
		this.stunden = 0;
		this.plan = plan;
	}
	
	@Override
	public String toString() {
		return this.kuerzel +" (" + this.stunden + " ws)";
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
		D_Kopplung other = (D_Kopplung) obj;
		if (id != other.id) return false;
		return true;
	}

}
