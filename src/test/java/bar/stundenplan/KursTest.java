/*
 * Exercises the course pages through the GUI. schule() adds the teachers, classes, subject, room
 * and coupling that the course tables list. neuer_kurs() creates a course and returns its id.
 * gesetzt() reads whether a name is ticked in one of the course tables. The tests tick and untick
 * entries and check the course label in the tree, shaped like
 * class|teachers|subject|×hours|room|supplement, as well as linked courses, sort order and the
 * handling of lessons.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;


import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * Die Seiten der Kurse, eines Kurses und seiner Stunden
 */
class KursTest extends GuiFall {
	/** Lehrkräfte A und Z, Klassen 5a und 6b, Fach Ma, Raum R1 und Kopplung K1 */
	void schule() throws Exception {
		h.neu(h.gui.model.tr_get_node_lehrkraefte(), "Neue Lehrkraft", "Z");
		h.neu(h.gui.model.tr_get_node_lehrkraefte(), "Neue Lehrkraft", "A");
		h.neu(h.gui.model.tr_get_node_klassen(), "Neue Klasse", "5a");
		h.neu(h.gui.model.tr_get_node_klassen(), "Neue Klasse", "6b");
		h.neu(h.gui.model.tr_get_node_faecher(), "Neues Fach", "Ma");
		h.neu(h.gui.model.tr_get_node_raeume(), "Neuer Raum", "R1");
		h.neu(h.gui.model.tr_get_node_kopplungen(), "Neue Kopplung", "K1");
	}

	int neuer_kurs() throws Exception {
		h.waehle(h.gui.model.tr_get_node_kurse());
		h.klick("Neuer Kurs");
		return ((D_Kurs) h.gewaehlt()).id;
	}

	/**
	 * Looks up the row whose column 0 equals name and returns its column-1 Boolean, running inside
	 * Hilfe.edt; a missing name fails with an AssertionError instead of returning false.
	 */
	boolean gesetzt(int tabelle, String name) throws Exception {
		JTable t = h.gui.kurs_tabellen[tabelle];
		return Hilfe.edt(() -> {
			for (int row = 0; row < t.getRowCount(); row++) if (t.getValueAt(row, 0).equals(name)) return (Boolean) t.getValueAt(row, 1);
			throw new AssertionError("Kein Eintrag " + name);
		});
	}

	@Test
	void kurs_verbinden_und_wieder_loesen() throws Exception {
		schule();
		int id = neuer_kurs();
		h.tippe("Ergänzung:", "x");
		h.waehle("Vertretungsreserven:", "2");
		h.klick("nicht an aufeinanderfolgenden Tagen");
		h.klick("Neue Stunde");
		h.waehle("Stunden:", "3");
		h.waehle(h.gui.model.tr_get_node_kurs(id));

		h.kurs_haken(LEHRKRAEFTE, "A", true);
		h.kurs_haken(LEHRKRAEFTE, "Z", true);
		h.kurs_haken(KLASSEN, "5a", true);
		h.kurs_haken(FACH, "Ma", true);
		h.kurs_haken(RAEUME, "R1", true);
		h.kurs_haken(HOSPITATION, "Z", true);
		// Either teacher order is accepted; ×3 comes from the lesson with Stunden set to 3, and x
		// is the supplement typed earlier.
		assertTrue(h.baum().contains("|5a|A,Z|Ma|×3|R1|x") || h.baum().contains("|5a|Z,A|Ma|×3|R1|x"), h.baum().toString());
		h.kurs_haken(KOPPLUNG, "K1", true);
		D_Kurs ku = (D_Kurs) h.gewaehlt();
		assertEquals("K1", ku.ko_list.getFirst().kuerzel);
		// Once K1 is ticked, the label shows the coupling where the teachers stood.
		assertTrue(ku.toString().startsWith("|5a|K1|"));
		assertTrue(gesetzt(LEHRKRAEFTE, "A") && gesetzt(LEHRKRAEFTE, "Z") && gesetzt(KLASSEN, "5a") && gesetzt(FACH, "Ma") && gesetzt(RAEUME, "R1") && gesetzt(KOPPLUNG, "K1") && gesetzt(HOSPITATION, "Z"));
		assertEquals("x", h.text("Ergänzung:"));
		assertEquals("2", h.gewaehlt("Vertretungsreserven:", 0));
		assertTrue(h.haken("nicht an aufeinanderfolgenden Tagen").isSelected());
		// Unterricht und Hospitation zählen beide für die Lehrkraft
		assertTrue(h.baum().contains("Lehrkräfte (2)"));
		// A teaches 3 hours; Z teaches 3 and observes 3 more, giving 6.
		assertEquals(List.of(3, 6), List.of(ku.le_list.stream().filter(le -> le.kuerzel.equals("A")).findFirst().get().stunden,
				ku.le_list.stream().filter(le -> le.kuerzel.equals("Z")).findFirst().get().stunden));

		// Each pair unticks one entry. Z is ticked in both the teacher and the observation table,
		// and this loop clears only the observation tick.
		int[] tabellen = {LEHRKRAEFTE, KLASSEN, FACH, RAEUME, KOPPLUNG, HOSPITATION};
		String[] namen = {"A", "5a", "Ma", "R1", "K1", "Z"};
		for (int i = 0; i < tabellen.length; i++) {
			h.kurs_haken(tabellen[i], namen[i], false);
			assertFalse(gesetzt(tabellen[i], namen[i]), namen[i]);
		}
		// With Z unticked too, only ×3 and the supplement x remain in the label.
		h.kurs_haken(LEHRKRAEFTE, "Z", false);
		assertEquals("||||×3||x", h.gewaehlt().toString());
		assertEquals(0, h.fehler());
	}

	@Test
	void zwei_kurse_nicht_am_gleichen_tag() throws Exception {
		int a = neuer_kurs();
		h.tippe("Ergänzung:", "a");
		int b = neuer_kurs();
		h.tippe("Ergänzung:", "b");
		// Ticking a on course b also ticks b on course a, and unticking it from a clears it on b
		// as well; ×0 shows neither course has lessons.
		h.kurs_haken(KURSE, "||||×0||a", true);
		assertTrue(gesetzt(KURSE, "||||×0||a"));
		h.waehle(h.gui.model.tr_get_node_kurs(a));
		assertTrue(gesetzt(KURSE, "||||×0||b"));
		h.kurs_haken(KURSE, "||||×0||b", false);
		h.waehle(h.gui.model.tr_get_node_kurs(b));
		assertFalse(gesetzt(KURSE, "||||×0||a"));
		assertEquals(0, h.fehler());
	}

	@Test
	void sortierung_ordnet_die_kurse() throws Exception {
		schule();
		neuer_kurs();
		h.kurs_haken(KLASSEN, "5a", true);
		h.kurs_haken(LEHRKRAEFTE, "Z", true);
		neuer_kurs();
		h.kurs_haken(KLASSEN, "6b", true);
		h.kurs_haken(LEHRKRAEFTE, "A", true);
		h.waehle(h.gui.model.tr_get_node_kurse());
		int i = h.baum().indexOf("Kurse (2)");
		// By default 5a sorts before 6b; sorting by teacher first puts A before Z and so reverses
		// the two rows.
		assertEquals(List.of("|5a|Z||×0||", "|6b|A||×0||"), h.baum().subList(i + 1, i + 3));
		h.waehle("Sortieren nach:", "Lehrkraft, Klasse, Fach");
		assertEquals(List.of("|6b|A||×0||", "|5a|Z||×0||"), h.baum().subList(i + 1, i + 3));
		assertEquals(Config.KURSE_SORTIEREN_NACH_LE_KL_FA, ((D_Kurse) h.gewaehlt()).sortierung);
		assertEquals(0, h.fehler());
	}

	@Test
	void stunden_anlegen_aendern_loeschen() throws Exception {
		int id = neuer_kurs();
		h.klick("Neue Stunde");
		h.waehle("Stunden:", "2");
		h.waehle("Typ:", Gui.STUNDEN_TYPEN[1]);
		h.waehle("Lage im Tag der Klasse:", "nicht am Rand");
		h.waehle("Lage im Tag der Lehrkraft:", "am Ende");
		h.setze("Plan der Stunde", 1, -1, "1");
		D_Stunde st = (D_Stunde) h.gewaehlt();
		// The plan keeps the edited cell as 1,-1 followed by its value 1.
		assertEquals(List.of(2, Config.STUNDEN_TYP_D, Config.STUNDEN_LAGE_NICHT_AM_RAND, Config.STUNDEN_LAGE_AM_ENDE, "1,-1,1"), List.of(st.wochenstunden, st.typ, st.lage_kl, st.lage_le, st.plan));
		h.waehle(h.gui.model.tr_get_node_kurs(id));
		h.klick("Neue Stunde");
		// The second lesson keeps its default of one hour, so the course shows ×3 = 2 + 1.
		assertTrue(h.baum().contains("||||×3||"));
		assertTrue(h.baum().contains("(2d)") && h.baum().contains("(1n)"));
		// The second lesson is still selected, so the first Löschen removes it and selects the
		// course; the second removes the course.
		h.klick("Löschen");
		assertTrue(h.baum().contains("||||×2||"));
		assertTrue(h.gewaehlt() instanceof D_Kurs);
		h.klick("Löschen");
		assertTrue(h.baum().contains("Kurse (0)"));
		assertEquals(0, h.fehler());
	}
}
