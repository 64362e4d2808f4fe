/*
 * Holds a Kopplung's id and names on the solution side; outside code adds the solved courses to
 * myKu.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Kopplung_SOL {
	final int id;
	final String kuerzel;
	final String anzeigename;
	final LinkedList<D_Kurs_SOL> myKu = new LinkedList<D_Kurs_SOL>();
	
	public D_Kopplung_SOL(int id, String kuerzel, String anzeigename) {
		this.id = id;
		this.kuerzel = kuerzel;
		this.anzeigename = anzeigename;
	}
}
