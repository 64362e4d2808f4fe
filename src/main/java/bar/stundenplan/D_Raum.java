/*
 * Holds one room's id, short code, plan text and a map of courses keyed by integer. Hash and
 * equality use only the id, so two instances with the same id count as the same map key.
 */
package bar.stundenplan;

import java.util.HashMap;

/**
 * Raum: Kürzel, Plan und die Kurse, die ihn nutzen dürfen
 */
public final class D_Raum {
	final int id;
	final String kuerzel;
	final String plan;
	final HashMap<Integer, D_Kurs> mapKu = new HashMap<>();

	public D_Raum(int p_id, String p_kuerzel, String plan) {
		this.id = p_id;
		this.kuerzel = p_kuerzel;
		this.plan = plan;
	}

	@Override
	public String toString() {
		return kuerzel;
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
		return id == ((D_Raum) obj).id;
	}
}
