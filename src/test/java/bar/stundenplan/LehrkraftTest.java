/*
 * Creates teachers through the GUI and checks that every field of the teacher page survives
 * reselection and saving and loading. neue_lehrkraft(n) fills each field with a value derived from
 * n. pruefe(n) expects exactly those values on the selected teacher, so the two methods must
 * change together.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Seiten Lehrkräfte und Lehrkraft
 */
class LehrkraftTest extends GuiFall {
	@BeforeEach
	void seite() throws Exception {
		h.waehle(h.gui.model.tr_get_node_lehrkraefte());
	}

	/**
	 * Each label is used with index 0 both for its tick box and for its chooser; the same index i
	 * drives neue_lehrkraft and pruefe.
	 */
	static final String[] PAARE = {"Springstunden pro Tag höchstens:", "Springstunden pro Woche höchstens:", "Präsenz pro Tag höchstens:", "Stunden pro Tag mindestens:", "Stunden in Folge höchstens:"};

	/** Legt eine Lehrkraft an und setzt jedes Feld; n unterscheidet die Werte. */
	int neue_lehrkraft(int n) throws Exception {
		h.waehle(h.gui.model.tr_get_node_lehrkraefte());
		h.klick("Neue Lehrkraft");
		h.tippe("Kürzel:", "L" + n);
		h.tippe("Anzeigename:", "Frau " + n);
		h.tippe("Bemerkung:", "Bemerkung " + n);
		h.klick("darf vertreten");
		h.waehle("Freie Tage mindestens:", "" + n);
		h.waehle("An mindestens x Tagen erst ab Stunde y:", 0, "" + n);
		h.waehle("An mindestens x Tagen erst ab Stunde y:", 1, "" + (n + 1));
		h.waehle("An mindestens x Tagen nur bis Stunde y:", 0, "" + (n + 1));
		h.waehle("An mindestens x Tagen nur bis Stunde y:", 1, "" + (n + 3));
		for (int i = 0; i < PAARE.length; i++) {
			// For n = 1 every tick is clicked; for n = 2 only i = 0, 2 and 4 are clicked, so L2
			// keeps the ticks at i = 1 and 3.
			if (i % n == 0) h.tu(h.haken(PAARE[i], 0)::doClick);
			// For n = 2 the choosers get 3, 4, 5, 6 and 7.
			h.waehle(PAARE[i], 0, "" + (n + i + 1));
		}
		h.setze("Plan der Lehrkraft", n, n, "++");
		return ((D_Lehrkraft) h.gewaehlt()).id;
	}

	void pruefe(int n) throws Exception {
		assertEquals("L" + n, h.text("Kürzel:"));
		assertEquals("Frau " + n, h.text("Anzeigename:"));
		assertEquals("Bemerkung " + n, h.text("Bemerkung:"));
		assertFalse(h.haken("darf vertreten").isSelected());
		assertEquals("" + n, h.gewaehlt("Freie Tage mindestens:", 0));
		assertEquals("" + n, h.gewaehlt("An mindestens x Tagen erst ab Stunde y:", 0));
		assertEquals("" + (n + 1), h.gewaehlt("An mindestens x Tagen erst ab Stunde y:", 1));
		assertEquals("" + (n + 1), h.gewaehlt("An mindestens x Tagen nur bis Stunde y:", 0));
		assertEquals("" + (n + 3), h.gewaehlt("An mindestens x Tagen nur bis Stunde y:", 1));
		for (int i = 0; i < PAARE.length; i++) {
			// neu angelegt steht jedes Häkchen auf „Wert der Schule"
			assertEquals(i % n != 0, h.haken(PAARE[i], 0).isSelected(), PAARE[i]);
			assertEquals("" + (n + i + 1), h.gewaehlt(PAARE[i], 0), PAARE[i]);
		}
		assertEquals("++", h.wert("Plan der Lehrkraft", n, n));
	}

	@Test
	void zwei_lehrkraefte_anlegen_benennen_und_setzen() throws Exception {
		int a = neue_lehrkraft(1);
		int b = neue_lehrkraft(2);
		// The two new teachers appear at tree rows 4 and 5 with no hours yet; the same rows are
		// used after loading.
		assertEquals(List.of("L1 (0 ws)", "L2 (0 ws)"), h.baum().subList(4, 6));
		assertTrue(h.baum().contains("Lehrkräfte (2)"));

		h.waehle(h.gui.model.tr_get_node_lehrkraft(a));
		pruefe(1);
		h.waehle(h.gui.model.tr_get_node_lehrkraft(b));
		pruefe(2);

		h.speichern_und_laden(ordner.resolve("lehrkraefte").toFile());
		h.tu(() -> h.gui.tree.expandPath(h.gui.model.tr_get_node_lehrkraefte()));
		h.waehle(h.gui.tree.getPathForRow(4));
		pruefe(1);
		h.waehle(h.gui.tree.getPathForRow(5));
		pruefe(2);

		// D_Lehrkraft_SAT liest ein gesetztes Häkchen als Wert der Schule
		D_Lehrkraft le = (D_Lehrkraft) h.gewaehlt();
		// L2 is still selected. Its first tick was clicked off (0 % 2 == 0), so its own per-day
		// value counts. Its second tick stays on (1 % 2 != 0), so the per-week value comes from
		// the school.
		D_Lehrkraft_SAT le_sat = new D_Lehrkraft_SAT(5, 6, le, h.gui.model.get_d_schule());
		assertEquals(le.spring_pro_tag_wert, le_sat.max_spring_pro_tag);
		assertEquals(h.gui.model.get_d_schule().max_spring_pro_woche, le_sat.max_spring_pro_woche);
		assertEquals(0, h.fehler());
	}

	@Test
	void eine_und_dann_alle_loeschen() throws Exception {
		neue_lehrkraft(1);
		neue_lehrkraft(2);
		h.klick("Löschen");
		assertTrue(h.baum().contains("Lehrkräfte (1)"));
		assertFalse(h.baum().contains("L2 (0 ws)"));
		// die Auswahl geht auf die Lehrkräfte zurück, deren Seite gezeigt wird
		assertTrue(h.gewaehlt() instanceof D_Lehrkraefte);
		h.klick("Alle löschen");
		assertTrue(h.baum().contains("Lehrkräfte (0)"));
		assertEquals(0, h.fehler());
	}
}
