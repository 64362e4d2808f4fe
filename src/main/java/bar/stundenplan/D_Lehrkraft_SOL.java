/*
 * Evaluates a solved timetable for one teacher. hat_unterricht reads occupancy from the myKu
 * courses, and the other methods build on it to count periods, runs, presence spans, gaps and
 * substitution options per day or summed over all weeks and days. erzeuge_ausgabe renders each
 * slot from both myKu and myKuHosp as an HTML table.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Lehrkraft_SOL {
	final int id;
	final String kuerzel;
	final String anzeigename;
	final LinkedList<D_Kurs_SOL> myKu = new LinkedList<D_Kurs_SOL>();
	final LinkedList<D_Kurs_SOL> myKuHosp = new LinkedList<D_Kurs_SOL>();

	final boolean darf_vertreten;

	public D_Lehrkraft_SOL(int id, String kuerzel, String anzeigename, int darf_vertreten) {
		this.id = id;
		this.kuerzel = kuerzel;
		this.anzeigename = anzeigename;
		this.darf_vertreten = (darf_vertreten == 1);
	}

	/**
	 * Applies the same rule as the SAT encoding: free at s, teaching (or a day edge) in one of the
	 * two periods before and one of the two after, and at most 6 periods that day.
	 */
	int get_vertretungsoption(int w, int t, int s, int max_s) {
		if (this.darf_vertreten == false)
			return 0;
		if (hat_unterricht(w, t, s, max_s))
			return 0;
		if ((false == hat_unterricht(w, t, s - 1, max_s)) && (false == hat_unterricht(w, t, s - 2, max_s)))
			return 0;
		if ((false == hat_unterricht(w, t, s + 1, max_s)) && (false == hat_unterricht(w, t, s + 2, max_s)))
			return 0;
		if (gib_gesamt_stunden_am(w, t, max_s) > 6)
			return 0;

		return 1;
	}

	/**
	 * Periods outside 0..max_s-1 count as taught, so day edges pass the neighbour checks. Only
	 * myKu is consulted, not myKuHosp.
	 */
	private boolean hat_unterricht(int w, int t, int s, int max_s) {
		if (s < 0)
			return true;
		if (s >= max_s)
			return true;
		for (D_Kurs_SOL ku : this.myKu)
			if (ku.hat_unterricht(w, t, s))
				return true;
		return false;
	}

	/**
	 * Counts the days, across all weeks, that have exactly one period.
	 */
	int gib_einzelstunden(int max_w, int max_t, int max_s) {
		int summe = 0;
		for (int w = 0; w < max_w; w++)
			for (int t = 0; t < max_t; t++)
				if (this.gib_gesamt_stunden_am(w, t, max_s) == 1)
					summe++;
		return summe;
	}

	int gib_gesamt_stunden_am(int w, int t, int max_s) {
		int summe = 0;
		for (int s = 0; s < max_s; s++)
			if (this.hat_unterricht(w, t, s, max_s))
				summe++;
		return summe;
	}

	/**
	 * The final max after the loop catches a run that reaches the day's end; the pattern
	 * 1,1,0,1,1,1 yields 3.
	 */
	int gib_groesste_folge_am(int w, int t, int max_s) {
		int max = 0;
		int current = 0;
		for (int s = 0; s < max_s; s++)
			if (this.hat_unterricht(w, t, s, max_s))
				current++;
			else {
				max = Math.max(max, current);
				current = 0;
			}
		max = Math.max(max, current);
		return max;
	}

	/**
	 * Finds the first taught period from the start and the last from the end; the pattern
	 * 0,1,0,0,1 yields 4, and a free day yields 0.
	 */
	int gib_groesste_praesenz_am(int w, int t, int max_s) {
		for (int s1 = 0; s1 < max_s; s1++)
			if (this.hat_unterricht(w, t, s1, max_s))
				for (int s2 = max_s - 1; s2 >= s1; s2--)
					if (this.hat_unterricht(w, t, s2, max_s))
						return (s2 - s1 + 1);
		return 0;
	}

	int gib_groesste_stunden_folge(int max_w, int max_t, int max_s) {
		int max = 0;
		for (int w = 0; w < max_w; w++)
			for (int t = 0; t < max_t; t++)
				max = Math.max(max, gib_groesste_folge_am(w, t, max_s));
		return max;
	}

	int gib_groesste_praesenz_folge(int max_w, int max_t, int max_s) {
		int max = 0;
		for (int w = 0; w < max_w; w++)
			for (int t = 0; t < max_t; t++)
				max = Math.max(max, gib_groesste_praesenz_am(w, t, max_s));
		return max;
	}

	int gib_groesste_springstunden_tag(int max_w, int max_t, int max_s) {
		int max = 0;
		for (int w = 0; w < max_w; w++)
			for (int t = 0; t < max_t; t++)
				max = Math.max(max, gib_springstunden_am(w, t, max_s));
		return max;
	}

	/**
	 * Counts free periods between the first and last taught ones; the pattern 1,0,0,1 yields 2.
	 */
	int gib_springstunden_am(int w, int t, int max_s) {
		for (int s1 = 0; s1 < max_s; s1++)
			if (this.hat_unterricht(w, t, s1, max_s))
				for (int s2 = max_s - 1; s2 >= s1; s2--)
					if (this.hat_unterricht(w, t, s2, max_s)) {
						int summe = 0;
						for (int s = s1; s <= s2; s++)
							if (!this.hat_unterricht(w, t, s, max_s))
								summe++;
						return summe;
					}
		return 0;
	}

	/**
	 * Sums the gaps over every week and day rather than taking a per-week maximum.
	 */
	int gib_groesste_springstunden_woche(int max_w, int max_t, int max_s) {
		int sum = 0;
		for (int w = 0; w < max_w; w++)
			for (int t = 0; t < max_t; t++)
				sum += gib_springstunden_am(w, t, max_s);
		return sum;
	}

	void erzeuge_ausgabe(LinkedList<String> html, int MAX_W, int MAX_T, int MAX_S) {
		html.addLast("<h2>Lehrkraft: " + kuerzel + "</h2>");

		// Indexed by period, day and week, the layout that toHtmlTable receives.
		String[][][] planS = new String[MAX_S][MAX_T][MAX_W];
		for (int w = 0; w < MAX_W; w++)
			for (int t = 0; t < MAX_T; t++)
				for (int s = 0; s < MAX_S; s++) {
					planS[s][t][w] = "";
					for (D_Kurs_SOL ku_sol : myKu)
						planS[s][t][w] = planS[s][t][w] + ku_sol.get_zelle_le(w, t, s, this);
					for (D_Kurs_SOL ku_sol : myKuHosp)
						planS[s][t][w] = planS[s][t][w] + ku_sol.get_zelle_le(w, t, s, this);
				}

		ConfigHTML.toHtmlTable(MAX_S, MAX_T, MAX_W, planS, html);
	}
}
