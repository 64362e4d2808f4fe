/*
 * Every control callback runs through tu, which hands any exception to handle_exception as a new
 * entry in the error tree instead of letting it escape the event thread. Pages are built fresh by
 * zeige each time a node is shown, and each callback holds the id captured at build time. When the
 * Model reshapes its tree it calls the pre hook, changes the tree, then calls the post hook. The
 * pre hook records the expanded paths and the selection, and the post hook maps them onto the
 * current node objects with aktuell. The flag baum_laedt mutes the tree's selection listener
 * during such programmatic changes, so each page is built once, by an explicit zeige call.
 */
package bar.stundenplan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Hauptfenster: links der Baum auf dem Model und die Fehlermeldungen, rechts die Seite des
 * gewählten Knotens. Jedes Bedienelement ruft die db_… Methode des Models mit der id des Objekts
 * der Seite.
 */
public class Gui {

	/** Eine Aktion eines Bedienelements; ihre Fehler landen in den Fehlermeldungen. */
	interface Aktion { void run() throws Exception; }

	/** Eine Aktion, die den neuen Wert eines Bedienelements übernimmt. */
	interface Wert<T> { void run(T wert) throws Exception; }

	/** Größte Stundenzahl, die die Auswahlfelder anbieten */
	static final int MAX_STUNDEN = 12;

	/**
	 * The index picked here is translated in seite_stunde: index 1 becomes Config.STUNDEN_TYP_D
	 * and index 0 becomes Config.STUNDEN_TYP_N, so the order of these two entries matters.
	 */
	static final String[] STUNDEN_TYPEN = {"n (jede Woche)", "d (doppelt, in einer der zwei Wochen)"};
	/**
	 * The selected index is passed to the Model unchanged as the lage value, so the position of
	 * each text decides which value is stored.
	 */
	static final String[] STUNDEN_LAGEN = {"egal", "am Anfang", "nicht am Anfang", "am Ende", "nicht am Ende", "am Rand", "nicht am Rand"};
	/**
	 * The selected index is passed unchanged to db_kua_sortiere_nach as the sort order, so
	 * reordering these texts changes which ordering each choice requests.
	 */
	static final String[] KURSE_SORTIERUNGEN = {"Klasse, Fach, Lehrkraft", "Klasse, Lehrkraft, Fach", "Lehrkraft, Klasse, Fach", "Lehrkraft, Fach, Klasse", "Fach, Klasse, Lehrkraft", "Fach, Lehrkraft, Klasse"};

	final JFrame frame;
	final Model model;
	final JTree tree;
	final JPanel seite = new JPanel(new BorderLayout());

	/**
	 * Root of the error tree. New messages are appended under it through fehler_model, so that the
	 * tree view is notified of the insertion.
	 */
	final D_Fehlermeldungen fehlermeldungen = new D_Fehlermeldungen();
	final DefaultTreeModel fehler_model = new DefaultTreeModel(fehlermeldungen);
	final JTree fehler_tree = new JTree(fehler_model);
	/**
	 * Shows the full stack trace of the message selected in fehler_tree, or nothing when the root
	 * is selected.
	 */
	final JTextArea fehler_text = new JTextArea(6, 30);

	// Die sieben Tabellen eines Kurses; sie hängen an den Tabellenmodellen des Models und werden
	// von jeder Kurs-Seite wiederverwendet.
	final JTable[] kurs_tabellen;

	// Zustand des Baums über ein Neuladen des Models hinweg
	private List<TreePath> gemerkt_offen = List.of();
	/**
	 * Selection at the time of the pre hook; null when nothing was selected, in which case the
	 * post hook selects nothing.
	 */
	private TreePath gemerkt_auswahl;
	/**
	 * While true, the tree selection listener ignores events, so a selection set by code does not
	 * rebuild the page on its own; the code that set the flag calls zeige itself when a page is
	 * needed.
	 */
	private boolean baum_laedt = false;

	/**
	 * The window is built on the Swing event thread; if the constructor throws, the trace is
	 * printed and the process exits with status 1.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			try {
				new Gui();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				System.exit(1);
			}
		});
	}

	Gui() throws Exception {
		// Replaces every UI default whose key ends in ".font" with the normal sans font. This runs
		// before any component below exists, because Swing components read these defaults when
		// they are created.
		for (Object key : Collections.list(UIManager.getDefaults().keys())) {
			if (key.toString().endsWith(".font")) UIManager.put(key, new FontUIResource(Config.FONT_NORMAL_SANS));
		}

		model = new Model(this);
		// The Model serves as the tree's model, so the nodes shown are the Model's own objects,
		// and zeige receives them directly.
		tree = new JTree(model);
		tree.addTreeSelectionListener(e -> {
			// A deselection yields a null path and leaves the current page as it is; selections
			// made while baum_laedt is set are skipped here.
			if (!baum_laedt && tree.getSelectionPath() != null) zeige(tree.getSelectionPath().getLastPathComponent());
		});

		// Created once for the lifetime of the window; seite_kurs reloads the table models and
		// wraps these same instances in new scroll panes.
		kurs_tabellen = new JTable[7];
		TableModel[] tm = {model.table_model_kurs_lehrer, model.table_model_kurs_klasse, model.table_model_kurs_fach, model.table_model_kurs_raum, model.table_model_kurs_kopplung, model.table_model_kurs_kurs, model.table_model_kurs_hosp};
		for (int i = 0; i < tm.length; i++) {
			// removeColumn hides model column 2 from the view only. The TableModel still holds it,
			// so code that reads the model by index keeps seeing the id.
			kurs_tabellen[i] = new JTable(tm[i]);
			// Die dritte Spalte hält nur die id des Eintrags.
			kurs_tabellen[i].removeColumn(kurs_tabellen[i].getColumnModel().getColumn(2));
		}

		fehler_text.setEditable(false);
		fehler_text.setFont(Config.FONT_NORMAL_MONO);
		// Any node that is not a D_Fehlermeldung, such as the root, clears the text. Moving the
		// caret to 0 scrolls a long trace back to its first line.
		fehler_tree.addTreeSelectionListener(e -> {
			Object fm = fehler_tree.getLastSelectedPathComponent();
			fehler_text.setText(fm instanceof D_Fehlermeldung ? ((D_Fehlermeldung) fm).get_error_message() : "");
			fehler_text.setCaretPosition(0);
		});
		JPanel fehler = new JPanel(new BorderLayout());
		JScrollPane fehler_liste = new JScrollPane(fehler_tree);
		fehler_liste.setPreferredSize(new Dimension(300, 120));
		fehler.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, fehler_liste, new JScrollPane(fehler_text)), BorderLayout.CENTER);
		fehler.add(knopf("Alle löschen", () -> {
			fehlermeldungen.click_clear_all();
			// Without reload the tree view would keep showing the nodes that click_clear_all
			// removed.
			fehler_model.reload();
		}), BorderLayout.SOUTH);

		JSplitPane links = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), fehler);
		// The tree pane takes 70 percent of any extra height when the window is resized, and the
		// error pane takes the rest.
		links.setResizeWeight(0.7);
		JPanel oben = new JPanel(new BorderLayout());
		// Placing the page at NORTH keeps it at its preferred height instead of stretching it to
		// the viewport; zeige adds it at WEST for the same effect on width.
		oben.add(seite, BorderLayout.NORTH);
		JSplitPane haupt = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, links, new JScrollPane(oben));
		haupt.setDividerLocation(350);

		JMenu datei = new JMenu("Datei");
		datei.add(menu("Öffnen…", () -> {
			File f = datei_waehlen(true);
			// A cancelled dialog returns null, and nothing is loaded. After a load, the Schule
			// node is selected, focused and expanded, which also rebuilds its page.
			if (f != null) {
				model.db_load_from_file(f);
				gui_select_path(model.tr_get_node_schule(), true, true);
			}
		}));
		datei.add(menu("Speichern unter…", () -> {
			File f = datei_waehlen(false);
			// A cancelled dialog returns null, and nothing is written.
			if (f != null) model.db_save_to_file(f);
		}));
		datei.add(menu("Beenden", () -> System.exit(0)));
		JMenuBar bar = new JMenuBar();
		bar.add(datei);

		frame = new JFrame(ConfigS.TITLE);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar(bar);
		frame.add(haupt);
		Config.screen_center(frame, 0.8);

		model.db_connect_and_create();
		// The first page is built after db_connect_and_create and before the frame is shown, so
		// the window appears with the Schule page already filled in.
		gui_select_path(model.tr_get_node_schule(), true, true);
		frame.setVisible(true);
	}

	/*
	* Vom Model gerufen
	*/

	public void gui_tree_structure_changed_pre(boolean select_same) {
		// Setting the flag first mutes the selection listener for every selection event the
		// Model's change may fire until the post hook clears it.
		baum_laedt = true;
		Enumeration<TreePath> offen = tree.getExpandedDescendants(model.tr_get_node_root());
		// getExpandedDescendants returns null when the root itself is not expanded; an empty list
		// then lets the post hook expand nothing.
		gemerkt_offen = offen == null ? List.of() : Collections.list(offen);
		gemerkt_auswahl = tree.getSelectionPath();
	}

	/**
	 * Öffnet die gemerkten Pfade wieder und wählt den gemerkten Knoten, oder, wenn er fort ist,
	 * seinen nächsten noch stehenden Vorfahren, dessen Seite dann neu gezeigt wird.
	 */
	public void gui_tree_structure_changed_post(boolean select_same) {
		for (TreePath p : gemerkt_offen) {
			// A remembered path is reopened only if the Model still has it; aktuell swaps the old
			// node objects for the current ones, so the JTree receives objects from the current
			// model.
			if (model.tr_path_exists(p)) tree.expandPath(aktuell(p));
		}
		// When the remembered node is gone, aktuell returns its deepest surviving ancestor. For
		// example, root, Fächer, Fach 5 with Fach 5 deleted comes back as root, Fächer.
		TreePath p = gemerkt_auswahl == null ? null : aktuell(gemerkt_auswahl);
		if (p != null) tree.setSelectionPath(p);
		// The flag is cleared before zeige so that later user clicks rebuild pages again.
		baum_laedt = false;
		// The page is rebuilt if the caller asks for it, or if the selection fell back to an
		// ancestor. In the example above, 2 path components against 3 remembered shows the Fächer
		// page even with select_same false.
		if (p != null && (select_same || p.getPathCount() < gemerkt_auswahl.getPathCount())) zeige(p.getLastPathComponent());
	}

	/**
	 * Wählt den Pfad, macht ihn sichtbar und zeigt seine Seite; fokus gibt dem Baum den Fokus,
	 * aufklappen öffnet den Knoten.
	 */
	public void gui_select_path(TreePath tp, boolean fokus, boolean aufklappen) {
		// The flag keeps the listener from building the page during setSelectionPath, so the page
		// is built exactly once by the zeige call at the end, even when the path was already
		// selected.
		baum_laedt = true;
		tree.setSelectionPath(tp);
		tree.scrollPathToVisible(tp);
		baum_laedt = false;
		if (aufklappen) tree.expandPath(tp);
		if (fokus) tree.requestFocusInWindow();
		zeige(tp.getLastPathComponent());
	}

	/**
	 * Kann aus dem Thread des Solvers kommen und wird deshalb an den Swing-Thread übergeben.
	 */
	public void handle_exception(Exception ex) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// The exception is re-posted to the event thread and handled there later; this call
			// returns at once.
			SwingUtilities.invokeLater(() -> handle_exception(ex));
			return;
		}
		StringWriter text = new StringWriter();
		ex.printStackTrace(new PrintWriter(text));
		// The exception's toString becomes the label in the tree, and the printed stack trace
		// becomes the text shown when the entry is selected.
		D_Fehlermeldung fm = new D_Fehlermeldung(ex.toString(), text.toString());
		// Inserting at the child count appends the message after all existing ones; going through
		// fehler_model notifies the tree view.
		fehler_model.insertNodeInto(fm, fehlermeldungen, fehlermeldungen.getChildCount());
		fehler_model.nodeChanged(fehlermeldungen);
		// Selecting the new entry fires fehler_tree's listener, which puts its stack trace into
		// fehler_text.
		fehler_tree.setSelectionPath(new TreePath(fm.getPath()));
	}

	/**
	 * Derselbe Pfad aus den Objekten, die das Model jetzt hält, so weit er noch steht.
	 */
	private TreePath aktuell(TreePath alt) {
		// The walk starts at the current root and skips index 0 of the old path, so the root is
		// kept even when nothing below it survives.
		TreePath p = model.tr_get_node_root();
		for (int i = 1; i < alt.getPathCount(); i++) {
			Object eltern = p.getLastPathComponent();
			Object kind = alt.getPathComponent(i);
			// The walk stops at the first level whose old node the current parent no longer has,
			// so everything deeper is dropped with it.
			if (!model.getHasChild(eltern, kind)) break;
			// The child at the matching index is fetched from the Model, so the returned path
			// holds the current objects, not the old ones.
			p = p.pathByAddingChild(model.getChild(eltern, model.getIndexOfChild(eltern, kind)));
		}
		return p;
	}

	/*
	* Hilfen für die Seiten
	*/

	void tu(Aktion a) {
		// Any exception from the action goes to handle_exception and is not rethrown, so one
		// failing control does not stop the listeners that follow it.
		try {
			a.run();
		}
		catch (Exception ex) {
			handle_exception(ex);
		}
	}

	/** Baut die Seite des gewählten Knotens neu, z.B. wenn sich Tage oder Stunden geändert haben. */
	void neu_zeigen() {
		Object knoten = tree.getLastSelectedPathComponent();
		// With nothing selected in the tree, nothing is rebuilt.
		if (knoten != null) zeige(knoten);
	}

	JMenuItem menu(String text, Aktion a) {
		JMenuItem mi = new JMenuItem(text);
		mi.addActionListener(e -> tu(a));
		return mi;
	}

	JButton knopf(String text, Aktion a) {
		JButton b = new JButton(text);
		b.addActionListener(e -> tu(a));
		return b;
	}

	JCheckBox haken(String text, boolean wert, Wert<Boolean> a) {
		JCheckBox cb = new JCheckBox(text, wert);
		// The state is read after the click has toggled it, so the action receives the new value.
		cb.addActionListener(e -> tu(() -> a.run(cb.isSelected())));
		return cb;
	}

	/** Auswahl der Zahlen min bis max; ein Wert außerhalb zeigt das leere Feld. */
	JComboBox<String> zahl(int min, int max, int wert, Wert<Integer> a) {
		JComboBox<String> cb = new JComboBox<>();
		Config.add_items(cb, true, min, max);
		// The selection is set before the listener is attached, so showing the stored value does
		// not call the action.
		cb.setSelectedItem("" + wert);
		cb.addActionListener(e -> {
			String s = (String) cb.getSelectedItem();
			// A null or empty entry is not passed on; a parse failure would surface through tu as
			// an error entry.
			if (s != null && !s.isEmpty()) tu(() -> a.run(Integer.parseInt(s)));
		});
		return cb;
	}

	/** Auswahl eines Textes; übernommen wird sein Index. */
	JComboBox<String> liste(String[] texte, int index, Wert<Integer> a) {
		JComboBox<String> cb = new JComboBox<>(texte);
		// An out-of-range stored index, for example 9 for a seven-entry list, shows entry 0
		// instead; the Model is not told until the user picks something.
		cb.setSelectedIndex(index >= 0 && index < texte.length ? index : 0);
		cb.addActionListener(e -> tu(() -> a.run(cb.getSelectedIndex())));
		return cb;
	}

	/** Textfeld, das seinen Text bei Enter und beim Verlassen übernimmt, wenn er sich geändert hat. */
	JTextField text(String wert, Wert<String> a) {
		JTextField tf = new JTextField(wert, 20);
		// A one-element array gives the lambdas a mutable holder for the last text they passed on.
		final String[] alt = {wert};
		Runnable uebernehmen = () -> {
			String neu = tf.getText();
			// Enter followed by leaving the field calls the action only once: typing "Ma" and
			// pressing Enter stores "Ma" in alt, so the focus loss that follows finds no change.
			if (!neu.equals(alt[0])) {
				// alt is updated before the action runs, so a failing action is not retried when
				// the field later loses focus.
				alt[0] = neu;
				tu(() -> a.run(neu));
			}
		};
		tf.addActionListener(e -> uebernehmen.run());
		tf.addFocusListener(new FocusAdapter() {
			@Override public void focusLost(FocusEvent e) {
				uebernehmen.run();
			}
		});
		return tf;
	}

	File datei_waehlen(boolean oeffnen) {
		// The dialog opens in the folder remembered from the last approved choice.
		JFileChooser fc = new JFileChooser(Config.get_solver_speicher_pfad());
		Config.setFileChooserFont(fc.getComponents(), Config.FONT_NORMAL_SANS);
		int antwort = oeffnen ? fc.showOpenDialog(frame) : fc.showSaveDialog(frame);
		// A cancel or a dialog error returns null, and the remembered folder stays as it was.
		if (antwort != JFileChooser.APPROVE_OPTION) return null;
		Config.set_solver_speicher_pfad(fc.getSelectedFile().getParent());
		return fc.getSelectedFile();
	}

	/** Eine Seite: Überschrift, dann Zeilen aus Beschriftung und Bedienelementen. */
	static final class Seite extends JPanel {
		/**
		 * One constraints object serves every row; GridBagLayout copies the constraints on add, so
		 * changing the fields afterwards does not move components already added.
		 */
		private final GridBagConstraints gbc = new GridBagConstraints();

		Seite(String titel) {
			super(new GridBagLayout());
			// Row 0 holds the title; zeile and voll each advance gridy by one, so rows appear in
			// the order the calls are chained.
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(3, 5, 3, 5);
			JLabel l = new JLabel(titel);
			l.setFont(Config.FONT_HEADER);
			voll(l);
		}

		/**
		 * The label goes in column 0, and all given components share one left-aligned panel in
		 * column 1, so a row can hold any number of controls.
		 */
		Seite zeile(String text, JComponent... cs) {
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			add(new JLabel(text), gbc);
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			for (JComponent c : cs) p.add(c);
			gbc.gridx = 1;
			add(p, gbc);
			gbc.gridy++;
			return this;
		}

		/**
		 * The component spans both columns; gridwidth is set back to 1 by the next zeile call.
		 */
		Seite voll(JComponent c) {
			gbc.gridx = 0;
			gbc.gridwidth = 2;
			add(c, gbc);
			gbc.gridy++;
			return this;
		}
	}

	/*
	* Die Seiten
	*/

	void zeige(Object knoten) {
		// The old page is removed first, so a page whose build throws leaves an empty area and an
		// error entry instead of stale controls.
		seite.removeAll();
		try {
			JComponent c = baue_seite(knoten);
			// Node types without a page make baue_seite return null, and the area stays empty.
			if (c != null) seite.add(c, BorderLayout.WEST);
		}
		catch (Exception ex) {
			handle_exception(ex);
		}
		// After removeAll and add, Swing needs revalidate for a new layout and repaint to clear
		// the old pixels.
		seite.revalidate();
		seite.repaint();
	}

	/**
	 * Checks run in the order written and the first matching type wins; any other object yields
	 * null.
	 */
	JComponent baue_seite(Object k) throws Exception {
		if (k instanceof D_Einstellungen) return seite_einstellungen();
		if (k instanceof D_Schule) return seite_schule((D_Schule) k);
		if (k instanceof D_Lehrkraefte) return seite_lehrkraefte((D_Lehrkraefte) k);
		if (k instanceof D_Lehrkraft) return seite_lehrkraft((D_Lehrkraft) k);
		if (k instanceof D_Klassen) return seite_klassen((D_Klassen) k);
		if (k instanceof D_Klasse) return seite_klasse((D_Klasse) k);
		if (k instanceof D_Faecher) return seite_faecher();
		if (k instanceof D_Fach) return seite_fach((D_Fach) k);
		if (k instanceof D_Raeume) return seite_raeume((D_Raeume) k);
		if (k instanceof D_Raum) return seite_raum((D_Raum) k);
		if (k instanceof D_Kopplungen) return seite_kopplungen((D_Kopplungen) k);
		if (k instanceof D_Kopplung) return seite_kopplung((D_Kopplung) k);
		if (k instanceof D_Stunde_Ko) return seite_stunde_ko((D_Stunde_Ko) k);
		if (k instanceof D_Kurse) return seite_kurse((D_Kurse) k);
		if (k instanceof D_Kurs) return seite_kurs((D_Kurs) k);
		if (k instanceof D_Stunde) return seite_stunde((D_Stunde) k);
		if (k instanceof D_Berechnungen) return seite_berechnungen((D_Berechnungen) k);
		if (k instanceof D_Berechnung) return seite_berechnung((D_Berechnung) k);
		return null;
	}

	JComponent seite_einstellungen() {
		JTextField pfad = new JTextField(Config.get_solver_crypto_pfad(), 30);
		pfad.setEditable(false);
		JTextArea ausgabe = new JTextArea(20, 60);
		ausgabe.setEditable(false);
		ausgabe.setFont(Config.FONT_NORMAL_MONO);
		JButton testen = new JButton("Solver testen");
		// The button stays disabled until the worker's result has been appended, so a second test
		// cannot start while one is running.
		testen.addActionListener(e -> {
			testen.setEnabled(false);
			ausgabe.setText("");
			// The solver test runs on its own thread to keep the window responsive; its final line
			// is posted back to the event thread.
			new Thread(() -> {
				boolean ok = model.click_test_solver(ausgabe, 1);
				SwingUtilities.invokeLater(() -> {
					ausgabe.append(ok ? "Solver-Test bestanden.\n" : "Solver-Test NICHT bestanden!\n");
					testen.setEnabled(true);
				});
			}).start();
		});
		return new Seite("Einstellungen")
				.zeile("Pfad zu cryptominisat5:", pfad, knopf("Pfad auswählen…", () -> {
					JFileChooser fc = new JFileChooser();
					Config.setFileChooserFont(fc.getComponents(), Config.FONT_NORMAL_SANS);
					// A cancelled choice leaves the stored path unchanged; the field then shows
					// the value read back from Config, not the raw choice.
					if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
					Config.set_solver_crypto_pfad(fc.getSelectedFile().getAbsolutePath());
					pfad.setText(Config.get_solver_crypto_pfad());
				}))
				.zeile("", testen)
				.voll(new JScrollPane(ausgabe));
	}


	JComponent seite_schule(D_Schule sc) throws Exception {
		final int id = sc.id;
		return new Seite("Schule")
				.zeile("Wochentage:", zahl(1, 7, sc.max_t, v -> {
					// Changing the number of days or of hours per day rebuilds the page, so the
					// controls and plans that depend on them are shown again.
					model.db_sc_change_wochentage(id, v);
					neu_zeigen();
				}))
				.zeile("Stunden pro Tag:", zahl(1, MAX_STUNDEN, sc.max_s, v -> {
					model.db_sc_change_stunden_pro_tag(id, v);
					neu_zeigen();
				}))
				.zeile("Springstunden pro Tag höchstens:", zahl(0, MAX_STUNDEN, sc.max_spring_pro_tag, v -> model.db_sc_change_max_spring_pro_tag(id, v)))
				.zeile("Springstunden pro Woche höchstens:", zahl(0, 7 * MAX_STUNDEN, sc.max_spring_pro_woche, v -> model.db_sc_change_max_spring_pro_woche(id, v)))
				.zeile("Präsenz pro Tag höchstens (erste bis letzte Stunde):", zahl(0, MAX_STUNDEN, sc.max_praesenz_pro_tag, v -> model.db_sc_change_max_tagespraesenz(id, v)))
				.zeile("Lehrkräfte: Stunden pro Tag mindestens:", zahl(0, MAX_STUNDEN, sc.min_stunden_le, v -> model.db_sc_le_change_min_stunden_pro_tag(id, v)))
				.zeile("Lehrkräfte: Stunden in Folge höchstens:", zahl(1, MAX_STUNDEN, sc.max_stunden_folge_le, v -> model.db_sc_le_change_max_stunden_in_folge(id, v)))
				.zeile("Zweistündige Kurse nicht an aufeinanderfolgenden Tagen, mindestens:", zahl(0, sc.min_aufeinanderfolgend_von, sc.min_aufeinanderfolgend, v -> model.db_sc_change_min_aufeinanderfolgend(id, v)))
				.zeile("Keine Einzelstunde in Stunde:",
						haken("1", sc.keine_einzelstunde_in_1, b -> model.db_sc_change_keine_einzelstunde_in_1(id, b)),
						haken("2", sc.keine_einzelstunde_in_2, b -> model.db_sc_change_keine_einzelstunde_in_2(id, b)),
						haken("3", sc.keine_einzelstunde_in_3, b -> model.db_sc_change_keine_einzelstunde_in_3(id, b)),
						haken("4", sc.keine_einzelstunde_in_4, b -> model.db_sc_change_keine_einzelstunde_in_4(id, b)),
						haken("5", sc.keine_einzelstunde_in_5, b -> model.db_sc_change_keine_einzelstunde_in_5(id, b)),
						haken("6", sc.keine_einzelstunde_in_6, b -> model.db_sc_change_keine_einzelstunde_in_6(id, b)))
				.zeile("Kein Übergang zwischen den Stunden:",
						haken("1/2", sc.keinen_uebergang_1_2, b -> model.db_sc_change_keinen_uebergang_1_2(id, b)),
						haken("2/3", sc.keinen_uebergang_2_3, b -> model.db_sc_change_keinen_uebergang_2_3(id, b)),
						haken("3/4", sc.keinen_uebergang_3_4, b -> model.db_sc_change_keinen_uebergang_3_4(id, b)),
						haken("4/5", sc.keinen_uebergang_4_5, b -> model.db_sc_change_keinen_uebergang_4_5(id, b)),
						haken("5/6", sc.keinen_uebergang_5_6, b -> model.db_sc_change_keinen_uebergang_5_6(id, b)),
						haken("6/7", sc.keinen_uebergang_6_7, b -> model.db_sc_change_keinen_uebergang_6_7(id, b)),
						haken("7/8", sc.keinen_uebergang_7_8, b -> model.db_sc_change_keinen_uebergang_7_8(id, b)))
				.zeile("", knopf("Alle Pläne löschen", () -> {
					// The page is rebuilt afterwards, so the plan views reflect the cleared plans.
					model.db_sc_plaene_loeschen();
					neu_zeigen();
				}))
				.voll(new Gui_Plan(this, "Plan der Schule", "schule", id, "plan", sc.plan, true))
				.voll(new Gui_Plan(this, "Vertretungsreserven", "schule", id, "planV", sc.planV, false))
				.voll(new Gui_Plan(this, "Vertretungsoptionen", "schule", id, "planO", sc.planO, false));
	}

	JComponent seite_lehrkraefte(D_Lehrkraefte lea) throws Exception {
		// The new teacher is created with three empty texts, and its node is selected without
		// focus or expansion, which opens its page for editing.
		return new Seite("Lehrkräfte")
				.zeile("", knopf("Neue Lehrkraft", () -> gui_select_path(model.tr_get_node_lehrkraft(model.db_le_erzeugen("", "", "")), false, false)),
						knopf("Alle löschen", model::db_le_alle_loeschen))
				.voll(new Gui_Plan(this, "Plan aller Lehrkräfte", "lehrkraefte", lea.id, "plan", lea.plan, true));
	}

	/** Die Häkchen „Wert der Schule" stehen für check = 1: dann gilt der Wert der Schule, sonst die Zahl daneben. */
	JComponent seite_lehrkraft(D_Lehrkraft le) throws Exception {
		// Checkboxes show a stored 1 as ticked; the callbacks hand the Model a boolean and capture
		// only the id.
		final int id = le.id;
		return new Seite("Lehrkraft")
				.zeile("Kürzel:", text(le.kuerzel, v -> model.db_le_change_kuerzel(id, v)))
				.zeile("Anzeigename:", text(le.anzeigename, v -> model.db_le_change_anzeigename(id, v)))
				.zeile("Bemerkung:", text(le.bemerkung, v -> model.db_le_change_bemerkung(id, v)))
				.zeile("", haken("darf vertreten", le.darf_vertreten == 1, b -> model.db_le_change_darf_vertreten(id, b)))
				.zeile("Freie Tage mindestens:", zahl(0, 7, le.freie_tage, v -> model.db_le_change_freie_tag(id, v)))
				.zeile("An mindestens x Tagen erst ab Stunde y:",
						new JLabel("x ="), zahl(0, 7, le.mind_x_ab_stunde, v -> model.db_le_change_ab_stunde_x(id, v)),
						new JLabel("y ="), zahl(1, MAX_STUNDEN, le.mind_y_ab_stunde, v -> model.db_le_change_ab_stunde_y(id, v)))
				.zeile("An mindestens x Tagen nur bis Stunde y:",
						new JLabel("x ="), zahl(0, 7, le.mind_x_bis_stunde, v -> model.db_le_change_bis_stunde_x(id, v)),
						new JLabel("y ="), zahl(1, MAX_STUNDEN, le.mind_y_bis_stunde, v -> model.db_le_change_bis_stunde_y(id, v)))
				.zeile("Springstunden pro Tag höchstens:",
						haken("Wert der Schule", le.spring_pro_tag_check == 1, b -> model.db_le_change_spring_pro_tag_check(id, b)),
						zahl(0, MAX_STUNDEN, le.spring_pro_tag_wert, v -> model.db_le_change_spring_pro_tag_wert(id, v)))
				.zeile("Springstunden pro Woche höchstens:",
						haken("Wert der Schule", le.spring_pro_woche_check == 1, b -> model.db_le_change_spring_pro_woche_check(id, b)),
						zahl(0, 7 * MAX_STUNDEN, le.spring_pro_woche_wert, v -> model.db_le_change_spring_pro_woche_wert(id, v)))
				.zeile("Präsenz pro Tag höchstens:",
						haken("Wert der Schule", le.tagesstunden_check == 1, b -> model.db_le_change_tagesstunden_check(id, b)),
						zahl(0, MAX_STUNDEN, le.tagesstunden_wert, v -> model.db_le_change_tagesstunden_wert(id, v)))
				.zeile("Stunden pro Tag mindestens:",
						haken("Wert der Schule", le.min_stunden_check == 1, b -> model.db_le_change_min_stunden_check(id, b)),
						zahl(0, MAX_STUNDEN, le.min_stunden_wert, v -> model.db_le_min_stunden_wert(id, v)))
				.zeile("Stunden in Folge höchstens:",
						haken("Wert der Schule", le.max_stunden_folge_check == 1, b -> model.db_le_change_max_stunden_folge_check(id, b)),
						zahl(1, MAX_STUNDEN, le.max_stunden_folge_wert, v -> model.db_le_max_stunden_folge_wert(id, v)))
				.voll(new Gui_Plan(this, "Plan der Lehrkraft", "lehrkraft", id, "plan", le.plan, true))
				.zeile("", knopf("Löschen", () -> model.db_le_loesche(id)));
	}

	JComponent seite_klassen(D_Klassen kla) throws Exception {
		JTextField praefixe = new JTextField(15);
		JTextField suffixe = new JTextField(15);
		// The prefix and suffix fields belong to this page only, and their texts are read when the
		// button is pressed.
		return new Seite("Klassen")
				.zeile("", knopf("Neue Klasse", () -> gui_select_path(model.tr_get_node_klasse(model.db_kl_erzeugen()), false, false)),
						knopf("Alle löschen", model::db_kl_alle_loeschen))
				.zeile("Präfixe (mit Komma getrennt, z.B. 5,6):", praefixe)
				.zeile("Suffixe (mit Komma getrennt, z.B. a,b):", suffixe)
				.zeile("", knopf("Standardklassen erzeugen", () -> {
					// Both fields are split at commas and trimmed; for example "5, 6" gives 5 and
					// 6. Afterwards the Klassen node is selected and expanded to show the result.
					model.db_kl_erzeuge_standardklassen(teile(praefixe.getText()), teile(suffixe.getText()));
					gui_select_path(model.tr_get_node_klassen(), false, true);
				}))
				.voll(new Gui_Plan(this, "Plan aller Klassen", "klassen", kla.id, "plan", kla.plan, true));
	}

	static String[] teile(String text) {
		// split drops trailing empty parts but keeps inner and leading ones: "a,,b," gives a,
		// empty, b, and an empty text gives one empty string.
		String[] teile = text.split(",");
		for (int i = 0; i < teile.length; i++) teile[i] = teile[i].trim();
		return teile;
	}

	JComponent seite_klasse(D_Klasse kl) throws Exception {
		final int id = kl.id;
		return new Seite("Klasse")
				.zeile("Kürzel:", text(kl.kuerzel, v -> model.db_kl_change_kuerzel(id, v)))
				.voll(new Gui_Plan(this, "Plan der Klasse", "klasse", id, "plan", kl.plan, true))
				.zeile("", knopf("Löschen", () -> model.db_kl_loesche(id)));
	}

	JComponent seite_faecher() {
		return new Seite("Fächer")
				.zeile("", knopf("Neues Fach", () -> gui_select_path(model.tr_get_node_fach(model.db_fa_erzeugen()), false, false)),
						knopf("Standardfächer Grundschule", () -> {
							// After the standard subjects are created, the Fächer node is selected
							// and expanded so they appear in the tree.
							model.db_fa_erzeuge_standard_grundschule();
							gui_select_path(model.tr_get_node_faecher(), false, true);
						}),
						knopf("Alle löschen", model::db_fa_alle_loeschen));
	}

	JComponent seite_fach(D_Fach fa) {
		final int id = fa.id;
		return new Seite("Fach")
				.zeile("Kürzel:", text(fa.kuerzel, v -> model.db_fa_change_kuerzel(id, v)))
				.zeile("Anzeigename:", text(fa.anzeigename, v -> model.db_fa_change_anzeigename(id, v)))
				.zeile("", knopf("Löschen", () -> model.db_fa_loesche(id)));
	}

	JComponent seite_raeume(D_Raeume raa) throws Exception {
		return new Seite("Räume")
				.zeile("", knopf("Neuer Raum", () -> gui_select_path(model.tr_get_node_raum(model.db_ra_erzeugen("")), false, false)),
						knopf("Alle löschen", model::db_ra_alle_loeschen))
				.voll(new Gui_Plan(this, "Plan aller Räume", "raeume", raa.id, "plan", raa.plan, true));
	}

	JComponent seite_raum(D_Raum ra) throws Exception {
		final int id = ra.id;
		return new Seite("Raum")
				.zeile("Kürzel:", text(ra.kuerzel, v -> model.db_ra_change_kuerzel(id, v)))
				.voll(new Gui_Plan(this, "Plan des Raums", "raum", id, "plan", ra.plan, true))
				.zeile("", knopf("Löschen", () -> model.db_ra_loesche(id)));
	}

	JComponent seite_kopplungen(D_Kopplungen koa) throws Exception {
		return new Seite("Kopplungen")
				.zeile("", knopf("Neue Kopplung", () -> gui_select_path(model.tr_get_node_kopplung(model.db_ko_erzeugen()), false, false)),
						knopf("Alle löschen", model::db_ko_alle_loeschen))
				.voll(new Gui_Plan(this, "Plan aller Kopplungen", "kopplungen", koa.id, "plan", koa.plan, true));
	}

	JComponent seite_kopplung(D_Kopplung ko) throws Exception {
		final int id = ko.id;
		return new Seite("Kopplung")
				.zeile("Kürzel:", text(ko.kuerzel, v -> model.db_ko_change_kuerzel(id, v)))
				.zeile("Anzeigename:", text(ko.anzeigename, v -> model.db_ko_change_anzeigename(id, v)))
				.voll(new Gui_Plan(this, "Plan der Kopplung", "kopplung", id, "plan", ko.plan, true))
				.zeile("", knopf("Neue Stunde", () -> gui_select_path(model.tr_get_node_stunde_ko(model.db_st_ko_erzeugen(id)), false, false)),
						knopf("Löschen", () -> model.db_ko_loesche(id)));
	}

	JComponent seite_stunde_ko(D_Stunde_Ko st) throws Exception {
		final int id = st.id;
		// Both kinds of lesson share one page builder; only the title, the plan table name and the
		// Model calls in the callbacks differ.
		return seite_stunde("Stunde einer Kopplung", "stunde_ko", id, st.wochenstunden, st.typ, st.lage_kl, st.lage_le, st.plan,
				v -> model.db_st_ko_change_wochenstunden(id, v), v -> model.db_st_ko_change_typ(id, v),
				v -> model.db_st_ko_change_lage_kl(id, v), v -> model.db_st_ko_change_lage_le(id, v), () -> model.db_st_ko_loesche(id));
	}

	JComponent seite_stunde(D_Stunde st) throws Exception {
		final int id = st.id;
		return seite_stunde("Stunde eines Kurses", "stunde", id, st.wochenstunden, st.typ, st.lage_kl, st.lage_le, st.plan,
				v -> model.db_st_change_wochenstunden(id, v), v -> model.db_st_change_typ(id, v),
				v -> model.db_st_change_lage_kl(id, v), v -> model.db_st_change_lage_le(id, v), () -> model.db_st_loesche(id));
	}

	/** Eine Seite für die Stunden der Kurse und der Kopplungen; die Lagen sind Config.STUNDEN_LAGE_… 0 bis 6. */
	JComponent seite_stunde(String titel, String table, int id, int wochenstunden, int typ, int lage_kl, int lage_le, String plan,
			Wert<Integer> stunden, Wert<Integer> typen, Wert<Integer> lage_klasse, Wert<Integer> lage_lehrkraft, Aktion loeschen) throws Exception {
		return new Seite(titel)
				.zeile("Stunden:", zahl(1, MAX_STUNDEN, wochenstunden, stunden))
				.zeile("Typ:", liste(STUNDEN_TYPEN, typ == Config.STUNDEN_TYP_D ? 1 : 0, v -> typen.run(v == 1 ? Config.STUNDEN_TYP_D : Config.STUNDEN_TYP_N)))
				.zeile("Lage im Tag der Klasse:", liste(STUNDEN_LAGEN, lage_kl, lage_klasse))
				.zeile("Lage im Tag der Lehrkraft:", liste(STUNDEN_LAGEN, lage_le, lage_lehrkraft))
				.voll(new Gui_Plan(this, "Plan der Stunde", table, id, "plan", plan, true))
				.zeile("", knopf("Löschen", loeschen));
	}

	JComponent seite_kurse(D_Kurse kua) throws Exception {
		return new Seite("Kurse")
				.zeile("", knopf("Neuer Kurs", () -> gui_select_path(model.tr_get_node_kurs(model.db_ku_erzeugen()), false, false)),
						knopf("Alle löschen", model::db_ku_alle_loeschen))
				.zeile("Sortieren nach:", liste(KURSE_SORTIERUNGEN, kua.sortierung, v -> model.db_kua_sortiere_nach(kua.id, v)))
				.voll(new Gui_Plan(this, "Plan aller Kurse", "kurse", kua.id, "plan", kua.plan, true));
	}

	JComponent seite_kurs(D_Kurs ku) throws Exception {
		final int id = ku.id;
		// All seven table models are loaded with this course before the shared JTables are placed,
		// so each table shows this course's rows.
		model.table_model_kurs_lehrer.lade_tabelle(ku);
		model.table_model_kurs_klasse.lade_tabelle(ku);
		model.table_model_kurs_fach.lade_tabelle(ku);
		model.table_model_kurs_raum.lade_tabelle(ku);
		model.table_model_kurs_kopplung.lade_tabelle(ku);
		model.table_model_kurs_kurs.lade_tabelle(ku);
		model.table_model_kurs_hosp.lade_tabelle(ku);
		// Zero rows with four columns lets the grid add rows as needed: seven tables fill one row
		// of four and a second of three.
		JPanel tabellen = new JPanel(new GridLayout(0, 4, 5, 5));
		for (JTable t : kurs_tabellen) {
			JScrollPane sp = new JScrollPane(t);
			sp.setPreferredSize(new Dimension(200, 140));
			tabellen.add(sp);
		}
		return new Seite("Kurs " + ku)
				.zeile("Ergänzung:", text(ku.ergaenzung, v -> model.db_ku_change_ergaenzung(id, v)))
				.zeile("Vertretungsreserven:", zahl(0, Gui_Plan.MAX_MINIMUM, ku.vertretungsreserven, v -> model.db_ku_change_vertretungsreserven(id, v)))
				.zeile("", haken("nicht an aufeinanderfolgenden Tagen", ku.nicht_aufeinanderfolgend == 1, b -> model.db_ku_change_nicht_aufeinanderfolgend(id, b ? 1 : 0)))
				.voll(tabellen)
				.voll(new Gui_Plan(this, "Plan des Kurses", "kurs", id, "plan", ku.plan, true))
				.zeile("", knopf("Neue Stunde", () -> gui_select_path(model.tr_get_node_stunde(model.db_st_erzeugen(id)), false, false)),
						knopf("Löschen", () -> model.db_ku_loesche(id)));
	}

	JComponent seite_berechnungen(D_Berechnungen bea) {
		final int id = bea.id;
		// Each checkbox switches one teacher rule on or off for the next calculation only, through
		// its own Model call with the captured id.
		return new Seite("Berechnungen")
				.zeile("", knopf("Neue Berechnung starten", () -> gui_select_path(model.tr_get_node_berechnung(model.db_be_erzeugen()), false, false)),
						knopf("Alle beenden und löschen", model::db_be_alle_beenden_und_loeschen))
				.voll(new JLabel("Bedingungen der Lehrkräfte, die bei der nächsten Berechnung abgeschaltet sind:"))
				.voll(haken("Freie Tage", bea.deaktiviere_le_freie_tage, b -> model.db_bea_change_deaktiviere_le_freie_tage(id, b)))
				.voll(haken("Erst ab Stunde", bea.deaktiviere_le_erst_ab_stunde, b -> model.db_bea_change_deaktiviere_le_erst_ab_stunde(id, b)))
				.voll(haken("Nur bis Stunde", bea.deaktiviere_le_nur_bis_stunde, b -> model.db_bea_change_deaktiviere_le_nur_bis_stunde(id, b)))
				.voll(haken("Springstunden pro Tag", bea.deaktiviere_le_springstunden_tag, b -> model.db_bea_change_deaktiviere_le_springstunden_tag(id, b)))
				.voll(haken("Springstunden pro Woche", bea.deaktiviere_le_springstunden_woche, b -> model.db_bea_change_deaktiviere_le_springstunden_woche(id, b)))
				.voll(haken("Präsenz pro Tag", bea.deaktiviere_le_tagesstundenpraesenz, b -> model.db_bea_change_deaktiviere_le_tagesstundenpraesenz(id, b)))
				.voll(haken("Stunden pro Tag mindestens", bea.deaktiviere_le_min_stunden_pro_tag, b -> model.db_bea_change_deaktiviere_le_min_stunden_pro_tag(id, b)))
				.voll(haken("Stunden in Folge höchstens", bea.deaktiviere_le_max_stunden_in_folge, b -> model.db_bea_change_deaktiviere_le_max_stunden_in_folge(id, b)))
				.voll(haken("Plan: " + ConfigS.LABEL_PLAN_SPALTE + " min", bea.deaktiviere_le_plan_spalte_min, b -> model.db_bea_change_deaktiviere_le_plan_spalte_min(id, b)))
				.voll(haken("Plan: " + ConfigS.LABEL_PLAN_SPALTE + " max", bea.deaktiviere_le_plan_spalte_max, b -> model.db_bea_change_deaktiviere_le_plan_spalte_max(id, b)))
				.voll(haken("Plan: " + ConfigS.LABEL_PLAN_ZEILE + " min", bea.deaktiviere_le_plan_zeile_min, b -> model.db_bea_change_deaktiviere_le_plan_zeile_min(id, b)))
				.voll(haken("Plan: " + ConfigS.LABEL_PLAN_ZEILE + " max", bea.deaktiviere_le_plan_zeile_max, b -> model.db_bea_change_deaktiviere_le_plan_zeile_max(id, b)))
				.voll(haken("Plan: ab dieser Stunde min", bea.deaktiviere_le_plan_zeile_min_ab, b -> model.db_bea_change_deaktiviere_le_plan_zeile_min_ab(id, b)))
				.voll(haken("Plan: ab dieser Stunde max", bea.deaktiviere_le_plan_zeile_max_ab, b -> model.db_bea_change_deaktiviere_le_plan_zeile_max_ab(id, b)))
				.voll(haken("Plan: Zellen", bea.deaktiviere_le_plan_zellen, b -> model.db_bea_change_deaktiviere_le_plan_zellen(id, b)));
	}

	JComponent seite_berechnung(D_Berechnung be) throws Exception {
		// Tab order and pane order match: html_erzeuge_alles fills the panes in the order of these
		// titles.
		String[] titel = {"Alles", "Statistik", "Lehrkräfte", "Klassen", "Räume", "Vertretungsreserven", "Vertretungsoptionen"};
		JTextPane[] seiten = new JTextPane[titel.length];
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < titel.length; i++) {
			seiten[i] = new JTextPane();
			seiten[i].setContentType("text/html");
			seiten[i].setEditable(false);
			JScrollPane sp = new JScrollPane(seiten[i]);
			sp.setPreferredSize(new Dimension(1000, 600));
			tabs.addTab(titel[i], sp);
		}
		// The result is fetched from the Model each time the page is built, so reselecting the
		// node shows its current state.
		model.db_be_get_ergebnis(be.id).html_erzeuge_alles(seiten[0], seiten[1], seiten[2], seiten[3], seiten[4], seiten[5], seiten[6]);
		// Filling the panes leaves the caret at the end; moving it to 0 makes each tab open at the
		// top.
		for (JTextPane tp : seiten) tp.setCaretPosition(0);
		return new Seite("Berechnung " + be)
				.zeile("", knopf("Berechnung beenden", () -> model.db_be_beenden(be.id)), knopf("Löschen", () -> model.db_be_loesche(be)))
				.voll(tabs);
	}
}
