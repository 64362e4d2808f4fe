/*
 * Drives the real main window from test threads as a user would: every access to Swing goes
 * through edt, which runs a step on the event dispatch thread and returns its result or rethrows
 * its exception. Lookups search the current page gui.seite depth first, by button text, label text
 * or plan border title, and fail with AssertionError when nothing matches. Rows are found by their
 * label, whose next sibling holds the controls, so the field methods act on the page of the node
 * selected last. warte polls a condition until a time limit, which is how calculations and file
 * dialogs are awaited.
 */
package bar.stundenplan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

/**
 * Startet das echte Fenster und bedient es wie ein Benutzer: Knoten wählen, Knöpfe drücken,
 * Felder setzen. Alles läuft auf dem Swing-Thread.
 */
class Hilfe {
	final Gui gui;

	/**
	 * Like Callable: a step on the Swing thread may throw checked exceptions.
	 */
	interface Schritt<T> { T run() throws Exception; }

	Hilfe() throws Exception {
		gui = edt(Gui::new);
	}

	void schliessen() throws Exception {
		edt(() -> { gui.frame.dispose(); return null; });
	}

	@SuppressWarnings("unchecked")
	static <T> T edt(Schritt<T> s) throws Exception {
		// On the dispatch thread the step runs directly, since invokeAndWait must not be called
		// from there.
		if (SwingUtilities.isEventDispatchThread()) return s.run();
		Object[] r = new Object[1];
		Exception[] ex = new Exception[1];
		// invokeAndWait can neither return a value nor pass on a checked exception, so result and
		// exception travel through one-element arrays and the exception is thrown again on the
		// caller's thread. Errors such as AssertionError are not caught here and reach the caller
		// wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = s.run();
			}
			catch (Exception e) {
				ex[0] = e;
			}
		});
		if (ex[0] != null) throw ex[0];
		return (T) r[0];
	}

	void tu(Gui.Aktion a) throws Exception {
		edt(() -> { a.run(); return null; });
	}

	/**
	 * Checks the condition on the dispatch thread every 100 ms; with sekunden 20 it gives up after
	 * about 200 checks by throwing AssertionError.
	 */
	static void warte(BooleanSupplier bedingung, long sekunden) throws Exception {
		long ende = System.currentTimeMillis() + sekunden * 1000;
		while (!edt(bedingung::getAsBoolean)) {
			if (System.currentTimeMillis() > ende) throw new AssertionError("Zeit abgelaufen");
			Thread.sleep(100);
		}
	}

	void waehle(TreePath p) throws Exception {
		tu(() -> gui.tree.setSelectionPath(p));
	}

	Object gewaehlt() throws Exception {
		return edt(gui.tree::getLastSelectedPathComponent);
	}

	/** Die Texte der sichtbaren Zeilen des Baums */
	List<String> baum() throws Exception {
		return edt(() -> {
			List<String> l = new LinkedList<>();
			// Only visible rows are listed, so children of a collapsed node are missing; the list
			// index equals the row number used by getPathForRow.
			for (int i = 0; i < gui.tree.getRowCount(); i++) l.add(gui.tree.getPathForRow(i).getLastPathComponent().toString());
			return l;
		});
	}

	/**
	 * Depth first in component order, without c itself; tests rely on this order when they take
	 * get(0) or get(1).
	 */
	static <T extends Component> List<T> alle(Container c, Class<T> k) {
		List<T> l = new LinkedList<>();
		for (Component kind : c.getComponents()) {
			if (k.isInstance(kind)) l.add(k.cast(kind));
			if (kind instanceof Container) l.addAll(alle((Container) kind, k));
		}
		return l;
	}

	AbstractButton knopf(String text) throws Exception {
		return edt(() -> {
			// The first button in page order with exactly this text wins.
			for (AbstractButton b : alle(gui.seite, AbstractButton.class)) if (b.getText().equals(text)) return b;
			throw new AssertionError("Kein Knopf " + text);
		});
	}

	/** Wählt den Knoten, drückt dort den Knopf „Neu…" und gibt dem neuen Objekt ein Kürzel. */
	void neu(TreePath knoten, String knopf, String kuerzel) throws Exception {
		waehle(knoten);
		klick(knopf);
		if (kuerzel != null) tippe("Kürzel:", kuerzel);
	}

	/** Setzt oder löscht in einer Tabelle des Kurses das Häkchen beim Eintrag mit diesem Namen, wie ein Klick es tut. */
	void kurs_haken(int tabelle, String name, boolean wert) throws Exception {
		// tabelle is an index as in GuiFall; the first row with the name in column 0 gets its
		// check value in column 1 set through the table.
		JTable t = gui.kurs_tabellen[tabelle];
		tu(() -> {
			for (int row = 0; row < t.getRowCount(); row++) {
				if (t.getValueAt(row, 0).equals(name)) {
					t.setValueAt(wert, row, 1);
					return;
				}
			}
			throw new AssertionError("Kein Eintrag " + name);
		});
	}

	void klick(String text) throws Exception {
		AbstractButton b = knopf(text);
		tu(b::doClick);
	}

	/** Die Bedienelemente der Zeile mit dieser Beschriftung */
	Component[] zeile(String beschriftung) throws Exception {
		return edt(() -> {
			for (JLabel l : alle(gui.seite, JLabel.class)) {
				if (!l.getText().equals(beschriftung)) continue;
				Container eltern = l.getParent();
				for (int i = 0; i < eltern.getComponentCount(); i++) {
					if (eltern.getComponent(i) == l) return ((Container) eltern.getComponent(i + 1)).getComponents();
				}
			}
			throw new AssertionError("Keine Zeile " + beschriftung);
		});
	}

	@SuppressWarnings("unchecked")
	void waehle(String beschriftung, int nr, String wert) throws Exception {
		List<JComboBox<String>> l = new LinkedList<>();
		// nr counts only the combo boxes of the row; nr 1 is the second box even when other
		// controls come first.
		for (Component c : zeile(beschriftung)) if (c instanceof JComboBox) l.add((JComboBox<String>) c);
		tu(() -> l.get(nr).setSelectedItem(wert));
	}

	void waehle(String beschriftung, String wert) throws Exception {
		waehle(beschriftung, 0, wert);
	}

	String gewaehlt(String beschriftung, int nr) throws Exception {
		List<String> l = new LinkedList<>();
		for (Component c : zeile(beschriftung)) if (c instanceof JComboBox) l.add((String) ((JComboBox<?>) c).getSelectedItem());
		return l.get(nr);
	}

	void tippe(String beschriftung, String text) throws Exception {
		JTextField tf = (JTextField) zeile(beschriftung)[0];
		tu(() -> {
			// postActionEvent fires the field's action listeners as pressing Enter does.
			tf.setText(text);
			tf.postActionEvent();
		});
	}

	String text(String beschriftung) throws Exception {
		return edt(() -> ((JTextField) zeile(beschriftung)[0]).getText());
	}

	JCheckBox haken(String beschriftung, int nr) throws Exception {
		List<JCheckBox> l = new LinkedList<>();
		for (Component c : zeile(beschriftung)) if (c instanceof JCheckBox) l.add((JCheckBox) c);
		return l.get(nr);
	}

	JCheckBox haken(String text) throws Exception {
		return (JCheckBox) knopf(text);
	}

	/** Der Plan-Editor mit diesem Titel auf der Seite */
	Gui_Plan plan(String titel) throws Exception {
		return edt(() -> {
			// Plan editors are told apart by the title of their titled border.
			for (Gui_Plan p : alle(gui.seite, Gui_Plan.class)) if (((TitledBorder) p.getBorder()).getTitle().equals(titel)) return p;
			throw new AssertionError("Kein Plan " + titel);
		});
	}

	/** Das Auswahlfeld des Eintrags (s, t) im Plan-Editor mit diesem Titel */
	@SuppressWarnings("unchecked")
	JComboBox<String> feld(String titel, int s, int t) throws Exception {
		// s and t are stored boxed in felder, so equals with the autoboxed int matches, including
		// negative summary rows such as s = -1.
		for (Object[] f : plan(titel).felder) if (f[0].equals(s) && f[1].equals(t)) return (JComboBox<String>) f[2];
		throw new AssertionError("Kein Feld " + s + "," + t);
	}

	void setze(String titel, int s, int t, String wert) throws Exception {
		JComboBox<String> cb = feld(titel, s, t);
		// Selecting an item fires the editor's listener, which saves the whole plan text at once.
		tu(() -> cb.setSelectedItem(wert));
	}

	String wert(String titel, int s, int t) throws Exception {
		JComboBox<String> cb = feld(titel, s, t);
		return edt(() -> (String) cb.getSelectedItem());
	}

	/** Speichert die Schule in eine Datei und lädt sie wieder. */
	void speichern_und_laden(File datei) throws Exception {
		datei_dialog(menu("Speichern unter…"), datei);
		datei_dialog(menu("Öffnen…"), datei);
	}

	int fehler() throws Exception {
		// The number of entries under the error list node.
		return edt(gui.fehlermeldungen::getChildCount);
	}

	/** Öffnet mit dem Menüpunkt oder Knopf einen Dateidialog und wählt dort die Datei. */
	void datei_dialog(AbstractButton oeffner, File datei) throws Exception {
		// invokeLater, because the chooser dialog is modal and would block an invokeAndWait until
		// it closes.
		SwingUtilities.invokeLater(oeffner::doClick);
		JFileChooser[] fc = new JFileChooser[1];
		// Polls all windows until one shows a file chooser; if several do, the last one found is
		// used.
		warte(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !alle(w, JFileChooser.class).isEmpty()) fc[0] = alle(w, JFileChooser.class).get(0);
			}
			return fc[0] != null;
		}, 20);
		tu(() -> {
			fc[0].setSelectedFile(datei);
			fc[0].approveSelection();
		});
		// Waits until the dialog is gone, then runs an empty step so events queued by the approval
		// are handled before returning.
		warte(() -> !fc[0].isShowing(), 20);
		edt(() -> null);
	}

	JMenuItem menu(String text) throws Exception {
		return edt(() -> {
			// Looks only in the first menu of the menu bar.
			for (JMenuItem mi : alle(gui.frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class)) if (mi.getText().equals(text)) return mi;
			throw new AssertionError("Kein Menüpunkt " + text);
		});
	}
}
