/*
 * Builds a coupling through the GUI and checks it. kopplung() creates K1 with a two-hour and a
 * one-hour lesson and fills one cell in each plan. pruefe(id) reads every value back from the
 * coupling page, its first lesson and the couplings overview. The first test runs pruefe before
 * and after saving and loading. The second deletes the lesson and then the coupling, checking the
 * tree counters and the selection after each step.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Die Seiten der Kopplungen und ihrer Stunden
 */
class KopplungTest extends GuiFall {
	/** Eine Kopplung K1 mit den Stunden (2d) und (1n) */
	int kopplung() throws Exception {
		h.waehle(h.gui.model.tr_get_node_kopplungen());
		h.setze("Plan aller Kopplungen", 0, -2, "4");
		h.klick("Neue Kopplung");
		h.tippe("Kürzel:", "K1");
		h.tippe("Anzeigename:", "Religion");
		h.setze("Plan der Kopplung", 5, 4, "--");
		// The id is taken here, while the coupling is selected, because it is needed later to find
		// the coupling node again.
		int ko = ((D_Kopplung) h.gewaehlt()).id;
		h.klick("Neue Stunde");
		h.waehle("Stunden:", "2");
		h.waehle("Typ:", Gui.STUNDEN_TYPEN[1]);
		h.waehle("Lage im Tag der Klasse:", "am Anfang");
		h.waehle("Lage im Tag der Lehrkraft:", "nicht am Ende");
		h.setze("Plan der Stunde", 0, 0, "++");
		// Goes back to the coupling node before the second Neue Stunde; that lesson keeps its
		// defaults and shows as (1n).
		h.waehle(h.gui.model.tr_get_node_kopplung(ko));
		h.klick("Neue Stunde");
		return ko;
	}

	void pruefe(int id) throws Exception {
		TreePath ko = h.gui.model.tr_get_node_kopplung(id);
		h.waehle(ko);
		assertEquals("K1", h.text("Kürzel:"));
		assertEquals("Religion", h.text("Anzeigename:"));
		assertEquals("--", h.wert("Plan der Kopplung", 5, 4));
		h.tu(() -> h.gui.tree.expandPath(ko));
		// Child 0 of the expanded coupling is the first lesson, the (2d) one set up in kopplung().
		h.waehle(ko.pathByAddingChild(h.gui.model.getChild(ko.getLastPathComponent(), 0)));
		assertEquals("2", h.gewaehlt("Stunden:", 0));
		assertEquals(Gui.STUNDEN_TYPEN[1], h.gewaehlt("Typ:", 0));
		assertEquals("am Anfang", h.gewaehlt("Lage im Tag der Klasse:", 0));
		assertEquals("nicht am Ende", h.gewaehlt("Lage im Tag der Lehrkraft:", 0));
		assertEquals("++", h.wert("Plan der Stunde", 0, 0));
		D_Stunde_Ko st = (D_Stunde_Ko) h.gewaehlt();
		// Choosing Gui.STUNDEN_TYPEN[1] on the page is stored as Config.STUNDEN_TYP_D.
		assertEquals(Config.STUNDEN_TYP_D, st.typ);
		assertEquals(Config.STUNDEN_LAGE_AM_ANFANG, st.lage_kl);
		assertEquals(Config.STUNDEN_LAGE_NICHT_AM_ENDE, st.lage_le);
		h.waehle(h.gui.model.tr_get_node_kopplungen());
		assertEquals("4", h.wert("Plan aller Kopplungen", 0, -2));
	}

	@Test
	void kopplung_mit_zwei_stunden() throws Exception {
		int ko = kopplung();
		// 3 ws is the sum of both lessons, 2 + 1, and the two lesson rows follow the coupling row
		// directly.
		assertTrue(h.baum().contains("K1 (3 ws)"));
		int i = h.baum().indexOf("K1 (3 ws)");
		assertEquals("(2d)", h.baum().get(i + 1));
		assertEquals("(1n)", h.baum().get(i + 2));

		pruefe(ko);
		h.speichern_und_laden(ordner.resolve("kopplung").toFile());
		// After loading, the couplings node is expanded again and the same id still finds K1.
		h.tu(() -> h.gui.tree.expandPath(h.gui.model.tr_get_node_kopplungen()));
		pruefe(ko);
		assertEquals(0, h.fehler());
	}

	@Test
	void stunde_und_kopplung_loeschen() throws Exception {
		int ko = kopplung();
		// die Stunde (1n) ist gewählt
		h.klick("Löschen");
		// Deleting the one-hour lesson drops the count from 3 to 2 ws and leaves the coupling
		// selected.
		assertTrue(h.baum().contains("K1 (2 ws)"));
		assertFalse(h.baum().contains("(1n)"));
		assertTrue(h.gewaehlt() instanceof D_Kopplung);
		h.klick("Löschen");
		assertTrue(h.baum().contains("Kopplungen (0)"));
		assertTrue(h.gewaehlt() instanceof D_Kopplungen);
		assertEquals(0, h.fehler());
	}
}
