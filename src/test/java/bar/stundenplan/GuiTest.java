/*
 * Checks the main window through Hilfe: the initial tree, choosing and testing the solver path,
 * saving and reopening a file, and the error list. Each test starts from the fresh window GuiFall
 * provides and ends by asserting that the error list is empty.
 */
package bar.stundenplan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Das Hauptfenster: Start, Einstellungen, Datei-Menü und Fehlerliste
 */
class GuiTest extends GuiFall {
	@Test
	void start_zeigt_den_baum() throws Exception {
		assertTrue(Hilfe.edt(h.gui.frame::isShowing));
		// A new window shows only the fixed nodes, each group with a count of zero.
		assertEquals(List.of("Wurzel", "Einstellungen", "Schule", "Lehrkräfte (0)", "Klassen (0)", "Fächer (0)", "Räume (0)", "Kopplungen (0)", "Kurse (0)", "Berechnungen (0)"), h.baum());
		assertEquals(0, h.fehler());
	}

	@Test
	void solver_pfad_waehlen_und_testen() throws Exception {
		h.waehle(h.gui.model.tr_get_node_einstellungen());
		// The button opens a file chooser; Hilfe.datei_dialog picks the file in it, and both
		// Config and the text field must then hold that path.
		h.datei_dialog(h.knopf("Pfad auswählen…"), new File("/usr/bin/cryptominisat5"));
		assertEquals("/usr/bin/cryptominisat5", Config.get_solver_crypto_pfad());
		assertEquals("/usr/bin/cryptominisat5", ((JTextField) h.zeile("Pfad zu cryptominisat5:")[0]).getText());

		h.klick("Solver testen");
		JTextArea ausgabe = Hilfe.alle(h.gui.seite, JTextArea.class).get(0);
		// The solver test can take long, so the wait allows up to 600 seconds for its output.
		Hilfe.warte(() -> ausgabe.getText().contains("Solver-Test"), 600);
		assertTrue(Hilfe.edt(ausgabe::getText).contains("test_solver_pigeon_unsat(11) = true"));
		assertTrue(Hilfe.edt(ausgabe::getText).endsWith("Solver-Test bestanden.\n"));
		assertEquals(0, h.fehler());
	}

	@Test
	void speichern_und_laden() throws Exception {
		h.waehle(h.gui.model.tr_get_node_lehrkraefte());
		h.klick("Neue Lehrkraft");
		// The umlaut and the apostrophe must survive saving and loading, which the tree text below
		// checks.
		h.tippe("Kürzel:", "Mü'l");
		File a = ordner.resolve("a.stundenplan").toFile();
		h.datei_dialog(h.menu("Speichern unter…"), a);
		// Saving also remembers the folder of the file.
		assertEquals(ordner.toString(), Config.get_solver_speicher_pfad());

		h.klick("Löschen");
		assertTrue(h.baum().contains("Lehrkräfte (0)"));
		h.datei_dialog(h.menu("Öffnen…"), a);
		h.tu(() -> h.gui.tree.expandPath(h.gui.model.tr_get_node_lehrkraefte()));
		assertTrue(h.baum().contains("Mü'l (0 ws)"));

		File b = ordner.resolve("b.stundenplan").toFile();
		h.datei_dialog(h.menu("Speichern unter…"), b);
		// A reloaded school saves to the same bytes, so the round trip neither loses nor reorders
		// anything.
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
		assertEquals(0, h.fehler());
	}

	@Test
	void fehler_erscheint_und_alle_loeschen_leert_die_liste() throws Exception {
		h.waehle(h.gui.model.tr_get_node_klassen());
		h.klick("Neue Klasse");
		// The code is too long, which adds exactly one error naming the text.
		h.tippe("Kürzel:", "viel zu lang");
		assertEquals(1, h.fehler());
		assertTrue(Hilfe.edt(h.gui.fehler_text::getText).contains("viel zu lang"));

		// The Klassen page has its own Alle löschen button, so the one outside gui.seite, for the
		// error list, is chosen.
		Hilfe.edt(() -> Hilfe.alle(h.gui.frame.getContentPane(), javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Alle löschen") && !h.gui.seite.isAncestorOf(b)).findFirst().get()).doClick();
		assertEquals(0, h.fehler());
		assertEquals("Fehlermeldungen (0)", h.gui.fehlermeldungen.toString());
	}
}
