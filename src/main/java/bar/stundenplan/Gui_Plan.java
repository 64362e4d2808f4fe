package bar.stundenplan;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Plan-Editor: zeigt einen Plan (Einträge "s,t,v", durch ';' getrennt, wie SatWrapper.c_plan und
 * c_planV sie lesen) als Raster von Auswahlfeldern, Stunden als Zeilen und Tage als Spalten, und
 * speichert jede Änderung mit Model.db_pl_save. Leere Felder schreiben keinen Eintrag.
 * <p>
 * Planmodus: Zellen ++ -- +- -+, je Tag Minimum (s=-2) und Maximum (s=-1), je Stunde Minimum
 * (t=-1) und Maximum (t=-2) sowie Minimum (t=-4) und Maximum (t=-3) ab dieser Stunde.
 * Minimalmodus (planV, planO): Zellen sind Zahlen, dazu je Tag (s=-2), je Stunde (t=-1) und ab
 * dieser Stunde (t=-4) ein Minimum.
 */
final class Gui_Plan extends JPanel {

	/** Größte Zahl im Minimalmodus */
	static final int MAX_MINIMUM = 10;

	private final Gui gui;
	private final String table;
	private final int id;
	private final String column;
	// {s, t, Auswahlfeld} in der Reihenfolge, in der der Text geschrieben wird
	final LinkedList<Object[]> felder = new LinkedList<>();

	Gui_Plan(Gui gui, String titel, String table, int id, String column, String plan, boolean modus_plan) throws Exception {
		super(new GridBagLayout());
		this.gui = gui;
		this.table = table;
		this.id = id;
		this.column = column;
		setBorder(BorderFactory.createTitledBorder(titel));

		D_Map map = new D_Map();
		for (String eintrag : plan.split(";")) {
			String[] teile = eintrag.split(",");
			if (teile.length == 3) map.gc(Integer.parseInt(teile[0])).gc(Integer.parseInt(teile[1])).gc(teile[2]);
		}

		D_Schule sc = gui.model.get_d_schule();
		final int max_s = sc.max_s;
		final int max_t = sc.max_t;

		for (int t = 0; t < max_t; t++) {
			setze(new JLabel(ConfigHTML.WOCHENTAG[t]), 1 + t, 0);
		}
		for (int s = 0; s < max_s; s++) {
			setze(new JLabel((s + 1) + ". Stunde"), 0, 1 + s);
			for (int t = 0; t < max_t; t++) {
				feld(map, s, t, 1 + t, 1 + s, modus_plan ? -1 : 0, MAX_MINIMUM);
			}
		}

		if (modus_plan) {
			setze(new JLabel("<html>" + ConfigS.LABEL_PLAN_ZEILE + "<br>min</html>"), 1 + max_t, 0);
			setze(new JLabel("<html><br>max</html>"), 2 + max_t, 0);
			setze(new JLabel("<html>ab dieser<br>Stunde min</html>"), 3 + max_t, 0);
			setze(new JLabel("<html><br>max</html>"), 4 + max_t, 0);
			for (int s = 0; s < max_s; s++) {
				feld(map, s, -1, 1 + max_t, 1 + s, 0, max_t);
				feld(map, s, -2, 2 + max_t, 1 + s, 0, max_t);
				feld(map, s, -4, 3 + max_t, 1 + s, 0, max_t * (max_s - s));
				feld(map, s, -3, 4 + max_t, 1 + s, 0, max_t * (max_s - s));
			}
			setze(new JLabel(ConfigS.LABEL_PLAN_SPALTE + " min"), 0, 1 + max_s);
			setze(new JLabel("max"), 0, 2 + max_s);
			for (int t = 0; t < max_t; t++) {
				feld(map, -2, t, 1 + t, 1 + max_s, 0, max_s);
				feld(map, -1, t, 1 + t, 2 + max_s, 0, max_s);
			}
		}
		else {
			setze(new JLabel("<html>" + ConfigS.LABEL_PLANV_ZEILE.replace(" je ", "<br>je ") + "</html>"), 1 + max_t, 0);
			setze(new JLabel("<html>ab dieser<br>Stunde</html>"), 2 + max_t, 0);
			for (int s = 0; s < max_s; s++) {
				feld(map, s, -1, 1 + max_t, 1 + s, 0, MAX_MINIMUM);
				feld(map, s, -4, 2 + max_t, 1 + s, 0, MAX_MINIMUM);
			}
			setze(new JLabel(ConfigS.LABEL_PLANV_SPALTE), 0, 1 + max_s);
			for (int t = 0; t < max_t; t++) {
				feld(map, -2, t, 1 + t, 1 + max_s, 0, MAX_MINIMUM);
			}
		}
	}

	private void setze(JComponent c, int x, int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.anchor = GridBagConstraints.WEST;
		add(c, gbc);
	}

	/** Ein Auswahlfeld für den Eintrag (s, t); min -1 heißt Zelle im Planmodus. */
	private void feld(D_Map map, int s, int t, int x, int y, int min, int max) throws Exception {
		JComboBox<String> cb = new JComboBox<>();
		if (min < 0) Config.add_items_plan_inner(cb, true);
		else Config.add_items(cb, true, min, max);
		cb.setSelectedItem(map.gc(s).gc(t).value_string(""));
		cb.addActionListener(e -> gui.tu(this::speichern));
		felder.addLast(new Object[]{s, t, cb});
		setze(cb, x, y);
	}

	/** Der Plan als Text aus allen nicht leeren Feldern */
	String plan_text() {
		StringBuilder sb = new StringBuilder();
		for (Object[] f : felder) {
			String v = (String) ((JComboBox<?>) f[2]).getSelectedItem();
			if (v == null || v.isEmpty()) continue;
			if (sb.length() > 0) sb.append(';');
			sb.append(f[0]).append(',').append(f[1]).append(',').append(v);
		}
		return sb.toString();
	}

	void speichern() throws Exception {
		gui.model.db_pl_save(table, "id", id, column, plan_text());
	}
}
