/*
 * Holds the input data of one course: its teachers (le_list and le_list_hosp), classes, subjects,
 * rooms and Kopplungen, the courses it must not share a day with, and its lessons in st_map. All
 * of these start empty and are filled by outside code. It also keeps a plan string and two integer
 * settings. stunden starts at 0. Equality and hash use id alone.
 */
package bar.stundenplan;

import java.util.HashMap;
import java.util.LinkedList;

public final class D_Kurs {
	final int id;
	final String ergaenzung;
	final LinkedList<D_Lehrkraft> le_list;
	final LinkedList<D_Lehrkraft> le_list_hosp;
	final LinkedList<D_Klasse> kl_list;
	final LinkedList<D_Fach> fa_list;
	final LinkedList<D_Raum> ra_list;
	final LinkedList<D_Kopplung> ko_list;
	final HashMap<Integer, D_Kurs> nicht_gleicher_tag_wie;
	final RowMap<D_Stunde> st_map = new RowMap<D_Stunde>();
	int stunden;
	final String plan;
	final int vertretungsreserven;
	/**
	 * D_Kurs_SAT acts on this only when it is 1 and the course has exactly two lessons.
	 */
	final int nicht_aufeinanderfolgend;
	public D_Kurs(int p_id, String p_ergaenzung, String plan, int vertretungsreserven, int nicht_aufeinanderfolgend) {
		this.id = p_id;
		this.ergaenzung = p_ergaenzung;
		this.le_list = new LinkedList<D_Lehrkraft>();
		this.le_list_hosp = new LinkedList<D_Lehrkraft>();
		this.kl_list = new LinkedList<D_Klasse>();
		this.fa_list = new LinkedList<D_Fach>();
		this.ra_list = new LinkedList<D_Raum>();
		this.ko_list = new LinkedList<D_Kopplung>();
		this.nicht_gleicher_tag_wie = new HashMap<Integer, D_Kurs> ();
		this.stunden = 0;
		this.plan = plan;
		this.vertretungsreserven = vertretungsreserven;
		this.nicht_aufeinanderfolgend = nicht_aufeinanderfolgend;
	}
	
	@Override
	public String toString() {
		
		String sLe = "";
		for (D_Lehrkraft le : this.le_list) {
			// A comma is added only once the string is non-empty, so codes A and B give "A,B" with
			// no leading comma.
			sLe += (sLe.isEmpty() ? "" : ",")+le.kuerzel;
		}
		String sKl = "";
		for (D_Klasse kl : this.kl_list) {
			sKl += (sKl.isEmpty() ? "" : ",")+kl.kuerzel;
		}
		String sFa = "";
		for (D_Fach fa : this.fa_list) {
			sFa += (sFa.isEmpty() ? "" : ",")+fa.kuerzel;
		}
		String sRa = "";
		for (D_Raum ra : this.ra_list) {
			sRa += (sRa.isEmpty() ? "" : ",")+ra.kuerzel;
		}
		String sKo = "";
		for (D_Kopplung ko : this.ko_list) {
			sKo += (sKo.isEmpty() ? "" : ",")+ko.kuerzel;
		}
		// The layout is |classes|couplings|teachers|subjects|×hours|rooms|supplement. The
		// couplings part and its bar are dropped when there are none, for example
		// "|5a|T1|M|×4|R1|x".
		return "|"+sKl+(sKo.isEmpty() ? "" : "|"+ sKo)+"|"+sLe+"|"+sFa+"|×"+this.stunden+"|"+sRa+"|"+this.ergaenzung;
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
		D_Kurs other = (D_Kurs) obj;
		if (id != other.id) return false;
		return true;
	}
}
