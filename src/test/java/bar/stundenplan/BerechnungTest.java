/*
 * Runs whole calculations through the window against the cryptominisat5 binary and checks both the
 * stored solution and the result pages built from it. Each test builds a small school by clicking,
 * then starts a calculation with berechne, which blocks until the selected calculation reports a
 * run time. It then checks the status and the solution's lessons, and in the first test also the
 * HTML tables that tabellen reads into [hour][day][week] arrays and pruefe compares with the
 * solution. The solver path is set before and after every test, and calculations are stopped and
 * deleted after each.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Berechnungen mit cryptominisat5 und ihre Ergebnisseiten
 */
class BerechnungTest extends GuiFall {
	/**
	 * Every test here needs a working solver, and falscher_solver_pfad_zeigt_einen_fehler changes
	 * the path, so it is set fresh instead of being left from the previous test.
	 */
	@BeforeEach
	void solver() throws Exception {
		Config.set_solver_crypto_pfad("/usr/bin/cryptominisat5");
	}

	/**
	 * JUnit runs this before the inherited ende, so calculations are stopped while the window
	 * still exists.
	 */
	@AfterEach
	void alle_beenden() throws Exception {
		// Stops calculations still running, such as the two started in
		// lange_berechnung_beenden_und_loeschen if that test fails before deleting them.
		h.tu(h.gui.model::db_be_alle_beenden_und_loeschen);
		// The path is set through a static method of Config, so restoring it keeps the wrong path
		// of falscher_solver_pfad_zeigt_einen_fehler from reaching tests of other classes.
		Config.set_solver_crypto_pfad("/usr/bin/cryptominisat5");
	}

	/** Ein Kurs mit diesen Häkchen (Tabelle, Name) und Stunden (Stunden, Typ-Index) */
	int kurs(Object[][] haken, int[][] stunden) throws Exception {
		// The new course becomes the selected node, which is how its id is read on the next line.
		h.neu(h.gui.model.tr_get_node_kurse(), "Neuer Kurs", null);
		int id = ((D_Kurs) h.gewaehlt()).id;
		// Each pair is {table index from GuiFall, entry name}; a name missing from that table
		// fails in Hilfe.kurs_haken.
		for (Object[] hk : haken) h.kurs_haken((Integer) hk[0], (String) hk[1], true);
		for (int[] st : stunden) {
			// The course is selected again before every lesson because Hilfe.knopf looks for Neue
			// Stunde only on the current page, and the fields set after the click belong to the
			// new lesson.
			h.waehle(h.gui.model.tr_get_node_kurs(id));
			h.klick("Neue Stunde");
			h.waehle("Stunden:", "" + st[0]);
			// st[1] indexes Gui.STUNDEN_TYPEN; by the size checks in
			// kleine_schule_wird_geloest_und_gezeigt, type 0 lessons are placed in both weeks.
			h.waehle("Typ:", Gui.STUNDEN_TYPEN[st[1]]);
		}
		return id;
	}

	/** Die Schule bekommt einen Tag mit so vielen Stunden und die Klasse 5a. */
	void ein_tag_und_klasse_5a(String stunden) throws Exception {
		h.waehle(h.gui.model.tr_get_node_schule());
		// With a single day, all lessons of the UNSAT tests must fit into the hours of that one
		// day, which keeps the counting small.
		h.waehle("Wochentage:", "1");
		h.waehle("Stunden pro Tag:", stunden);
		h.neu(h.gui.model.tr_get_node_klassen(), "Neue Klasse", "5a");
	}

	/** Klappt die Berechnungen auf und wählt die oberste, also die neueste. */
	void waehle_neueste_berechnung(String knoten) throws Exception {
		// Expanding first makes the children visible rows, so the row after the node is its first
		// child, the newest calculation.
		h.tu(() -> h.gui.tree.expandPath(h.gui.model.tr_get_node_berechnungen()));
		// knoten must match the tree text exactly, count included; otherwise indexOf gives -1 and
		// row 0, the root, is selected.
		h.waehle(h.gui.tree.getPathForRow(h.baum().indexOf(knoten) + 1));
	}

	/** Startet eine Berechnung und wartet, bis der Solver fertig ist. */
	D_Berechnung berechne() throws Exception {
		h.waehle(h.gui.model.tr_get_node_berechnungen());
		h.klick("Neue Berechnung starten");
		// The click leaves the new calculation selected; millis turns positive once its run has
		// ended, and after 120 seconds warte fails the test.
		Hilfe.warte(() -> ((D_Berechnung) h.gui.tree.getLastSelectedPathComponent()).millis > 0, 120);
		return (D_Berechnung) h.gewaehlt();
	}

	/** Die Tabellen einer Ergebnisseite unter ihrer Überschrift, als [Stunde][Tag][Woche] */
	static Map<String, String[][][]> tabellen(JTextPane tp, int max_t, int max_s) throws Exception {
		HTMLDocument doc = (HTMLDocument) tp.getDocument();
		Map<String, String[][][]> m = new HashMap<>();
		String titel = null;
		// Walks all elements in document order, so titel holds the text of the last H2 before each
		// table; a table before any H2 is stored under null.
		ElementIterator it = new ElementIterator(doc);
		for (Element e = it.first(); e != null; e = it.next()) {
			Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
			if (name == HTML.Tag.H2) titel = text(doc, e);
			if (name != HTML.Tag.TABLE) continue;
			String[][][] g = new String[max_s][max_t][2];
			// Row 0 is the header and column 0 of each row is the hour label, so both loops start
			// at 1 and r - 1 is the hour.
			for (int r = 1; r < e.getElementCount(); r++) {
				Element tr = e.getElement(r);
				// halb counts half-day columns: two per day, one per week.
				int halb = 0;
				for (int c = 1; c < tr.getElementCount(); c++) {
					Element td = tr.getElement(c);
					Object cs = td.getAttributes().getAttribute(HTML.Attribute.COLSPAN);
					// A cell spanning both weeks of a day has colspan 2. With widths 2, 1, 1 the
					// cells cover k = 0 and 1 (day 0, both weeks), k = 2 (day 1, week 0) and k = 3
					// (day 1, week 1).
					int breite = cs == null ? 1 : Integer.parseInt(cs.toString());
					for (int k = halb; k < halb + breite; k++) g[r - 1][k / 2][k % 2] = text(doc, td);
					halb += breite;
				}
			}
			// A later table with the same heading replaces the earlier one.
			m.put(titel, g);
		}
		return m;
	}

	static String text(HTMLDocument doc, Element e) throws Exception {
		// Takes the plain text of everything inside the element, trimmed, so a cell holding
		// several courses yields all their text in one string.
		return doc.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()).trim();
	}

	/**
	 * Jede Zelle der Tabelle zeigt den Text jedes Kurses, den der Solver dorthin gelegt hat, und
	 * ist sonst leer. kurs_text: abwechselnd Kurs-id und Text.
	 */
	static void pruefe(Map<String, String[][][]> seite, String titel, D_Schule_SOL sol, Object... kurs_text) {
		String[][][] g = seite.get(titel);
		// The loop bounds are the default five days and six hours, matching the sizes passed to
		// tabellen; g is indexed [hour][day][week].
		for (int w = 0; w < 2; w++) for (int t = 0; t < 5; t++) for (int s = 0; s < 6; s++) {
			boolean leer = true;
			for (int i = 0; i < kurs_text.length; i += 2) {
				boolean belegt = sol.myKu.get_obj_with_id((Integer) kurs_text[i]).hat_unterricht(w, t, s);
				// contains, not equals, since a cell lists every course placed there; for class
				// 5a, "C De" must appear exactly in the slots where ku3 has a lesson.
				assertEquals(belegt, g[s][t][w].contains((String) kurs_text[i + 1]), titel + " " + kurs_text[i + 1] + " w" + w + " t" + t + " s" + s);
				leer &= !belegt;
			}
			// A slot that no listed course uses must be blank or show the dash text.
			if (leer) assertTrue(g[s][t][w].isEmpty() || g[s][t][w].equals("-----"), titel + ": " + g[s][t][w]);
		}
	}

	@Test
	void kleine_schule_wird_geloest_und_gezeigt() throws Exception {
		h.neu(h.gui.model.tr_get_node_lehrkraefte(), "Neue Lehrkraft", "A");
		// Field (s=1, t=1) is the second hour of the second day; "++" there is later checked as
		// ku1, the only course of A, lying in that slot in both weeks.
		h.setze("Plan der Lehrkraft", 1, 1, "++");
		h.neu(h.gui.model.tr_get_node_lehrkraefte(), "Neue Lehrkraft", "B");
		h.neu(h.gui.model.tr_get_node_lehrkraefte(), "Neue Lehrkraft", "C");
		h.neu(h.gui.model.tr_get_node_klassen(), "Neue Klasse", "5a");
		h.neu(h.gui.model.tr_get_node_klassen(), "Neue Klasse", "5b");
		h.neu(h.gui.model.tr_get_node_faecher(), "Neues Fach", "Ma");
		h.neu(h.gui.model.tr_get_node_faecher(), "Neues Fach", "De");
		h.neu(h.gui.model.tr_get_node_raeume(), "Neuer Raum", "R1");
		// s=5, t=4 is the sixth hour of the fifth day, which ku1 in room R1 must then avoid.
		h.setze("Plan des Raums", 5, 4, "--");
		h.neu(h.gui.model.tr_get_node_kopplungen(), "Neue Kopplung", "K1");
		h.klick("Neue Stunde");
		h.waehle("Stunden:", "2");
		h.waehle(h.gui.model.tr_get_node_schule());
		// s=0, t=0 is forbidden for the whole school, so no course may use the first hour of the
		// first day.
		h.setze("Plan der Schule", 0, 0, "--");

		int ku1 = kurs(new Object[][]{{KLASSEN, "5a"}, {LEHRKRAEFTE, "A"}, {FACH, "Ma"}, {RAEUME, "R1"}}, new int[][]{{2, 0}, {1, 0}});
		int ku2 = kurs(new Object[][]{{KLASSEN, "5b"}, {LEHRKRAEFTE, "B"}, {FACH, "De"}}, new int[][]{{1, 1}});
		// ku3 and ku4 share coupling K1 and both classes, so the solver has to place them in the
		// same slots.
		int ku3 = kurs(new Object[][]{{KLASSEN, "5a"}, {KLASSEN, "5b"}, {LEHRKRAEFTE, "C"}, {FACH, "De"}, {KOPPLUNG, "K1"}}, new int[][]{{2, 0}});
		int ku4 = kurs(new Object[][]{{KLASSEN, "5a"}, {KLASSEN, "5b"}, {LEHRKRAEFTE, "B"}, {FACH, "Ma"}, {KOPPLUNG, "K1"}}, new int[][]{{2, 0}});

		D_Berechnung be = berechne();
		assertEquals(Config.SOLVER_SAT, be.status, be.toString());
		assertTrue(be.toString().contains("(SAT)"));

		D_Schule_SOL sol = h.gui.model.db_be_get_ergebnis(be.id);
		// n-Stunden liegen in beiden Wochen, die d-Stunde doppelt lang in einer
		assertEquals(6, sol.myKu.get_obj_with_id(ku1).mySt.size());
		assertEquals(2, sol.myKu.get_obj_with_id(ku2).mySt.size());
		assertEquals(4, sol.myKu.get_obj_with_id(ku3).mySt.size());
		assertEquals(4, sol.myKu.get_obj_with_id(ku4).mySt.size());
		// die gekoppelten Kurse liegen zusammen, die Pläne gelten
		for (D_Stunde_SOL st : sol.myKu.get_obj_with_id(ku3).mySt) assertTrue(sol.myKu.get_obj_with_id(ku4).hat_unterricht(st.w, st.t, st.s));
		// hat_unterricht takes (week, day, hour).
		for (D_Kurs_SOL ku : sol.myKu.rows()) assertFalse(ku.hat_unterricht(0, 0, 0) || ku.hat_unterricht(1, 0, 0), "Schulplan");
		assertTrue(sol.myKu.get_obj_with_id(ku1).hat_unterricht(0, 1, 1) && sol.myKu.get_obj_with_id(ku1).hat_unterricht(1, 1, 1), "Plan von A");
		assertFalse(sol.myKu.get_obj_with_id(ku1).hat_unterricht(0, 4, 5) || sol.myKu.get_obj_with_id(ku1).hat_unterricht(1, 4, 5), "Plan von R1");

		// jede Seite zeigt jeden Kurs dort, wo der Solver ihn hingelegt hat
		JTextPane[] seiten = Hilfe.alle(h.gui.seite, JTextPane.class).toArray(new JTextPane[0]);
		assertEquals(7, seiten.length);
		Map<String, String[][][]> le = tabellen(seiten[2], 5, 6), kl = tabellen(seiten[3], 5, 6), ra = tabellen(seiten[4], 5, 6);
		pruefe(le, "Lehrkraft: A", sol, ku1, "Ma");
		pruefe(le, "Lehrkraft: B", sol, ku2, "De", ku4, "Ma");
		pruefe(le, "Lehrkraft: C", sol, ku3, "De");
		// Class pages show teacher and subject, room pages also the class, teacher pages only the
		// subject.
		pruefe(kl, "Klasse: 5a", sol, ku1, "A Ma", ku3, "C De", ku4, "B Ma");
		pruefe(kl, "Klasse: 5b", sol, ku2, "B De", ku3, "C De", ku4, "B Ma");
		pruefe(ra, "Raum: R1", sol, ku1, "A 5a Ma");
		assertTrue(Hilfe.edt(() -> seiten[1].getDocument().getText(0, seiten[1].getDocument().getLength())).contains("GELÖST"));
		assertEquals(0, h.fehler());
	}

	@Test
	void abgeschaltete_bedingungen_gelten_nicht() throws Exception {
		// der Plan der Lehrkraft verlangt die erste Stunde, der Plan der Schule verbietet sie
		h.neu(h.gui.model.tr_get_node_lehrkraefte(), "Neue Lehrkraft", "A");
		h.setze("Plan der Lehrkraft", 0, 0, "++");
		kurs(new Object[][]{{LEHRKRAEFTE, "A"}}, new int[][]{{1, 0}});
		h.waehle(h.gui.model.tr_get_node_schule());
		h.setze("Plan der Schule", 0, 0, "--");
		// With every condition switched on, these two plans contradict each other.
		assertEquals(Config.SOLVER_UNSAT, berechne().status);

		h.waehle(h.gui.model.tr_get_node_berechnungen());
		// Clicking every box on the calculation page flips each condition.
		for (JCheckBox cb : Hilfe.alle(h.gui.seite, JCheckBox.class)) h.tu(cb::doClick);
		// The boxes are counted only after leaving the node and coming back, so the count shows
		// the state that was kept, not just what the clicks drew.
		h.waehle(h.gui.model.tr_get_node_schule());
		h.waehle(h.gui.model.tr_get_node_berechnungen());
		assertEquals(15, Hilfe.alle(h.gui.seite, JCheckBox.class).stream().filter(JCheckBox::isSelected).count());
		// The same school is now solvable, so the conditions the clicks switched off no longer
		// reach the solver.
		assertEquals(Config.SOLVER_SAT, berechne().status);
		assertEquals(0, h.fehler());
	}

	@Test
	void unmoegliche_schule_ist_unsat() throws Exception {
		// Two hours on one day against three one-hour type-0 lessons for 5a: no placement exists.
		ein_tag_und_klasse_5a("2");
		for (int i = 0; i < 3; i++) kurs(new Object[][]{{KLASSEN, "5a"}}, new int[][]{{1, 0}});
		D_Berechnung be = berechne();
		assertEquals(Config.SOLVER_UNSAT, be.status);
		assertTrue(be.toString().contains("(UNSAT)"));
		JTextPane statistik = Hilfe.alle(h.gui.seite, JTextPane.class).get(1);
		assertTrue(Hilfe.edt(() -> statistik.getDocument().getText(0, statistik.getDocument().getLength())).contains("NICHT LÖSBAR"));
		assertEquals(0, h.fehler());
	}

	@Test
	void dreistuendige_stunde_endet_mit_ihrer_letzten_stunde() throws Exception {
		// zwei Stunden einer Klasse können nicht beide am Ende des einen Tages liegen
		ein_tag_und_klasse_5a("4");
		// A three-hour lesson at the end of a four-hour day takes hours 2 to 4, so the one-hour
		// lesson that must also end the day clashes with it in hour 4.
		kurs(new Object[][]{{KLASSEN, "5a"}}, new int[][]{{3, 0}});
		h.waehle("Lage im Tag der Klasse:", "am Ende");
		kurs(new Object[][]{{KLASSEN, "5a"}}, new int[][]{{1, 0}});
		h.waehle("Lage im Tag der Klasse:", "am Ende");
		assertEquals(Config.SOLVER_UNSAT, berechne().status);
		assertEquals(0, h.fehler());
	}

	@Test
	void lange_berechnung_beenden_und_loeschen() throws Exception {
		// 13 einstündige Kurse einer Klasse in 12 Stunden: für den Solver lange unlösbar
		ein_tag_und_klasse_5a("12");
		for (int i = 0; i < 13; i++) kurs(new Object[][]{{KLASSEN, "5a"}}, new int[][]{{1, 0}});
		h.waehle(h.gui.model.tr_get_node_berechnungen());
		// Two calculations are started so that one is still there after the first is deleted.
		h.klick("Neue Berechnung starten");
		h.waehle(h.gui.model.tr_get_node_berechnungen());
		h.klick("Neue Berechnung starten");
		h.waehle(h.gui.model.tr_get_node_berechnungen());
		assertTrue(h.baum().contains("Berechnungen (2)"));
		// Gives both runs time to start; with 13 lessons in 12 hours they are not expected to
		// finish this soon, so the status must still be UNKNOWN.
		Thread.sleep(2000);
		// die neuere Berechnung steht oben
		waehle_neueste_berechnung("Berechnungen (2)");
		D_Berechnung be = (D_Berechnung) h.gewaehlt();
		assertEquals(Config.SOLVER_UNKNOWN, be.status);
		assertTrue(Hilfe.alle(h.gui.seite, JTextPane.class).get(1).getText().contains("Berechnung l"));
		// Ending the run sets millis, but a stopped run keeps status UNKNOWN instead of SAT or
		// UNSAT.
		h.klick("Berechnung beenden");
		Hilfe.warte(() -> ((D_Berechnung) h.gui.tree.getLastSelectedPathComponent()).millis > 0, 20);
		assertEquals(Config.SOLVER_UNKNOWN, ((D_Berechnung) h.gewaehlt()).status);

		// Deletes only the selected calculation; the other one goes with Alle beenden und löschen.
		h.klick("Löschen");
		assertTrue(h.baum().contains("Berechnungen (1)"));
		h.klick("Alle beenden und löschen");
		assertTrue(h.baum().contains("Berechnungen (0)"));
		assertEquals(0, h.fehler());
	}

	@Test
	void falscher_solver_pfad_zeigt_einen_fehler() throws Exception {
		// The path points to no file, so starting the solver fails.
		Config.set_solver_crypto_pfad("/nicht/da/cryptominisat5");
		h.waehle(h.gui.model.tr_get_node_berechnungen());
		h.klick("Neue Berechnung starten");
		// Exactly one error entry is expected, and its text must name the path.
		Hilfe.warte(() -> h.gui.fehlermeldungen.getChildCount() == 1, 20);
		assertTrue(Hilfe.edt(h.gui.fehler_text::getText).contains("/nicht/da/cryptominisat5"));
		// die Berechnung ohne Solver lässt sich löschen
		waehle_neueste_berechnung("Berechnungen (1)");
		h.klick("Löschen");
		assertTrue(h.baum().contains("Berechnungen (0)"));
	}
}
