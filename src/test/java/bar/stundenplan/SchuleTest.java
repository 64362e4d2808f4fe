/*
 * Checks the school page and its plan editors through the GUI. ZAHLEN pairs each number chooser
 * with a chosen value, and pruefe_einstellungen() checks those values together with fixed tick
 * patterns. The test that sets them must therefore click the same indices. Other tests check how
 * many fields a plan has for a given size, how entered cells are stored as strings in D_Schule,
 * and that clearing all plans keeps the minimum values.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Seite der Schule und der Plan-Editor
 */
class SchuleTest extends GuiFall {
	@BeforeEach
	void seite() throws Exception {
		h.waehle(h.gui.model.tr_get_node_schule());
	}

	/**
	 * Map.of gives no fixed iteration order, so the choosers are set and checked in an unspecified
	 * order.
	 */
	static final Map<String, String> ZAHLEN = Map.of(
			"Wochentage:", "6",
			"Stunden pro Tag:", "8",
			"Springstunden pro Tag höchstens:", "2",
			"Springstunden pro Woche höchstens:", "5",
			"Präsenz pro Tag höchstens (erste bis letzte Stunde):", "7",
			"Lehrkräfte: Stunden pro Tag mindestens:", "3",
			"Lehrkräfte: Stunden in Folge höchstens:", "4");

	void pruefe_einstellungen() throws Exception {
		for (Map.Entry<String, String> e : ZAHLEN.entrySet()) assertEquals(e.getValue(), h.gewaehlt(e.getKey(), 0), e.getKey());
		// Six boxes with even indices ticked and seven with odd indices ticked match the clicks in
		// the test, so each box is expected to start unticked.
		for (int i = 0; i < 6; i++) assertEquals(i % 2 == 0, h.haken("Keine Einzelstunde in Stunde:", i).isSelected(), "Einzelstunde " + (i + 1));
		for (int i = 0; i < 7; i++) assertEquals(i % 2 == 1, h.haken("Kein Übergang zwischen den Stunden:", i).isSelected(), "Übergang " + (i + 1));
		assertEquals("1", h.gewaehlt("Zweistündige Kurse nicht an aufeinanderfolgenden Tagen, mindestens:", 0));
	}

	@Test
	void jede_einstellung_bleibt_gespeichert() throws Exception {
		// ein Kurs mit zwei Stunden, damit „nicht aufeinanderfolgend" bis 1 gewählt werden kann
		h.waehle(h.gui.model.tr_get_node_kurse());
		h.klick("Neuer Kurs");
		int kurs = ((D_Kurs) h.gewaehlt()).id;
		h.klick("Neue Stunde");
		h.waehle(h.gui.model.tr_get_node_kurs(kurs));
		h.klick("Neue Stunde");

		h.waehle(h.gui.model.tr_get_node_schule());
		for (Map.Entry<String, String> e : ZAHLEN.entrySet()) h.waehle(e.getKey(), e.getValue());
		for (int i = 0; i < 6; i++) if (i % 2 == 0) h.tu(h.haken("Keine Einzelstunde in Stunde:", i)::doClick);
		for (int i = 0; i < 7; i++) if (i % 2 == 1) h.tu(h.haken("Kein Übergang zwischen den Stunden:", i)::doClick);
		h.waehle("Zweistündige Kurse nicht an aufeinanderfolgenden Tagen, mindestens:", "1");
		pruefe_einstellungen();

		// Selecting another node and then the school again shows the page anew. The second check
		// reads the values back after a page switch, and the third after saving and loading.
		h.waehle(h.gui.model.tr_get_node_einstellungen());
		h.waehle(h.gui.model.tr_get_node_schule());
		pruefe_einstellungen();

		h.speichern_und_laden(ordner.resolve("schule").toFile());
		pruefe_einstellungen();
		assertEquals(0, h.fehler());
	}

	@Test
	void plan_folgt_tagen_und_stunden() throws Exception {
		h.waehle("Wochentage:", "3");
		h.waehle("Stunden pro Tag:", "4");
		// Planmodus: Zellen, vier Felder je Stunde und zwei je Tag
		assertEquals(3 * 4 + 4 * 4 + 2 * 3, h.plan("Plan der Schule").felder.size());
		// Minimalmodus: Zellen, zwei Felder je Stunde und eines je Tag
		assertEquals(3 * 4 + 2 * 4 + 3, h.plan("Vertretungsreserven").felder.size());
		// The options plan uses the same minimal layout, so it also has 23 fields.
		assertEquals(3 * 4 + 2 * 4 + 3, h.plan("Vertretungsoptionen").felder.size());
	}

	@Test
	void plan_eingeben_liest_sich_wieder() throws Exception {
		h.setze("Plan der Schule", 0, 1, "+-");
		h.setze("Plan der Schule", -2, 4, "2");
		h.setze("Plan der Schule", -1, 4, "5");
		h.setze("Plan der Schule", 2, -1, "1");
		h.setze("Plan der Schule", 2, -2, "4");
		h.setze("Plan der Schule", 3, -4, "6");
		h.setze("Plan der Schule", 3, -3, "9");
		h.setze("Vertretungsreserven", 5, 0, "3");
		h.setze("Vertretungsreserven", -2, 2, "1");
		h.setze("Vertretungsoptionen", 1, -1, "2");
		h.setze("Vertretungsoptionen", 1, -4, "1");
		D_Schule sc = h.gui.model.get_d_schule();
		// Each cell is stored as x,y,value, and cells are joined by semicolons. The order is not
		// the input order: -2,4 was set second but comes after 3,-3.
		assertEquals("0,1,+-;2,-1,1;2,-2,4;3,-4,6;3,-3,9;-2,4,2;-1,4,5", sc.plan);
		// The two minimal plans are stored separately in planV and planO, in the same format.
		assertEquals("5,0,3;-2,2,1", sc.planV);
		assertEquals("1,-1,2;1,-4,1", sc.planO);

		// leer gewählt schreibt keinen Eintrag
		h.setze("Plan der Schule", 2, -1, "");
		// Only the 2,-1,1 entry is gone; the other entries keep their order.
		assertEquals("0,1,+-;2,-2,4;3,-4,6;3,-3,9;-2,4,2;-1,4,5", sc.plan);

		h.waehle(h.gui.model.tr_get_node_einstellungen());
		h.waehle(h.gui.model.tr_get_node_schule());
		assertEquals("+-", h.wert("Plan der Schule", 0, 1));
		// An untouched cell reads back as an empty string.
		assertEquals("", h.wert("Plan der Schule", 0, 0));
		assertEquals("9", h.wert("Plan der Schule", 3, -3));
		assertEquals("5", h.wert("Plan der Schule", -1, 4));
		assertEquals("3", h.wert("Vertretungsreserven", 5, 0));
		assertEquals("2", h.wert("Vertretungsoptionen", 1, -1));
		assertEquals(0, h.fehler());
	}

	@Test
	void alle_plaene_loeschen() throws Exception {
		h.setze("Plan der Schule", 0, 0, "++");
		h.setze("Vertretungsreserven", 0, 0, "1");
		h.waehle(h.gui.model.tr_get_node_lehrkraefte());
		h.setze("Plan aller Lehrkräfte", 1, 1, "--");
		h.klick("Neue Lehrkraft");
		h.setze("Plan der Lehrkraft", 2, 2, "-+");
		Object le = h.gewaehlt();

		h.waehle(h.gui.model.tr_get_node_schule());
		// One click on the school page clears the school plan, the all-teachers plan and each
		// teacher's own plan.
		h.klick("Alle Pläne löschen");
		assertEquals("", h.wert("Plan der Schule", 0, 0));
		assertEquals("", h.gui.model.get_d_schule().plan);
		// die Minimalwerte sind keine Pläne und bleiben
		assertEquals("1", h.wert("Vertretungsreserven", 0, 0));
		h.waehle(h.gui.model.tr_get_node_lehrkraefte());
		assertEquals("", h.wert("Plan aller Lehrkräfte", 1, 1));
		h.waehle(h.gui.model.tr_get_node_lehrkraft(((D_Lehrkraft) le).id));
		assertEquals("", h.wert("Plan der Lehrkraft", 2, 2));
		// The teacher is still there and selectable after its plan is cleared.
		assertTrue(h.gewaehlt() instanceof D_Lehrkraft);
		assertEquals(0, h.fehler());
	}
}
