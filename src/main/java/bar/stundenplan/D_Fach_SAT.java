package bar.stundenplan;

import java.util.LinkedList;

/**
 * Fach im SAT-Modell. Ein Fach hat im Schema weder Plan noch Regel, es bringt also weder
 * Variablen noch Klauseln mit; es sammelt nur seine Kurse für das Ergebnis.
 */
public class D_Fach_SAT {
	final int id;
	final String kuerzel;
	final String anzeigename;

	final LinkedList<D_Kurs_SAT> myKu = new LinkedList<D_Kurs_SAT>();

	public D_Fach_SAT(int MAX_T, int MAX_S, D_Fach fa) {
		this.id = fa.id;
		this.kuerzel = fa.kuerzel;
		this.anzeigename = fa.anzeigename;
	}

	void cnf_pre(SatWrapper sw) {
	}

	void cnf_post(SatWrapper sw) throws Exception {
	}
}
