/*
 * Holds one subject's id, short code, display name, a mutable hour count that starts at zero, and
 * a map of courses keyed by integer. Hash and equality both rest on the id alone.
 */
package bar.stundenplan;

import java.util.HashMap;

/**
 * Fach: Kürzel, Anzeigename und die Kurse, in denen es unterrichtet wird
 */
public final class D_Fach {
	final int id;
	final String kuerzel;
	final String anzeigename;
	int stunden;
	final HashMap<Integer, D_Kurs> mapKu = new HashMap<>();

	public D_Fach(int p_id, String p_kuerzel, String p_anzeigename) {
		this.id = p_id;
		this.kuerzel = p_kuerzel;
		this.anzeigename = p_anzeigename;
		this.stunden = 0;
	}

	@Override
	public String toString() {
		return kuerzel + " (" + stunden + " ws)";
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// The exact class must match, so an instance of a subclass never equals a D_Fach.
		if (getClass() != obj.getClass()) return false;
		return id == ((D_Fach) obj).id;
	}
}
