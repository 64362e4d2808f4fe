/*
 * Holds one lesson position as week row, day and slot indices.
 */
package bar.stundenplan;

public class D_Stunde_SOL {

	final int w; // ganze, halbe
	final int t; // Tage
	final int s; // Stunden

	public D_Stunde_SOL(int w, int t, int s) {
		this.w = w;
		this.t = t;
		this.s = s;
	}

}
