/*
 * Checks the group pages of classes, subjects and rooms: creating entries, the text and order of
 * the entries in the tree, their plan editors, and deleting one entry or all of them, with the
 * group-wide plan kept when a single entry goes.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Die Seiten der Klassen, Fächer und Räume
 */
class KlassenFaecherRaeumeTest extends GuiFall {
	/** Die sichtbaren Zeilen des Baums nach dem Knoten mit diesem Text */
	List<String> unter(String knoten, int anzahl) throws Exception {
		// Assumes the node is expanded and that anzahl rows follow it; where its children end is
		// not checked.
		List<String> baum = h.baum();
		int i = baum.indexOf(knoten);
		return baum.subList(i + 1, i + 1 + anzahl);
	}

	@Test
	void klassen() throws Exception {
		h.waehle(h.gui.model.tr_get_node_klassen());
		// The space after the comma must not end up in the class names.
		h.tippe("Präfixe (mit Komma getrennt, z.B. 5,6):", "5, 6");
		h.tippe("Suffixe (mit Komma getrennt, z.B. a,b):", "a,b");
		h.klick("Standardklassen erzeugen");
		// Each prefix is combined with each suffix: 2 * 2 = 4 classes.
		assertEquals(List.of("5a (0 ws)", "5b (0 ws)", "6a (0 ws)", "6b (0 ws)"), unter("Klassen (4)", 4));
		h.setze("Plan aller Klassen", 0, 0, "--");

		h.klick("Neue Klasse");
		h.tippe("Kürzel:", "7c");
		h.setze("Plan der Klasse", 1, 2, "-+");
		assertEquals("7c (0 ws)", unter("Klassen (5)", 5).get(4));
		// The stored plan holds only the non-empty field, as s,t,value.
		assertEquals("1,2,-+", ((D_Klasse) h.gewaehlt()).plan);

		h.klick("Löschen");
		assertTrue(h.baum().contains("Klassen (4)"));
		// Deleting a class leaves the plan of all classes as it was.
		assertEquals("--", h.wert("Plan aller Klassen", 0, 0));
		h.klick("Alle löschen");
		assertTrue(h.baum().contains("Klassen (0)"));
		assertEquals(0, h.fehler());
	}

	@Test
	void faecher() throws Exception {
		h.waehle(h.gui.model.tr_get_node_faecher());
		h.klick("Standardfächer Grundschule");
		assertEquals(List.of("D (0 ws)", "En (0 ws)", "Ku (0 ws)", "Ma (0 ws)", "Mu (0 ws)", "Re (0 ws)", "Sa (0 ws)", "Sp (0 ws)"), unter("Fächer (8)", 8));

		h.klick("Neues Fach");
		h.tippe("Kürzel:", "Wu");
		h.tippe("Anzeigename:", "Werken");
		assertEquals("Wu (0 ws)", unter("Fächer (9)", 9).get(8));
		assertEquals("Werken", ((D_Fach) h.gewaehlt()).anzeigename);

		h.klick("Löschen");
		assertTrue(h.baum().contains("Fächer (8)"));
		h.klick("Alle löschen");
		assertTrue(h.baum().contains("Fächer (0)"));
		assertEquals(0, h.fehler());
	}

	@Test
	void raeume() throws Exception {
		h.waehle(h.gui.model.tr_get_node_raeume());
		// s = -1 is a summary row below the grid, which only plan-mode editors have; a number is
		// chosen there.
		h.setze("Plan aller Räume", -1, 0, "3");
		h.klick("Neuer Raum");
		h.tippe("Kürzel:", "R2");
		h.setze("Plan des Raums", 0, 4, "+-");
		h.waehle(h.gui.model.tr_get_node_raeume());
		h.klick("Neuer Raum");
		h.tippe("Kürzel:", "R1");
		// R1 is listed before R2 although it was created later.
		assertEquals(List.of("R1", "R2"), unter("Räume (2)", 2));

		// Rows are selected by their index in the visible tree.
		h.waehle(h.gui.tree.getPathForRow(h.baum().indexOf("R2")));
		assertEquals("+-", h.wert("Plan des Raums", 0, 4));
		h.klick("Löschen");
		assertEquals(List.of("R1"), unter("Räume (1)", 1));
		assertEquals("3", h.wert("Plan aller Räume", -1, 0));
		h.klick("Alle löschen");
		assertTrue(h.baum().contains("Räume (0)"));
		assertEquals(0, h.fehler());
	}
}
