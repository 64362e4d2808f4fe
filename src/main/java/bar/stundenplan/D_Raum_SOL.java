/*
 * Builds a room's timetable text from the courses in myKu, where each course contributes its
 * get_zelle_ra text for a given week, day and hour, either as one padded cell or as an HTML table.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Raum_SOL 
{
	final int id;
	final String kuerzel;

	// Kurse in diesem Raum
	final LinkedList<D_Kurs_SOL> myKu = new LinkedList<D_Kurs_SOL>();

	public D_Raum_SOL(int id, String kuerzel) 
	{
		this.id = id;
		this.kuerzel = kuerzel;
	}

	String get_zelle(int t, int s)
	{
		String text = "";

		String text1 = get_zelle(0,t,s);
		String text2 = get_zelle(1,t,s);
		
		// Equal texts for both weeks are printed once and different ones as "A,B", then dot-padded
		// to 14 characters and left-padded with spaces to 16; "M,D" becomes two spaces, M,D and
		// eleven dots, and longer texts are never cut.
		if (text1.equals(text2))
			text += text1;
		else
			text += text1 + "," + text2;
		
		while (text.length() < 14)
			text = text + ".";
		
		while (text.length() < 16)
			text = " " + text;
		
		return text;
	}
	
	private String get_zelle(int w, int t, int s)
	{
		String text = "";
		
		for (D_Kurs_SOL ku_er : this.myKu)
			text += ku_er.get_zelle_ra(w,t,s);
		
		return text;
	}

	// Erzeuge Ausgabe Raumplan ...
	void erzeuge_ausgabe(LinkedList<String> html, int MAX_W, int MAX_T, int MAX_S)
	{
		html.addLast("<h2>Raum: " + this.kuerzel + "</h2>");
		
		////////////////////
		// Tabelle ...
		////////////////////
		
		String[][][] planS = new String[MAX_S][MAX_T][MAX_W];
		
		for (int w = 0; w < MAX_W; w++)
			for (int t = 0; t < MAX_T; t++)
				for (int s = 0; s < MAX_S; s++)
				{
					// Each cell starts empty so that += appends course texts to "" rather than to
					// null; the array is indexed hour first.
					planS[s][t][w] = "";
					
					for (D_Kurs_SOL ku_sol : myKu)
						planS[s][t][w] += ku_sol.get_zelle_ra(w, t, s);
				}
		
		ConfigHTML.toHtmlTable(MAX_S, MAX_T, MAX_W, planS, html);
	}
}
