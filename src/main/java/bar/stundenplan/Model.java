/*
 * Keeps a school timetable in an in-memory H2 database and exposes it as a Swing tree model and as
 * checkbox table models for one selected kurs. Each db_ edit method runs SQL and then calls
 * db_sc_reload, which clears the RowMaps, rebuilds every object and its hour totals from the
 * tables, and notifies the GUI and the tree listeners. db_connect_and_create must run first: it
 * opens the connection, creates the schema and fills the single-row settings tables. A solver run
 * starts a D_Worker thread, and db_be_fertig copies a satisfiable result into the berechnung_
 * tables on the event thread. All tables can be written to a file and read back in
 * SAVE_TABLE_ORDER.
 */
package bar.stundenplan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model is its own tree root: getRoot returns this, and toString gives the root label. Every
 * value shown in the tree or the tables is rebuilt from the database by db_sc_reload. The
 * in-memory objects are therefore only a copy, and every change has to go through SQL first.
 */
public class Model implements TreeModel {
	
	// Bei Restore müssen die Referenzen als letztes eingefügt werden, da sonst ForeignKeys nicht existieren!
	private static final String[] SAVE_TABLE_ORDER =
						new String[]{"SCHULE", "BERECHNUNG_SCHULE",
						"FACH", "BERECHNUNG_FACH",
						"KLASSE", "BERECHNUNG_KLASSE",
						"KOPPLUNG", "BERECHNUNG_KOPPLUNG",
						"KURS", "BERECHNUNG_KURS",
						"LEHRKRAFT", "BERECHNUNG_LEHRKRAFT",
						"RAUM", "BERECHNUNG_RAUM",
						
						"KURS_FACH", "BERECHNUNG_KURS_FACH",
						"KURS_KLASSE", "BERECHNUNG_KURS_KLASSE",
						"KURS_KOPPLUNG", "BERECHNUNG_KURS_KOPPLUNG",
						"KURS_LEHRKRAFT", "BERECHNUNG_KURS_LEHRKRAFT",
						"KURS_RAUM", "BERECHNUNG_KURS_RAUM",
						"STUNDE", "BERECHNUNG_STUNDE",
						"STUNDE_KO", "BERECHNUNG_STUNDE_KO",
						
						"LEHRKRAEFTE", "KLASSEN", "RAEUME", "KOPPLUNGEN", "KURSE", "KURS_KURS", "KURS_HOSP", "BERECHNUNG_KURS_HOSP", "BERECHNUNGEN"};
	
	
	/**
	 * Stays null until db_connect_and_create runs, so every db_ method and the file save and load
	 * depend on that call having happened first.
	 */
	private Connection con; // Datenbankverbindung
	
	/*
	* D_
	*   D_Schule
	*   D_Einstellungen
	*   D_Faecher             RowMap
	*   D_Lehrkraefte         RowMap
	*   D_Klassen             RowMap
	*   D_Raeume              RowMap
	*   D_Kopplungen          RowMap
	*   D_Kurse               RowMap
	*   D_Berechnungen        RowMap
	*/
	private final Gui gui;
	/**
	 * Registered JTree listeners, called in registration order. db_sc_reload sends each of them a
	 * treeStructureChanged event for the schule node after every rebuild.
	 */
	private final LinkedList<TreeModelListener> listener;
	
	/**
	 * The container nodes are created once and never replaced, so the TreeModel methods can
	 * compare them by identity (==). A reload only refreshes their fields.
	 */
	private final D_Einstellungen     d_einstellungen;
	private final D_Schule            d_schule;
	private final D_Lehrkraefte      d_lehrkraefte;
	private final D_Klassen           d_klassen;
	private final D_Faecher           d_faecher;
	private final D_Raeume            d_raeume;
	private final D_Kopplungen        d_kopplungen;
	private final D_Kurse             d_kurse;
	private final D_Berechnungen      d_berechnungen;
	/**
	 * Unchanging children of the root: settings first, then the school node. getChild and
	 * getIndexOfChild index into this list.
	 */
	private final LinkedList<Object> children_of_root;
	/**
	 * Children of the school node in display order. getChildCount for d_schule returns its size,
	 * seven.
	 */
	private final LinkedList<Object> children_of_schule;
	
	/**
	 * One RowMap per entity kind, cleared and refilled by db_sc_reload. Through get_obj_with_row
	 * and get_row_of_obj these maps serve as the child lists of the matching container nodes in
	 * the tree.
	 */
	private final RowMap<D_Lehrkraft>     map_le = new RowMap<>();
	private final RowMap<D_Klasse>        map_kl = new RowMap<>();
	private final RowMap<D_Fach>          map_fa = new RowMap<>();
	private final RowMap<D_Raum>          map_ra = new RowMap<>();
	private final RowMap<D_Kopplung>      map_ko = new RowMap<>();
	private final RowMap<D_Kurs>          map_ku = new RowMap<>();
	/**
	 * Stunden and coupling stunden are not direct children of a container. They are kept here so
	 * tr_get_node_stunde and tr_get_node_stunde_ko can find one by id and then look up its kurs or
	 * kopplung.
	 */
	private final RowMap<D_Stunde>        map_st = new RowMap<>();
	private final RowMap<D_Stunde_Ko>  map_st_ko = new RowMap<>();
	private final RowMap<D_Berechnung>    map_be = new RowMap<>();
	
	/**
	 * Running solver threads keyed by berechnung id. db_be_erzeugen adds an entry, db_be_fertig
	 * removes it, and db_be_beenden looks here to stop a run. A finished or unknown id simply has
	 * no entry.
	 */
	private final HashMap<Integer, D_Worker> map_process = new HashMap<>();
	
	/**
	 * Checkbox tables for the currently selected kurs. Each is refilled by its lade_tabelle and
	 * writes its link table directly when a box is toggled.
	 */
	final TableModelKursLehrer  table_model_kurs_lehrer  = new TableModelKursLehrer();
	final TableModelKursKlasse  table_model_kurs_klasse  = new TableModelKursKlasse();
	final TableModelKursFach    table_model_kurs_fach    = new TableModelKursFach();
	final TableModelKursRaum    table_model_kurs_raum    = new TableModelKursRaum();
	final TableModelKursKopplung table_model_kurs_kopplung = new TableModelKursKopplung();
	final TableModelKursKurs      table_model_kurs_kurs = new TableModelKursKurs();
	final TableModelKursHosp      table_model_kurs_hosp = new TableModelKursHosp();
	
	/**
	 * Lower-case names of the tables that always hold exactly one row, with id 1. db_sc_clear
	 * inserts that row, and db_load_from_file deletes it before writing the row taken from the
	 * file.
	 */
	private final TreeSet<String> table_with_single_line;
	
	/**
	 * Builds only the in-memory skeleton. No database exists yet, so db_connect_and_create has to
	 * be called before the tree can show data.
	 */
	public Model(Gui p_gui)
	{
		gui = p_gui;
		listener = new LinkedList<>();
		
		// db_sc_reload later overwrites these fields from the schule row, so the constructor
		// arguments only matter until the first reload.
		d_schule      = new D_Schule(5, 6, 2, 4);
		d_einstellungen = new D_Einstellungen();
		// The containers are handed the same RowMap instances that db_sc_reload clears and
		// refills; no copies are made here.
		d_lehrkraefte  = new D_Lehrkraefte(1, "", map_le);
		d_klassen      = new D_Klassen(1, "", map_kl);
		d_faecher      = new D_Faecher(map_fa);
		d_raeume       = new D_Raeume(1, "", map_ra);
		d_kopplungen   = new D_Kopplungen(1, "", map_ko);
		d_kurse        = new D_Kurse(1, "", map_ku);
		d_berechnungen = new D_Berechnungen(1, map_be);
		
		children_of_root = new LinkedList<>();
		children_of_root.addLast( d_einstellungen );
		children_of_root.addLast( d_schule );
		
		children_of_schule = new LinkedList<>();
		children_of_schule.addLast(d_lehrkraefte);
		children_of_schule.addLast(d_klassen);
		children_of_schule.addLast(d_faecher);
		children_of_schule.addLast(d_raeume);
		children_of_schule.addLast(d_kopplungen);
		children_of_schule.addLast(d_kurse);
		children_of_schule.addLast(d_berechnungen);
		
		// Stored in lower case and compared with toLowerCase in db_load_from_file, because the
		// file carries the upper-case names from SAVE_TABLE_ORDER. A TreeSet iterates
		// alphabetically, which sets the insert order in db_sc_clear.
		table_with_single_line = new TreeSet<>();
		table_with_single_line.add("schule");
		table_with_single_line.add("lehrkraefte");
		table_with_single_line.add("klassen");
		table_with_single_line.add("raeume");
		table_with_single_line.add("kopplungen");
		table_with_single_line.add("kurse");
		table_with_single_line.add("berechnungen");
	}
	
	/**
	 * Writes every table listed in SAVE_TABLE_ORDER, in that order, to one Java object stream.
	 * Layout: program number, file version, table count, then for each table its name, row count,
	 * column count, column names, column type names and an Object[rows][cols] of values.
	 * db_load_from_file reads exactly this sequence, so any change here must be mirrored there.
	 */
	void db_save_to_file(File file) throws Exception
	{
		// The three streams close in reverse order when the block ends, which flushes the buffered
		// data even when an exception leaves the loop early.
		try ( FileOutputStream   fos = new FileOutputStream(file);
			  BufferedOutputStream bos = new BufferedOutputStream(fos);
			  ObjectOutputStream   oos = new ObjectOutputStream(bos) ) {
		// Reused for every table. rows comes from the count query and sizes the data array below.
		int rows, cols, r, c;
		
		//Diese Nummer identifiziert das Programm beim Laden, um nicht beliebige andere Dateien reinladen zu können
		long programm_nr = 8590508723626156522l;
		oos.writeLong(programm_nr);
		
		//Dateiversion; neuere Versionen werden beim Laden abgelehnt
		long versions_nr = 1l;
		oos.writeLong(versions_nr);
		
		// The table count lets the loader loop without knowing the length of SAVE_TABLE_ORDER.
		oos.writeInt(SAVE_TABLE_ORDER.length);
		for (String sTabelle:SAVE_TABLE_ORDER) {
			// writeUTF stores the upper-case constant. On load, db_table_name matches it
			// case-insensitively against SAVE_TABLE_ORDER.
			oos.writeUTF(sTabelle);
			
			// Counting first gives the array size before the SELECT runs. Both queries use the
			// same connection, one after the other.
			try (ResultSet rs=executeQuery("SELECT COUNT(*) FROM "+sTabelle+";")) {
				rs.next();
				rows = rs.getInt(1);
			}
			
			oos.writeInt(rows);
			
			// SELECT * returns the columns in table order. The names written next let the loader
			// bind each value by column name rather than by position.
			try (ResultSet rs=executeQuery("SELECT * FROM "+sTabelle+";")) {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				
				oos.writeInt(cols);
				
				// The type names are written so the loader can tell VARCHAR columns apart and bind
				// them as strings.
				String[] spalten = new String[cols];
				String[] spaltenTyp = new String[cols];
				for (c=0; c<cols; c++) {
					spalten[c] = rsmd.getColumnName(c+1);
					spaltenTyp[c] = rsmd.getColumnTypeName(c+1);
				}
				oos.writeObject(spalten);
				oos.writeObject(spaltenTyp);
				
				// Example: a table with 3 rows and 4 columns becomes a 3x4 array. A table with 0
				// rows gives an empty array, and the loader inserts nothing for it.
				Object[][] data = new Object[rows][cols];
				for (r=0; r<rows; r++) {
					// Advances once per counted row. getObject returns the driver's Java type for
					// each column, such as Integer for INT, Long for BIGINT or String for VARCHAR.
					rs.next();
					for (c=0; c<cols; c++) {
						data[r][c] = rs.getObject(c+1);
					}
				}
				// The whole table goes out as one object. The filter used on load must admit its
				// element classes.
				oos.writeObject(data);
			}
		}
		}
	}
	
	/**
	 * Replaces all data with the file's content. After the two header checks pass, db_sc_clear
	 * empties every table and re-creates the single-row defaults. Each saved table is then
	 * inserted row by row in file order, which is the save order, and a final reload rebuilds the
	 * objects.
	 */
	void db_load_from_file(File file) throws Exception
	{
		// The filter set right after opening checks every class the stream resolves: the listed
		// classes pass, and '!*' rejects all others. Array classes are checked by their element
		// type, so String[] and Object[][] are matched as String and Object.
		try ( FileInputStream   fis = new FileInputStream(file);
			  BufferedInputStream bis = new BufferedInputStream(fis);
			  ObjectInputStream   ois = new ObjectInputStream(bis) ) {
		// Nur die Typen zulassen, die db_save_to_file schreibt
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"java.lang.String;java.lang.Integer;java.lang.Long;java.lang.Number;java.lang.Object;!*"));
		// Loop variables shared by all tables. sColumns and sValues are rebuilt for each table.
		int c, r, cols, rows, cTabellen, i;
		String sTabelle, sColumns, sValues;
		
		// A wrong number throws before any table is cleared, so a foreign file leaves the current
		// data untouched.
		long programm_nr = ois.readLong();
		if (programm_nr != 8590508723626156522l) throw new Exception("Ungültige Datei!");
		
		// Version 1 and any lower number are accepted. A higher number throws, again before
		// anything is cleared.
		long versions_nr = ois.readLong();
		if( versions_nr > 1 ) throw new Exception("Sie müssen die neuste Programmversion verwenden!");
		
		// From here on the database is emptied, and db_sc_clear also reloads, so the tree shows
		// the empty state. If a later read or insert throws, the tables stay partly filled and the
		// closing reload is skipped.
		db_sc_clear();
		
		// The count comes from the file, not from SAVE_TABLE_ORDER. A file with fewer tables loads
		// the ones it has and leaves the rest as db_sc_clear left them.
		cTabellen = ois.readInt();
		for (i=0; i<cTabellen; i++) {
			// Only names found in SAVE_TABLE_ORDER get through; any other name throws before it
			// can reach the SQL text.
			sTabelle = db_table_name(ois.readUTF());
			rows = ois.readInt();
			cols = ois.readInt();
			
			// Column names and types arrive as parallel arrays of length cols, in the order
			// db_save_to_file wrote them.
			String col_name[] = (String[]) ois.readObject();
			String col_type[] = (String[]) ois.readObject();
			
			// Builds the column list and the matching placeholders. Example: saved columns id and
			// plan give "(ID, PLAN)" in the database's own spelling and "(?, ?)". db_column_name
			// throws on a column the table does not have.
			sColumns = "("+db_column_name(sTabelle, col_name[0]);
			sValues = "(?";
			for (c=1; c<cols; c++) {
				sColumns += ", "+db_column_name(sTabelle, col_name[c]);
				sValues += ", ?";
			}
			sColumns += ")";
			sValues += ")";
			
			// Read after the column header, matching the write order. Its first dimension equals
			// rows.
			Object data[][] = (Object[][]) ois.readObject();

			// One prepared INSERT per table, executed once per row with fresh parameter values.
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO "+sTabelle+" "+sColumns+" VALUES "+sValues)) {
				for (r=0; r<rows; r++) {
					for (c=0; c<cols; c++) {
						//VARCHAR-Werte werden als Text übergeben
						if (col_type[c].equals("VARCHAR")) ps.setString(c+1, String.valueOf(data[r][c]));
						else ps.setObject(c+1, data[r][c]);
					}
					
					//Tabellen, die nur eine Zeile enthalten, haben bereits einen Standardeintrag, deshalb wird DELETE vorgeschaltet
					if (table_with_single_line.contains(sTabelle.toLowerCase())) db_executeUpdate("DELETE FROM "+sTabelle+";");
					
					// Each row is inserted on its own. For the single-row tables, the DELETE just
					// before it removes the default row with id 1 that db_sc_clear created, which
					// would otherwise clash on the primary key. Because that DELETE runs before
					// every insert, such a table ends up holding the last row read from the file.
					ps.executeUpdate();
				}
			}
		}
		}
		// Runs after the streams are closed. It rebuilds every object from the loaded tables and
		// refreshes the tree.
		db_sc_reload(false);
	}
	
	/**
	 * Returns the SAVE_TABLE_ORDER spelling of a table name read from a file, compared
	 * case-insensitively. Example: "kurs_raum" gives "KURS_RAUM". A name not in the list throws
	 * the same invalid-file exception as a bad header.
	 */
	private String db_table_name(String name) throws Exception
	{
		for (String t : SAVE_TABLE_ORDER) {
			if (t.equalsIgnoreCase(name)) return t;
		}
		throw new Exception("Ungültige Datei!");
	}
	
	/**
	 * Finds the column by querying the table with an always-false condition, which returns no rows
	 * but full metadata, and returns the database's spelling of the matching name. One such query
	 * runs for every column of every loaded table, and an unknown column throws.
	 */
	private String db_column_name(String table, String name) throws Exception
	{
		try (ResultSet rs=executeQuery("SELECT * FROM "+table+" WHERE 1=0;")) {
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int c=1; c<=rsmd.getColumnCount(); c++) {
				String n = rsmd.getColumnName(c);
				if (n.equalsIgnoreCase(name)) return n;
			}
		}
		throw new Exception("Ungültige Datei!");
	}
	
	/*
	* Methoden des Interfaces javax.swing.tree.TreeModel
	*/
	
	public int getChildCount(Object parent)
	{
		// Matches the fixed containers by identity and entity nodes by type, in that order. Kurse
		// and kopplungen are the only entities with children, namely their stunden. An
		// unrecognised node is reported through handle_exception and counted as having no
		// children.
		try {
			if ( parent==this ) return children_of_root.size();
			// The settings node never has children, so the tree shows it as a leaf.
			if ( parent==d_einstellungen ) return 0;
			
			if ( parent==d_schule     ) return children_of_schule.size();
			if ( parent==d_lehrkraefte ) return map_le.size();
			if ( parent==d_klassen     ) return map_kl.size();
			if ( parent==d_faecher     ) return map_fa.size();
			if ( parent==d_raeume      ) return map_ra.size();
			if ( parent==d_kopplungen  ) return map_ko.size();
			if ( parent==d_kurse       ) return map_ku.size();
			if ( parent==d_berechnungen ) return map_be.size();
			
			// The count is the number of stunde rows that db_sc_reload put into the kurs's own
			// st_map.
			if ( parent instanceof D_Kurs     ) return ((D_Kurs)parent).st_map.size();
			if ( parent instanceof D_Kopplung ) return ((D_Kopplung)parent).st_map.size();
			
			// Entity kinds that never have children in this tree.
			if ( parent instanceof D_Lehrkraft ) return 0;
			if ( parent instanceof D_Klasse    ) return 0;
			if ( parent instanceof D_Fach      ) return 0;
			if ( parent instanceof D_Raum      ) return 0;
			if ( parent instanceof D_Stunde    ) return 0;
			if ( parent instanceof D_Stunde_Ko    ) return 0;
			if ( parent instanceof D_Berechnung ) return 0;
			
			throw new Exception("getChildCount: Unbekannter Knoten '"+parent+"'");
		}
		catch( Exception ex ) {
			handle_exception(ex);
			return 0;
		}
	}
	
	public boolean isLeaf(Object node)
	{
		// Mirrors getChildCount: a node is a leaf exactly when its count would be zero, except the
		// root, which is never a leaf. For an unknown node the error is reported and true is
		// returned, so the tree does not try to expand it.
		try {
			if ( node==this ) return false;
			if ( node==d_einstellungen ) return true;
			
			if ( node==d_schule      ) return children_of_schule.isEmpty();
			if ( node==d_lehrkraefte ) return map_le.isEmpty();
			if ( node==d_klassen     ) return map_kl.isEmpty();
			if ( node==d_faecher     ) return map_fa.isEmpty();
			if ( node==d_raeume      ) return map_ra.isEmpty();
			if ( node==d_kopplungen  ) return map_ko.isEmpty();
			if ( node==d_kurse       ) return map_ku.isEmpty();
			if ( node==d_berechnungen ) return map_be.isEmpty();
			
			if ( node instanceof D_Kurs     ) return ((D_Kurs)node).st_map.isEmpty();
			if ( node instanceof D_Kopplung ) return ((D_Kopplung)node).st_map.isEmpty();
			
			if ( node instanceof D_Lehrkraft ) return true;
			if ( node instanceof D_Klasse    ) return true;
			if ( node instanceof D_Fach      ) return true;
			if ( node instanceof D_Raum      ) return true;
			if ( node instanceof D_Stunde    ) return true;
			if ( node instanceof D_Stunde_Ko    ) return true;
			if ( node instanceof D_Berechnung ) return true;
			
			throw new Exception("isLeaf: Unbekannter Knoten '"+node+"'");
		}
		catch( Exception ex ) {
			handle_exception(ex);
			return true;
		}
	}
	
	public Object getChild(Object parent, int index)
	{
		try {
			// index is a row position in the parent's list. No branch covers the settings node or
			// the leaf entities, whose count is zero. Such a call, or an exception from a lookup,
			// is reported and answered with the string "?" instead of a node.
			if ( parent==this ) return children_of_root.get(index);
			if ( parent==d_schule )   return children_of_schule.get(index);
			if ( parent==d_lehrkraefte ) return map_le.get_obj_with_row(index);
			if ( parent==d_klassen     ) return map_kl.get_obj_with_row(index);
			if ( parent==d_faecher     ) return map_fa.get_obj_with_row(index);
			if ( parent==d_raeume      ) return map_ra.get_obj_with_row(index);
			if ( parent==d_kopplungen  ) return map_ko.get_obj_with_row(index);
			if ( parent==d_kurse       ) return map_ku.get_obj_with_row(index);
			
			if ( parent instanceof D_Kurs )     return ((D_Kurs)parent).st_map.get_obj_with_row(index);
			if ( parent instanceof D_Kopplung ) return ((D_Kopplung)parent).st_map.get_obj_with_row(index);
			
			if ( parent==d_berechnungen ) return map_be.get_obj_with_row(index);
			
			throw new Exception("getChild: Unbekannter Knoten!");
		}
		catch( Exception ex ) {
			handle_exception(ex);
			return "?";
		}
	}
	
	public int getIndexOfChild(Object parent, Object child)
	{
		try {
			// Inverse of getChild for the same parent. The casts expect the child type that
			// belongs to that parent; a child of another type throws ClassCastException, which is
			// reported and answered with -1.
			if ( parent==this ) return children_of_root.indexOf(child);
			if ( parent==d_schule ) return children_of_schule.indexOf(child);
			if ( parent==d_lehrkraefte ) return map_le.get_row_of_obj( (D_Lehrkraft)child );
			if ( parent==d_klassen     ) return map_kl.get_row_of_obj( (D_Klasse)child );
			if ( parent==d_faecher     ) return map_fa.get_row_of_obj( (D_Fach)child );
			if ( parent==d_raeume      ) return map_ra.get_row_of_obj( (D_Raum)child );
			if ( parent==d_kopplungen  ) return map_ko.get_row_of_obj( (D_Kopplung)child );
			if ( parent==d_kurse       ) return map_ku.get_row_of_obj( (D_Kurs)child );
			
			if ( parent instanceof D_Kurs )     return ((D_Kurs)parent).st_map.get_row_of_obj( (D_Stunde)child );
			if ( parent instanceof D_Kopplung ) return ((D_Kopplung)parent).st_map.get_row_of_obj( (D_Stunde_Ko)child );
			
			if ( parent==d_berechnungen ) return map_be.get_row_of_obj( (D_Berechnung)child );
			
			throw new Exception("getIndexOfChild: Unbekannter Knoten!");
		}
		catch( Exception ex ) {
			handle_exception(ex);
			return -1;
		}
	}
	
	public boolean getHasChild(Object parent, Object child)
	{
		try {
			// Same matching as getIndexOfChild, but it answers membership; tr_path_exists uses it
			// to test each step of a path. A mismatched child type is reported through
			// handle_exception and yields false.
			if ( parent==this ) return children_of_root.contains(child);
			if ( parent==d_schule ) return children_of_schule.contains( child );
			if ( parent==d_lehrkraefte ) return map_le.contains( (D_Lehrkraft)child );
			if ( parent==d_klassen     ) return map_kl.contains( (D_Klasse)child );
			if ( parent==d_faecher     ) return map_fa.contains( (D_Fach)child );
			if ( parent==d_raeume      ) return map_ra.contains( (D_Raum)child );
			if ( parent==d_kopplungen  ) return map_ko.contains( (D_Kopplung)child );
			if ( parent==d_kurse       ) return map_ku.contains( (D_Kurs)child );
			
			if ( parent instanceof D_Kurs     ) return ((D_Kurs)parent).st_map.contains( (D_Stunde)child );
			if ( parent instanceof D_Kopplung ) return ((D_Kopplung)parent).st_map.contains( (D_Stunde_Ko)child );
			
			if ( parent==d_berechnungen ) return map_be.contains( (D_Berechnung)child );
			
			throw new Exception("getIndexOfChild: Unbekannter Knoten!");
		}
		catch( Exception ex ) {
			handle_exception(ex);
			return false;
		}
	}
	
	/*
	* Datenbank
	*/

	void db_sc_reload(boolean select_same) throws Exception
	{
		// Schule
		try (ResultSet rs=executeQuery("SELECT id, max_t, max_s, max_spring_pro_tag, max_spring_pro_woche, max_praesenz_pro_tag, plan, keine_einzelstunde_in_1, keine_einzelstunde_in_2, keine_einzelstunde_in_3, keine_einzelstunde_in_4, keine_einzelstunde_in_5, keine_einzelstunde_in_6, planV, keinen_uebergang_1_2, keinen_uebergang_2_3, keinen_uebergang_3_4, keinen_uebergang_4_5, keinen_uebergang_5_6, keinen_uebergang_6_7, keinen_uebergang_7_8, planO, min_stunden_le, min_aufeinanderfolgend, max_stunden_folge_le FROM schule WHERE id=1;")) {
			// The reload runs in a set order: single-row settings, then entities, then stunden
			// (which need their kurs or kopplung), then link tables (which add up hours computed
			// from the stunden), then the disabled-condition flags, and finally the tree event.
			// Each RowMap is cleared before it is refilled. Only the settings row with id 1 is
			// read.
			while( rs.next() ) {
				d_schule.max_t = rs.getInt(2);
				d_schule.max_s = rs.getInt(3);
				d_schule.max_spring_pro_tag = rs.getInt(4);
				d_schule.max_spring_pro_woche = rs.getInt(5);
				d_schule.max_praesenz_pro_tag = rs.getInt(6);
				d_schule.plan = rs.getString(7);
				// Flags are stored as INT. Only the value 1 reads as true; any other value reads
				// as false.
				d_schule.keine_einzelstunde_in_1 = rs.getInt(8)==1;
				d_schule.keine_einzelstunde_in_2 = rs.getInt(9)==1;
				d_schule.keine_einzelstunde_in_3 = rs.getInt(10)==1;
				d_schule.keine_einzelstunde_in_4 = rs.getInt(11)==1;
				d_schule.keine_einzelstunde_in_5 = rs.getInt(12)==1;
				d_schule.keine_einzelstunde_in_6 = rs.getInt(13)==1;
				
				d_schule.planV = rs.getString(14);
				
				d_schule.keinen_uebergang_1_2 = rs.getInt(15)==1;
				d_schule.keinen_uebergang_2_3 = rs.getInt(16)==1;
				d_schule.keinen_uebergang_3_4 = rs.getInt(17)==1;
				d_schule.keinen_uebergang_4_5 = rs.getInt(18)==1;
				d_schule.keinen_uebergang_5_6 = rs.getInt(19)==1;
				d_schule.keinen_uebergang_6_7 = rs.getInt(20)==1;
				d_schule.keinen_uebergang_7_8 = rs.getInt(21)==1;
				
				d_schule.planO = rs.getString(22);
				
				d_schule.min_stunden_le = rs.getInt(23);
				d_schule.min_aufeinanderfolgend = rs.getInt(24);
				d_schule.max_stunden_folge_le = rs.getInt(25);
			}
		}
		
		// Counts the kurse that have exactly two stunde rows. Example: kurs 4 with two rows and
		// kurs 9 with three rows give 1. db_sc_change_min_aufeinanderfolgend uses this count as an
		// upper bound.
		try (ResultSet rs=executeQuery("SELECT COUNT(*) FROM (SELECT kurs_id, COUNT(*) AS anzahl FROM stunde GROUP BY kurs_id HAVING anzahl=2)")) {
			rs.next();
			d_schule.min_aufeinanderfolgend_von = rs.getInt(1);
		}
		
		// Lehrkräfte
		try (ResultSet rs=executeQuery("SELECT id, plan FROM lehrkraefte WHERE id=1;")) {
			while( rs.next() ) {
				d_lehrkraefte.id = rs.getInt(1);
				d_lehrkraefte.plan = rs.getString(2);
			}
		}

		// Ordered by kuerzel, so map_le receives the teachers in alphabetical order of their short
		// names.
		map_le.clear();
		try (ResultSet rs=executeQuery("SELECT id, kuerzel, anzeigename, bemerkung, darf_vertreten, freie_tage, mind_x_ab_stunde, mind_y_ab_stunde, mind_x_bis_stunde, mind_y_bis_stunde, spring_pro_tag_check, spring_pro_tag_wert, spring_pro_woche_check, spring_pro_woche_wert, tagesstunden_check, tagesstunden_wert, plan, min_stunden_check, min_stunden_wert, max_stunden_folge_check, max_stunden_folge_wert FROM lehrkraft ORDER BY kuerzel ASC;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				// The constructor takes the columns in SELECT order. A new column has to be added
				// to the SELECT and to this call at the same position.
				D_Lehrkraft le = new D_Lehrkraft(id, rs.getString(2), rs.getString(3), rs.getString(4), rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11), rs.getInt(12), rs.getInt(13), rs.getInt(14), rs.getInt(15), rs.getInt(16), rs.getString(17), rs.getInt(18), rs.getInt(19), rs.getInt(20), rs.getInt(21));
				map_le.put(id, le);
			}
		}
		
		// Klassen
		try (ResultSet rs=executeQuery("SELECT id, plan FROM klassen WHERE id=1;")) {
			while( rs.next() ) {
				d_klassen.id = rs.getInt(1);
				d_klassen.plan = rs.getString(2);
			}
		}
		
		map_kl.clear();
		try (ResultSet rs=executeQuery("SELECT id, kuerzel, plan FROM klasse ORDER BY kuerzel ASC;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				D_Klasse kl = new D_Klasse(id, rs.getString(2), rs.getString(3));
				map_kl.put(id, kl);
			}
		}
		
		// Fächer
		map_fa.clear();
		try (ResultSet rs=executeQuery("SELECT id, kuerzel, anzeigename FROM fach ORDER BY kuerzel ASC;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				D_Fach fa = new D_Fach(id, rs.getString(2), rs.getString(3));
				map_fa.put(id, fa);
			}
		}
		
		// Räume
		try (ResultSet rs=executeQuery("SELECT id, plan FROM raeume WHERE id=1;")) {
			while( rs.next() ) {
				d_raeume.id = rs.getInt(1);
				d_raeume.plan = rs.getString(2);
			}
		}
		
		map_ra.clear();
		try (ResultSet rs=executeQuery("SELECT id, kuerzel, plan FROM raum ORDER BY kuerzel ASC;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				D_Raum ra = new D_Raum(id, rs.getString(2), rs.getString(3));
				map_ra.put(id, ra);
			}
		}
		
		// Kopplungen
		try (ResultSet rs=executeQuery("SELECT id, plan FROM kopplungen WHERE id=1;")) {
			while( rs.next() ) {
				d_kopplungen.id = rs.getInt(1);
				d_kopplungen.plan = rs.getString(2);
			}
		}
		map_ko.clear();
		try (ResultSet rs=executeQuery("SELECT id, kuerzel, anzeigename, plan FROM kopplung ORDER BY kuerzel ASC;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				D_Kopplung ko = new D_Kopplung(id, rs.getString(2), rs.getString(3), rs.getString(4));
				map_ko.put(id, ko);
			}
		}
		
		// Kurse
		try (ResultSet rs=executeQuery("SELECT id, plan, sortierung FROM kurse WHERE id=1;")) {
			while( rs.next() ) {
				d_kurse.id        = rs.getInt(1);
				d_kurse.plan      = rs.getString(2);
				d_kurse.sortierung = rs.getInt(3);
			}
		}
		
		map_ku.clear();
		TreeSet<Integer> already = new TreeSet<>();
		
		// Chooses the ORDER BY from d_kurse.sortierung, read just above. Values 0 to 5 sort by the
		// class, subject and teacher short names in different orders, with kurs.id as the last
		// tie-breaker; any other value sorts by id alone. Example: sortierung 2 orders by teacher,
		// then class, then subject.
		String sOrderBy = "ORDER BY kurs.id";
		if( d_kurse.sortierung==0 ) sOrderBy = "ORDER BY klasse.kuerzel ASC, fach.kuerzel ASC, lehrkraft.kuerzel ASC, kurs.id ASC";
		if( d_kurse.sortierung==1 ) sOrderBy = "ORDER BY klasse.kuerzel ASC, lehrkraft.kuerzel ASC, fach.kuerzel ASC, kurs.id ASC";
		if( d_kurse.sortierung==2 ) sOrderBy = "ORDER BY lehrkraft.kuerzel ASC, klasse.kuerzel ASC, fach.kuerzel ASC, kurs.id ASC";
		if( d_kurse.sortierung==3 ) sOrderBy = "ORDER BY lehrkraft.kuerzel ASC, fach.kuerzel ASC, klasse.kuerzel ASC, kurs.id ASC";
		if( d_kurse.sortierung==4 ) sOrderBy = "ORDER BY fach.kuerzel ASC, klasse.kuerzel ASC, lehrkraft.kuerzel ASC, kurs.id ASC";
		if( d_kurse.sortierung==5 ) sOrderBy = "ORDER BY fach.kuerzel ASC, lehrkraft.kuerzel ASC, klasse.kuerzel ASC, kurs.id ASC";
		
		// The LEFT JOINs keep kurse that have no class, subject or teacher; their sort keys are
		// then NULL. The joins yield one row per combination of linked teacher and class, so the
		// same kurs id can appear several times.
		try (ResultSet rs=executeQuery("SELECT kurs.id, kurs.ergaenzung, kurs.plan, kurs.vertretungsreserven, kurs.nicht_aufeinanderfolgend FROM kurs"+
									" LEFT JOIN kurs_klasse ON kurs.id=kurs_klasse.kurs_id LEFT JOIN klasse ON klasse.id=kurs_klasse.klasse_id "+
									" LEFT JOIN kurs_fach ON kurs.id=kurs_fach.kurs_id LEFT JOIN fach ON fach.id=kurs_fach.fach_id "+
									" LEFT JOIN kurs_lehrkraft ON kurs.id=kurs_lehrkraft.kurs_id  LEFT JOIN lehrkraft ON lehrkraft.id=kurs_lehrkraft.lehrkraft_id "+
									" GROUP BY kurs.id, lehrkraft.id, klasse.id "+
									sOrderBy+";")) {

			while( rs.next() ) {
				int id = rs.getInt(1);
				// already turns the repeated rows into one D_Kurs per id. Only the first
				// occurrence creates the object; later rows for the same course are skipped.
				if( already.add(id) ) {
					D_Kurs ku = new D_Kurs(id, rs.getString(2), rs.getString(3), rs.getInt(4), rs.getInt(5));
					map_ku.put(id, ku);
				}
			}
		}
		
		map_st.clear();
		// Every stunde row adds its wochenstunden to its kurs. Example: stunde rows of 2 and 1 for
		// kurs 7 raise the stunden of kurs 7 by 3. map_ku must already be filled, which is why
		// kurse are loaded before stunden.
		try (ResultSet rs=executeQuery("SELECT id, kurs_id, wochenstunden, typ, plan, lage_kl, lage_le FROM stunde;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				int wochenstunden = rs.getInt(3);
				D_Stunde st = new D_Stunde(id, rs.getInt(2), wochenstunden, rs.getInt(4), rs.getString(5), rs.getInt(6), rs.getInt(7));
				map_st.put(id, st);
				
				//Kurs anhand der ID rausfinden und die Stunde zuordnen
				D_Kurs ku = map_ku.get_obj_with_id(st.ku_id);
				ku.st_map.put(st.id, st);
				ku.stunden += wochenstunden;
			}
		}
		
		map_st_ko.clear();
		// The same for coupling stunden: each adds its wochenstunden to its kopplung. The
		// Kurs_Klasse step below uses that total for coupled kurse.
		try (ResultSet rs=executeQuery("SELECT id, kopplung_id, wochenstunden, typ, plan, lage_kl, lage_le FROM stunde_ko;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				int wochenstunden = rs.getInt(3);
				D_Stunde_Ko st_ko = new D_Stunde_Ko(id, rs.getInt(2), wochenstunden, rs.getInt(4), rs.getString(5), rs.getInt(6), rs.getInt(7));
				map_st_ko.put(id, st_ko);
				
				//Kopplung anhand der ID rausfinden und die Stunde zuordnen
				D_Kopplung ko = map_ko.get_obj_with_id(st_ko.ko_id);
				ko.st_map.put(st_ko.id, st_ko);
				ko.stunden += wochenstunden;
			}
		}
		
		// Berechnungen
		map_be.clear();
		// Highest id first, so the calculations appear in descending id order.
		try (ResultSet rs=executeQuery("SELECT id, status, millis, max_t, max_s FROM berechnung_schule ORDER BY id DESC;")) {
			while( rs.next() ) {
				int id = rs.getInt(1);
				D_Berechnung be = new D_Berechnung(id, rs.getInt(2), rs.getLong(3), rs.getInt(4), rs.getInt(5));
				map_be.put( id, be);
			}
		}
		
		// Kurs_Kurs
		try (ResultSet rs=executeQuery("SELECT kurs_id_1, kurs_id_2 FROM kurs_kurs;")) {
			while( rs.next() ) {
				final int ku_id_1 = rs.getInt(1);
				final int ku_id_2 = rs.getInt(2);
				
				D_Kurs ku_1 = map_ku.get_obj_with_id(ku_id_1);
				D_Kurs ku_2 = map_ku.get_obj_with_id(ku_id_2);
				ku_1.nicht_gleicher_tag_wie.put(ku_2.id, ku_2);
			}
		}

		// Kurs_Lehrkraft
		try (ResultSet rs=executeQuery("SELECT kurs_id, lehrkraft_id FROM kurs_lehrkraft;")) {
			while( rs.next() ) {
				D_Kurs ku = map_ku.get_obj_with_id(rs.getInt(1));
				D_Lehrkraft le = map_le.get_obj_with_id(rs.getInt(2));
				ku.le_list.add(le);
				le.mapKu.put(ku.id, ku);
				
				le.stunden += ku.stunden;
			}
		}
		
		// Kurs_Hospitanz
		try (ResultSet rs=executeQuery("SELECT kurs_id, lehrkraft_id FROM kurs_hosp;")) {
			while( rs.next() ) {
				D_Kurs ku = map_ku.get_obj_with_id(rs.getInt(1));
				D_Lehrkraft le = map_le.get_obj_with_id(rs.getInt(2));
				ku.le_list_hosp.add(le);
				le.mapKuHosp.put(ku.id, ku);
				
				le.stunden += ku.stunden;
			}
		}

		// Kurs_Fach
		try (ResultSet rs=executeQuery("SELECT kurs_id, fach_id FROM kurs_fach;")) {
			while( rs.next() ) {
				D_Kurs ku = map_ku.get_obj_with_id(rs.getInt(1));
				D_Fach fa = map_fa.get_obj_with_id(rs.getInt(2));
				ku.fa_list.add(fa);
				fa.mapKu.put(ku.id, ku);
				
				fa.stunden += ku.stunden;
			}
		}
		
		// Kurs_Raum
		try (ResultSet rs=executeQuery("SELECT kurs_id, raum_id FROM kurs_raum;")) {
			while( rs.next() ) {
				D_Kurs ku = map_ku.get_obj_with_id(rs.getInt(1));
				D_Raum ra = map_ra.get_obj_with_id(rs.getInt(2));
				ku.ra_list.add(ra);
				ra.mapKu.put(ku.id, ku);
			}
		}
		
		// Kurs_Kopplung
		try (ResultSet rs=executeQuery("SELECT kurs_id, kopplung_id FROM kurs_kopplung;")) {
			while( rs.next() ) {
				D_Kurs ku = map_ku.get_obj_with_id(rs.getInt(1));
				D_Kopplung ko = map_ko.get_obj_with_id(rs.getInt(2));
				ku.ko_list.add(ko);
				ko.mapKu.put(ku.id, ku);
			}
		}
		
		// Kurs_Klasse
		try (ResultSet rs=executeQuery("SELECT kurs_id, klasse_id FROM kurs_klasse ORDER BY klasse_id;")) {
			while( rs.next() ) {
				D_Kurs ku = map_ku.get_obj_with_id( rs.getInt(1) );
				D_Klasse kl = map_kl.get_obj_with_id( rs.getInt(2) );
				ku.kl_list.add(kl);
				kl.mapKu.put(ku.id, ku);
				
				if( ku.ko_list.isEmpty() ) {
					kl.stunden += ku.stunden;
				}
				else {
					D_Kopplung ko = ku.ko_list.getFirst();
					if( !kl.list_ko.contains(ko) ) {
						kl.list_ko.addLast(ko);
						kl.stunden += ko.stunden;
					}
				}
			}
		}
		
		// Deaktivierte Lehrkraft-Bedingungen
		try (ResultSet rs=executeQuery("SELECT deaktiviere_le_freie_tage, deaktiviere_le_erst_ab_stunde, deaktiviere_le_nur_bis_stunde,deaktiviere_le_springstunden_tag, deaktiviere_le_springstunden_woche, deaktiviere_le_tagesstundenpraesenz, deaktiviere_le_min_stunden_pro_tag, deaktiviere_le_max_stunden_in_folge, deaktiviere_le_plan_spalte_min, deaktiviere_le_plan_spalte_max, deaktiviere_le_plan_zeile_min, deaktiviere_le_plan_zeile_max, deaktiviere_le_plan_zeile_min_ab, deaktiviere_le_plan_zeile_max_ab, deaktiviere_le_plan_zellen FROM berechnungen WHERE id=1;")) {
			while( rs.next() ) {
				d_berechnungen.deaktiviere_le_freie_tage = rs.getInt(1)==1;
				d_berechnungen.deaktiviere_le_erst_ab_stunde = rs.getInt(2)==1;
				d_berechnungen.deaktiviere_le_nur_bis_stunde = rs.getInt(3)==1;
				d_berechnungen.deaktiviere_le_springstunden_tag = rs.getInt(4)==1;
				d_berechnungen.deaktiviere_le_springstunden_woche = rs.getInt(5)==1;
				d_berechnungen.deaktiviere_le_tagesstundenpraesenz = rs.getInt(6)==1;
				d_berechnungen.deaktiviere_le_min_stunden_pro_tag = rs.getInt(7)==1;
				d_berechnungen.deaktiviere_le_max_stunden_in_folge = rs.getInt(8)==1;
				d_berechnungen.deaktiviere_le_plan_spalte_min = rs.getInt(9)==1;
				d_berechnungen.deaktiviere_le_plan_spalte_max = rs.getInt(10)==1;
				d_berechnungen.deaktiviere_le_plan_zeile_min = rs.getInt(11)==1;
				d_berechnungen.deaktiviere_le_plan_zeile_max = rs.getInt(12)==1;
				d_berechnungen.deaktiviere_le_plan_zeile_min_ab = rs.getInt(13)==1;
				d_berechnungen.deaktiviere_le_plan_zeile_max_ab = rs.getInt(14)==1;
				d_berechnungen.deaktiviere_le_plan_zellen = rs.getInt(15)==1;
			}
		}

		//Baum neu bauen
		gui.gui_tree_structure_changed_pre(select_same);
		
		// The GUI hooks before and after the event receive select_same. The event names the schule
		// node path, so listeners rebuild everything below it, while the root and its two children
		// stay in place.
		TreeModelEvent tme = new TreeModelEvent(this, tr_get_node_schule());
		for( TreeModelListener tml : listener ) tml.treeStructureChanged(tme);
		
		gui.gui_tree_structure_changed_post(select_same);
	}
	
	/**
	 * Empties all tables in SAVE_TABLE_ORDER, re-creates the single-row tables with id 1 so that
	 * their columns take the declared defaults, and reloads. Deleting parent tables before link
	 * tables works because every reference in the schema is declared ON DELETE CASCADE.
	 */
	void db_sc_clear() throws Exception
	{
		//Tabellen löschen
		for( String tabelle : SAVE_TABLE_ORDER ) {
			db_executeUpdate("DELETE FROM "+tabelle+";");
		}
		
		//Tabellen, die stets nur einen Eintrag haben, erzeugen
		for( String tabelle : table_with_single_line ) {
			// Iterates the TreeSet alphabetically. Each insert sets only the id, so every other
			// column gets its default, such as max_t 5 and max_s 6 for schule.
			db_executeUpdate("INSERT INTO "+tabelle+" (id) VALUES (1);");
		}
		
		// The reload makes the objects and the tree match the emptied database.
		db_sc_reload(false);
	}
	
	@Override
	public String toString()
	{
		// Label the tree shows for the root node, which is the model itself.
		return "Wurzel";
	}
	
	@Override
	public Object getRoot()
	{
		return this;
	}
	
	@Override
	public void addTreeModelListener(TreeModelListener l)
	{
		listener.addLast(l);
	}
	
	@Override
	public void removeTreeModelListener(TreeModelListener l)
	{
		listener.remove(l);
	}
	
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}
	
	/*
	* Datenbank
	*/
	
	// Tabellen erzeugen
	void db_connect_and_create() throws Exception
	{
		// An unnamed H2 in-memory URL: the database exists only for this connection, and its
		// content is lost when the connection closes. Within this class, db_save_to_file and
		// db_load_from_file are the only way to keep data.
		con = DriverManager.getConnection("jdbc:h2:mem:");
		Statement stm = con.createStatement();

		// Einstellungen
		stm.execute("CREATE TABLE schule(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, max_t INT NOT NULL DEFAULT 5, max_s INT NOT NULL DEFAULT 6, max_spring_pro_tag INT NOT NULL DEFAULT 4, max_spring_pro_woche INT NOT NULL DEFAULT 8, max_praesenz_pro_tag INT NOT NULL DEFAULT 9, plan VARCHAR NOT NULL DEFAULT '', keine_einzelstunde_in_1 INT NOT NULL DEFAULT 0, keine_einzelstunde_in_2 INT NOT NULL DEFAULT 0, keine_einzelstunde_in_3 INT NOT NULL DEFAULT 0, keine_einzelstunde_in_4 INT NOT NULL DEFAULT 0, keine_einzelstunde_in_5 INT NOT NULL DEFAULT 0, keine_einzelstunde_in_6 INT NOT NULL DEFAULT 0, planV VARCHAR NOT NULL DEFAULT '', keinen_uebergang_1_2 INT NOT NULL DEFAULT 0, keinen_uebergang_2_3 INT NOT NULL DEFAULT 0, keinen_uebergang_3_4 INT NOT NULL DEFAULT 0, keinen_uebergang_4_5 INT NOT NULL DEFAULT 0, keinen_uebergang_5_6 INT NOT NULL DEFAULT 0, keinen_uebergang_6_7 INT NOT NULL DEFAULT 0, keinen_uebergang_7_8 INT NOT NULL DEFAULT 0, planO VARCHAR NOT NULL DEFAULT '', min_stunden_le INT NOT NULL DEFAULT 1, min_aufeinanderfolgend INT NOT NULL DEFAULT 0, max_stunden_folge_le INT NOT NULL DEFAULT 8);");
		// One row per calculation, holding its status, runtime, max_t and max_s. Every berechnung_
		// table references it with ON DELETE CASCADE, so deleting one row removes its whole stored
		// result.
		stm.execute("CREATE TABLE berechnung_schule(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, status INT NOT NULL, millis BIGINT NOT NULL, max_t INT NOT NULL, max_s INT NOT NULL);");
		
		// Lehrkräfte
		stm.execute("CREATE TABLE lehrkraefte(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE lehrkraft(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kuerzel VARCHAR(8) NOT NULL DEFAULT '?', anzeigename VARCHAR(64) NOT NULL DEFAULT '', bemerkung VARCHAR(240) NOT NULL DEFAULT '', darf_vertreten INT NOT NULL DEFAULT 1, freie_tage INT NOT NULL DEFAULT 0, mind_x_ab_stunde INT NOT NULL DEFAULT 0, mind_y_ab_stunde INT NOT NULL DEFAULT 0, mind_x_bis_stunde INT NOT NULL DEFAULT 0, mind_y_bis_stunde INT NOT NULL DEFAULT 0, spring_pro_tag_check INT NOT NULL DEFAULT 1, spring_pro_tag_wert INT NOT NULL DEFAULT 4, spring_pro_woche_check INT NOT NULL DEFAULT 1, spring_pro_woche_wert INT NOT NULL DEFAULT 8, tagesstunden_check INT NOT NULL DEFAULT 1, tagesstunden_wert INT NOT NULL DEFAULT 9, plan VARCHAR NOT NULL DEFAULT '', min_stunden_check INT NOT NULL DEFAULT 1, min_stunden_wert INT NOT NULL DEFAULT 1, max_stunden_folge_check INT NOT NULL DEFAULT 1, max_stunden_folge_wert INT NOT NULL DEFAULT 8);");
		// Result copies are keyed by be_id plus the source id but do not reference the live
		// tables. They therefore survive when the teacher is later edited or deleted.
		stm.execute("CREATE TABLE berechnung_lehrkraft(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, le_id INT NOT NULL, kuerzel VARCHAR(8) NOT NULL, anzeigename VARCHAR(64) NOT NULL, bemerkung VARCHAR(240) NOT NULL, darf_vertreten INT NOT NULL DEFAULT 1, PRIMARY KEY(be_id, le_id));");
		
		// Klassen
		stm.execute("CREATE TABLE klassen(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE klasse(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kuerzel VARCHAR(8) NOT NULL DEFAULT '?', plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE berechnung_klasse(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, kl_id INT NOT NULL, kuerzel VARCHAR(8) NOT NULL, PRIMARY KEY(be_id, kl_id));");
		
		// Fächer
		stm.execute("CREATE TABLE fach(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kuerzel VARCHAR(8) NOT NULL DEFAULT '?', anzeigename VARCHAR(64) NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE berechnung_fach(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, fa_id INT NOT NULL, kuerzel VARCHAR(8) NOT NULL, anzeigename VARCHAR(64) NOT NULL, PRIMARY KEY(be_id, fa_id));");
		
		// Räume
		stm.execute("CREATE TABLE raeume(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE raum(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kuerzel VARCHAR(8) NOT NULL DEFAULT '?', plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE berechnung_raum(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ra_id INT NOT NULL, kuerzel VARCHAR(8) NOT NULL, PRIMARY KEY(be_id, ra_id));");
		
		// Kopplungen
		stm.execute("CREATE TABLE kopplungen(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE kopplung(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kuerzel VARCHAR(8) NOT NULL DEFAULT '?', anzeigename VARCHAR(64) NOT NULL DEFAULT '', plan VARCHAR NOT NULL DEFAULT '');");
		stm.execute("CREATE TABLE berechnung_kopplung(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ko_id INT NOT NULL, kuerzel VARCHAR(8) NOT NULL, anzeigename VARCHAR(64) NOT NULL, PRIMARY KEY(be_id, ko_id));");
		
		// Kurse
		stm.execute("CREATE TABLE kurse(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, plan VARCHAR NOT NULL DEFAULT '', sortierung INT NOT NULL DEFAULT 0);");
		stm.execute("CREATE TABLE kurs(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, ergaenzung VARCHAR(8) NOT NULL DEFAULT '', vertretungsreserven INT NOT NULL DEFAULT 0, plan VARCHAR NOT NULL DEFAULT '', nicht_aufeinanderfolgend INT NOT NULL DEFAULT 0);");
		stm.execute("CREATE TABLE berechnung_kurs(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, ergaenzung VARCHAR(8) NOT NULL, vertretungsreserven INT NOT NULL DEFAULT 0, PRIMARY KEY(be_id, ku_id));");
		
		// Pairs of kurse that the GUI labels as "not the same day". Both columns cascade, so
		// deleting either kurs removes the pair.
		stm.execute("CREATE TABLE kurs_kurs(kurs_id_1 INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, kurs_id_2 INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id_1, kurs_id_2));");
		
		// Link tables have composite primary keys, so inserting the same pair twice fails with a
		// key violation.
		stm.execute("CREATE TABLE kurs_lehrkraft(kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, lehrkraft_id INT NOT NULL REFERENCES lehrkraft(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id, lehrkraft_id));");
		stm.execute("CREATE TABLE berechnung_kurs_lehrkraft(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, le_id INT NOT NULL, PRIMARY KEY(be_id, ku_id, le_id));");
		
		stm.execute("CREATE TABLE kurs_hosp(kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, lehrkraft_id INT NOT NULL REFERENCES lehrkraft(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id, lehrkraft_id));");
		stm.execute("CREATE TABLE berechnung_kurs_hosp(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, le_id INT NOT NULL, PRIMARY KEY(be_id, ku_id, le_id));");
		
		stm.execute("CREATE TABLE kurs_klasse(kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, klasse_id INT NOT NULL REFERENCES klasse(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id, klasse_id));");
		stm.execute("CREATE TABLE berechnung_kurs_klasse(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, kl_id INT NOT NULL, PRIMARY KEY(be_id, ku_id, kl_id));");
		
		stm.execute("CREATE TABLE kurs_fach(kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, fach_id INT NOT NULL REFERENCES fach(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id, fach_id));");
		stm.execute("CREATE TABLE berechnung_kurs_fach(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, fa_id INT NOT NULL, PRIMARY KEY(be_id, ku_id, fa_id));");
		
		stm.execute("CREATE TABLE kurs_raum(kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, raum_id INT NOT NULL REFERENCES raum(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id, raum_id));");
		stm.execute("CREATE TABLE berechnung_kurs_raum(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, ra_id INT NOT NULL, PRIMARY KEY(be_id, ku_id, ra_id));");
		
		stm.execute("CREATE TABLE kurs_kopplung(kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, kopplung_id INT NOT NULL REFERENCES kopplung(id) ON DELETE CASCADE, PRIMARY KEY(kurs_id, kopplung_id));");
		stm.execute("CREATE TABLE berechnung_kurs_kopplung(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, ko_id INT NOT NULL, PRIMARY KEY(be_id, ku_id, ko_id));");
		
		// The column order here differs from the SELECT in db_sc_reload (typ comes after plan).
		// Reads always name their columns, so only the names matter.
		stm.execute("CREATE TABLE stunde(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kurs_id INT NOT NULL REFERENCES kurs(id) ON DELETE CASCADE, wochenstunden INT NOT NULL DEFAULT 1, plan VARCHAR NOT NULL DEFAULT '', typ INT NOT NULL DEFAULT 1, lage_kl INT NOT NULL DEFAULT 0, lage_le INT NOT NULL DEFAULT 0);");
		// One row per slot placed for a kurs. w, t and s are the indices db_be_fertig loops over.
		stm.execute("CREATE TABLE berechnung_stunde(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ku_id INT NOT NULL, w INT NOT NULL, t INT NOT NULL, s INT NOT NULL, PRIMARY KEY(be_id, ku_id, w, t, s));");
		
		stm.execute("CREATE TABLE stunde_ko(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, kopplung_id INT NOT NULL REFERENCES kopplung(id) ON DELETE CASCADE, wochenstunden INT NOT NULL DEFAULT 1, plan VARCHAR NOT NULL DEFAULT '', typ INT NOT NULL DEFAULT 1, lage_kl INT NOT NULL DEFAULT 0, lage_le INT NOT NULL DEFAULT 0);");
		stm.execute("CREATE TABLE berechnung_stunde_ko(be_id INT NOT NULL REFERENCES berechnung_schule(id) ON DELETE CASCADE, ko_id INT NOT NULL, w INT NOT NULL, t INT NOT NULL, s INT NOT NULL, PRIMARY KEY(be_id, ko_id, w, t, s));");
		
		// Deaktivierte Lehrkraft-Bedingungen
		stm.execute("CREATE TABLE berechnungen(id INT PRIMARY KEY AUTO_INCREMENT NOT NULL, deaktiviere_le_freie_tage INT NOT NULL DEFAULT 0, deaktiviere_le_erst_ab_stunde INT NOT NULL DEFAULT 0, deaktiviere_le_nur_bis_stunde INT NOT NULL DEFAULT 0, deaktiviere_le_springstunden_tag INT NOT NULL DEFAULT 0, deaktiviere_le_springstunden_woche INT NOT NULL DEFAULT 0, deaktiviere_le_tagesstundenpraesenz INT NOT NULL DEFAULT 0, deaktiviere_le_min_stunden_pro_tag INT NOT NULL DEFAULT 0, deaktiviere_le_max_stunden_in_folge INT NOT NULL DEFAULT 0, deaktiviere_le_plan_spalte_min INT NOT NULL DEFAULT 0, deaktiviere_le_plan_spalte_max INT NOT NULL DEFAULT 0, deaktiviere_le_plan_zeile_min INT NOT NULL DEFAULT 0, deaktiviere_le_plan_zeile_max INT NOT NULL DEFAULT 0, deaktiviere_le_plan_zeile_min_ab INT NOT NULL DEFAULT 0, deaktiviere_le_plan_zeile_max_ab INT NOT NULL DEFAULT 0, deaktiviere_le_plan_zellen INT NOT NULL DEFAULT 0);");
		
		// Tabellen mit nur einem Eintrag mit Standardwerten füllen
		db_sc_clear();
	}
	
	/*
	* Datenbankanbindung
	*/
	
	int db_executeUpdate_key(String sql) throws Exception
	{
		// Runs one INSERT and returns the first generated key, which is the new row's id. If the
		// driver reports no key, it throws with the SQL text in the message.
		try (Statement stm = con.createStatement()) {
			stm.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
			try (ResultSet rs=stm.getGeneratedKeys() ) {
				if( rs.next() ) return rs.getInt(1);
			}
		}
		
		throw new Exception("Primärschlüssel-Fehler: "+sql);
	}
	
	void db_executeUpdate(String sql) throws Exception
	{
		// Opens and closes a statement on each call. The update count is discarded.
		try (Statement stm = con.createStatement()) {
			stm.executeUpdate(sql);
		}
	}
	
	/**
	 * The Statement closes with the ResultSet it returns. Callers close the ResultSet in
	 * try-with-resources.
	 */
	ResultSet executeQuery(String sql) throws SQLException
	{
		Statement stm = con.createStatement();
		stm.closeOnCompletion();
		return stm.executeQuery(sql);
	}
	
	// Maskiert einfache Anführungszeichen für den Einsatz in SQL-Stringliteralen
	static String sql_text(Object value)
	{
		// Example: it's becomes it''s, and null becomes the text null. Only quotes are doubled, so
		// callers must still wrap the result in single quotes.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Each setter in this group writes one schule column for row id and then rebuilds everything
	 * with db_sc_reload. Example: max_t 5 sends "UPDATE schule SET max_t=5 WHERE id=1;".
	 */
	void db_sc_change_wochentage(int id, int max_t) throws Exception
	{
		db_executeUpdate("UPDATE schule SET max_t="+max_t+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_stunden_pro_tag(int id, int max_s) throws Exception
	{
		db_executeUpdate("UPDATE schule SET max_s="+max_s+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_max_spring_pro_tag(int id, int p_wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET max_spring_pro_tag="+p_wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_max_spring_pro_woche(int id, int p_wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET max_spring_pro_woche="+p_wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_max_tagespraesenz(int id, int p_wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET max_praesenz_pro_tag="+p_wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	/**
	 * The boolean becomes 1 or 0 because the column is INT; db_sc_reload reads only 1 back as
	 * true.
	 */
	void db_sc_change_keine_einzelstunde_in_1(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keine_einzelstunde_in_1="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keine_einzelstunde_in_2(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keine_einzelstunde_in_2="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keine_einzelstunde_in_3(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keine_einzelstunde_in_3="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keine_einzelstunde_in_4(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keine_einzelstunde_in_4="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keine_einzelstunde_in_5(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keine_einzelstunde_in_5="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keine_einzelstunde_in_6(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keine_einzelstunde_in_6="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_1_2( int id, boolean wert ) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_1_2="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_2_3(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_2_3="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_3_4(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_3_4="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_4_5(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_4_5="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_5_6(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_5_6="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_6_7(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_6_7="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_keinen_uebergang_7_8(int id, boolean wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET keinen_uebergang_7_8="+(wert?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	/**
	 * Writes the school-wide value. The per-teacher settings live in the lehrkraft columns
	 * min_stunden_check and min_stunden_wert.
	 */
	void db_sc_le_change_min_stunden_pro_tag(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET min_stunden_le ="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_le_change_max_stunden_in_folge(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE schule SET max_stunden_folge_le ="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_change_min_aufeinanderfolgend(int id, int wert) throws Exception
	{
		// Clamped to the number of kurse with exactly two stunden, as counted by the last reload.
		// Example: a request of 5 with 3 such kurse stores 3. Values below the count pass through
		// unchanged.
		wert = Math.min(wert, d_schule.min_aufeinanderfolgend_von);
		db_executeUpdate("UPDATE schule SET min_aufeinanderfolgend ="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_sc_plaene_loeschen() throws Exception
	{
		// The thirteen tables that have a plan column. Every row of each is set to the empty
		// string. fach has no plan column, and the berechnung_ copies are not touched.
		String[] tabellen_mit_plan = new String[]{"schule", "lehrkraefte", "lehrkraft", "klassen", "klasse", "raeume", "raum", "kopplungen", "kopplung", "kurse", "kurs", "stunde", "stunde_ko"};
		for( String t : tabellen_mit_plan ) {
			db_executeUpdate("UPDATE "+t+" SET plan='';");
		}
		db_sc_reload(false);
	}
	
	// Lehrkräfte
	
	int db_le_erzeugen(String p_kuerzel, String p_anzeigename, String p_bemerkung) throws Exception
	{
		// Inserts a row that takes every column default, such as kuerzel '?', and returns the
		// generated id.
		int id = db_executeUpdate_key("INSERT INTO lehrkraft (id) VALUES (NULL);");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_le_alle_loeschen() throws Exception
	{
		// The cascade removes the teacher's kurs_lehrkraft and kurs_hosp links. Stored results
		// keep their own copies.
		db_executeUpdate("DELETE FROM lehrkraft;");
		// Unlike most setters, this one reloads with select_same true; the flag only reaches the
		// GUI hooks around the tree event.
		db_sc_reload(true);
	}
	
	void db_le_loesche(int id) throws Exception
	{
		db_executeUpdate("DELETE FROM lehrkraft WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_kuerzel(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET kuerzel='"+sql_text(text)+"' WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_anzeigename(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET anzeigename='"+sql_text(text)+"' WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_bemerkung(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET bemerkung='"+sql_text(text)+"' WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_darf_vertreten(int id, boolean selected) throws Exception
	{
		// The checkbox state is stored as 1 or 0.
		int wert = selected ? 1 : 0;
		db_executeUpdate("UPDATE lehrkraft SET darf_vertreten="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_freie_tag(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET freie_tage="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_ab_stunde_x(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET mind_x_ab_stunde="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_ab_stunde_y(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET mind_y_ab_stunde="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_bis_stunde_x(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET mind_x_bis_stunde="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	
	void db_le_change_bis_stunde_y(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET mind_y_bis_stunde="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	/**
	 * Each _check column switches a limit on or off, and the matching _wert column holds the
	 * limit. The two are written independently of each other.
	 */
	void db_le_change_spring_pro_tag_check(int id, boolean b) throws Exception
	{
		int wert = b ? 1 : 0;
		db_executeUpdate("UPDATE lehrkraft SET spring_pro_tag_check="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_spring_pro_tag_wert(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET spring_pro_tag_wert="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_spring_pro_woche_check(int id, boolean b) throws Exception
	{
		int wert = b ? 1 : 0;
		db_executeUpdate("UPDATE lehrkraft SET spring_pro_woche_check="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_spring_pro_woche_wert(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET spring_pro_woche_wert="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_tagesstunden_check(int id, boolean b) throws Exception
	{
		int wert = b ? 1 : 0;
		db_executeUpdate("UPDATE lehrkraft SET tagesstunden_check="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_tagesstunden_wert(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET tagesstunden_wert="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_min_stunden_check(int id, boolean b) throws Exception
	{
		int wert = b ? 1 : 0;
		db_executeUpdate("UPDATE lehrkraft SET min_stunden_check="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_min_stunden_wert(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET min_stunden_wert="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_change_max_stunden_folge_check(int id, boolean b) throws Exception
	{
		int wert = b ? 1 : 0;
		db_executeUpdate("UPDATE lehrkraft SET max_stunden_folge_check="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_le_max_stunden_folge_wert(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE lehrkraft SET max_stunden_folge_wert="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	// Klassen
	
	int db_kl_erzeugen() throws Exception
	{
		// A new class gets kuerzel '?' and an empty plan from the defaults.
		int id = db_executeUpdate_key("INSERT INTO klasse (id) VALUES (NULL);");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_kl_erzeuge_standardklassen(String[] p_prefix, String[] p_suffix) throws Exception
	{
		// Replaces all classes; their kurs_klasse links go with them through the cascade.
		db_executeUpdate("DELETE FROM klasse;");
		
		for(int i=0; i<p_prefix.length; i++) {
			for(int j=0; j<p_suffix.length; j++) {
				// Example: prefixes {1, 2} and suffixes {a, b} insert 1a, 1b, 2a and 2b, in that
				// order. kuerzel is VARCHAR(8), so a longer combination makes the insert throw,
				// and the classes inserted before it remain.
				db_executeUpdate("INSERT INTO klasse (id, kuerzel) VALUES (NULL, '"+sql_text(p_prefix[i]+p_suffix[j])+"');");
			}
		}
		
		db_sc_reload(false);
	}
	
	void db_kl_alle_loeschen() throws Exception
	{
		db_executeUpdate("DELETE FROM klasse;");
		db_sc_reload(false);
	}
	
	void db_kl_loesche(int id) throws Exception
	{
		db_executeUpdate("DELETE FROM klasse WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	void db_kl_change_kuerzel(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE klasse SET kuerzel='"+sql_text(text)+"' WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	// Fächer
	
	int db_fa_erzeugen() throws Exception
	{
		int id = db_executeUpdate_key("INSERT INTO fach (id) VALUES (NULL);");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_fa_erzeuge_standard_grundschule() throws Exception
	{
		// Removing all subjects also cascades to kurs_fach.
		db_executeUpdate("DELETE FROM fach;");
		
		String[][] faecher = new String[][]{
										{"D", "Deutsch"},
										{"Ma", "Mathematik"},
										{"En", "Englisch"},
										{"Sa", "Sachunterricht"},
										{"Ku", "Kunst"},
										{"Mu", "Musik"},
										{"Sp", "Sport"},
										{"Re", "Religion"}
											};
		
		for(int i=0; i<faecher.length; i++) {
			// These literals contain no single quote, so they go into the SQL without sql_text.
			db_executeUpdate("INSERT INTO fach (id, kuerzel, anzeigename) VALUES(NULL, '"+faecher[i][0]+"', '"+faecher[i][1]+"');");
		}
		
		db_sc_reload(false);
	}
	
	void db_fa_alle_loeschen() throws Exception
	{
		db_executeUpdate("DELETE FROM fach;");
		
		db_sc_reload(false);
	}
	
	void db_fa_loesche(int id) throws Exception
	{
		db_executeUpdate("DELETE FROM fach WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	void db_fa_change_kuerzel(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE fach SET kuerzel='"+sql_text(text)+"' WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	void db_fa_change_anzeigename(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE fach SET anzeigename='"+sql_text(text)+"' WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	// Räume
	
	int db_ra_erzeugen(String p_kuerzel) throws Exception
	{
		// Only the id is set here; kuerzel starts as '?'.
		int id = db_executeUpdate_key("INSERT INTO raum (id) VALUES (NULL);");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_ra_alle_loeschen() throws Exception
	{
		db_executeUpdate("DELETE FROM raum;");
		
		db_sc_reload(false);
	}
	
	void db_ra_loesche(int id) throws Exception
	{
		// The cascade removes the room's kurs_raum links.
		db_executeUpdate("DELETE FROM raum WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	void db_ra_change_kuerzel(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE raum SET kuerzel='"+sql_text(text)+"' WHERE id="+id+";");
		
		db_sc_reload(false);
	}
	
	// Kopplungen
	
	int db_ko_erzeugen() throws Exception
	{
		int id = db_executeUpdate_key("INSERT INTO kopplung (id) VALUES (NULL);");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_ko_alle_loeschen() throws Exception
	{
		db_executeUpdate("DELETE FROM kopplung;");
		db_sc_reload(false);
	}
	
	void db_ko_loesche(int id) throws Exception
	{
		// Deleting a kopplung cascades to its stunde_ko rows and kurs_kopplung links. On the next
		// reload, the affected kurse count their own hours for their classes again.
		db_executeUpdate("DELETE FROM kopplung WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_ko_change_kuerzel(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE kopplung SET kuerzel='"+sql_text(text)+"' WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_ko_change_anzeigename(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE kopplung SET anzeigename='"+sql_text(text)+"' WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	// Kurse
	
	int db_ku_erzeugen() throws Exception
	{
		// A new kurs has no stunden and no links until they are added.
		int id = db_executeUpdate_key("INSERT INTO kurs (id) VALUES (NULL);");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_ku_alle_loeschen() throws Exception
	{
		db_executeUpdate("DELETE FROM kurs;");
		db_sc_reload(false);
	}
	
	void db_ku_loesche(int id) throws Exception
	{
		// The cascade removes its stunden and every link row, including both directions in
		// kurs_kurs.
		db_executeUpdate("DELETE FROM kurs WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_ku_change_ergaenzung(int id, String text) throws Exception
	{
		db_executeUpdate("UPDATE kurs SET ergaenzung='"+sql_text(text)+"' WHERE id="+id+";");
		db_sc_reload(false);
	}
	void db_ku_change_vertretungsreserven(int id, int vertretungsreserven) throws Exception
	{
		db_executeUpdate("UPDATE kurs SET vertretungsreserven="+vertretungsreserven+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	/**
	 * Stored as a plain INT, which db_sc_reload passes into the kurs constructor.
	 */
	void db_ku_change_nicht_aufeinanderfolgend(int id, int wert) throws Exception
	{
		db_executeUpdate("UPDATE kurs SET nicht_aufeinanderfolgend="+wert+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_kua_sortiere_nach(int id, int sortierung) throws Exception
	{
		// sortierung chooses the ORDER BY in db_sc_reload. Values 0 to 5 each have their own
		// order; any other value sorts by id.
		db_executeUpdate("UPDATE kurse SET sortierung="+sortierung+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	// Stunden
	
	int db_st_erzeugen(int p_ku_id) throws Exception
	{
		// kurs_id must name an existing kurs, or the foreign key rejects the insert. The new
		// stunde starts with 1 wochenstunde.
		int id = db_executeUpdate_key("INSERT INTO stunde (id, kurs_id) VALUES(NULL, "+p_ku_id+");");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_st_loesche(int id) throws Exception
	{
		db_executeUpdate("DELETE FROM stunde WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_change_wochenstunden(int id, int wochenstunden) throws Exception
	{
		// The changed value feeds the sums in db_sc_reload, so the kurs, teacher, subject and
		// class totals all change with it.
		db_executeUpdate("UPDATE stunde SET wochenstunden="+wochenstunden+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_change_typ(int id, int typ) throws Exception
	{
		db_executeUpdate("UPDATE stunde SET typ="+typ+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	/**
	 * lage_kl and lage_le are separate INT columns, each defaulting to 0 and passed unchanged into
	 * the D_Stunde constructor.
	 */
	void db_st_change_lage_kl(int id, int lage) throws Exception
	{
		db_executeUpdate("UPDATE stunde SET lage_kl="+lage+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_change_lage_le(int id, int lage) throws Exception
	{
		db_executeUpdate("UPDATE stunde SET lage_le="+lage+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	// Kopplung-Stunden
	
	int db_st_ko_erzeugen(int ko_id) throws Exception
	{
		// The kopplung must exist. The new stunde_ko starts at 1 wochenstunde and counts toward
		// every class that has a kurs in this kopplung.
		int id = db_executeUpdate_key("INSERT INTO stunde_ko (id, kopplung_id) VALUES(NULL, "+ko_id+");");
		
		db_sc_reload(false);
		return id;
	}
	
	void db_st_ko_loesche(int id) throws Exception
	{
		db_executeUpdate("DELETE FROM stunde_ko WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_ko_change_wochenstunden(int id, int wochenstunden) throws Exception
	{
		db_executeUpdate("UPDATE stunde_ko SET wochenstunden="+wochenstunden+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_ko_change_typ(int id, int typ) throws Exception
	{
		db_executeUpdate("UPDATE stunde_ko SET typ="+typ+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_ko_change_lage_kl(int id, int lage) throws Exception
	{
		db_executeUpdate("UPDATE stunde_ko SET lage_kl="+lage+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_st_ko_change_lage_le(int id, int lage) throws Exception
	{
		db_executeUpdate("UPDATE stunde_ko SET lage_le="+lage+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	// Deaktivierte Lehrkraft-Bedingungen
	
	void db_bea_change_deaktiviere_le_freie_tage(int id, boolean b) throws Exception
	{
		// Each flag lives in the single berechnungen row with the given id. The value is read back
		// into d_berechnungen on reload.
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_freie_tage="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_erst_ab_stunde(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_erst_ab_stunde="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_nur_bis_stunde(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_nur_bis_stunde="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_springstunden_tag(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_springstunden_tag="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_springstunden_woche(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_springstunden_woche="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_tagesstundenpraesenz(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_tagesstundenpraesenz="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_min_stunden_pro_tag(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_min_stunden_pro_tag="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_max_stunden_in_folge(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_max_stunden_in_folge="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_spalte_min(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_spalte_min="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_spalte_max(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_spalte_max="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_zeile_min(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_zeile_min="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_zeile_max(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_zeile_max="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_zeile_min_ab(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_zeile_min_ab="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_zeile_max_ab(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_zeile_max_ab="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	void db_bea_change_deaktiviere_le_plan_zellen(int id, boolean b) throws Exception
	{
		db_executeUpdate("UPDATE berechnungen SET deaktiviere_le_plan_zellen="+(b?1:0)+" WHERE id="+id+";");
		db_sc_reload(false);
	}
	
	// Berechnungen
	
	int db_be_erzeugen() throws Exception
	{
		// Builds the solver input from the current in-memory objects. The same sc_sat goes to the
		// worker and comes back to db_be_fertig, which writes the result rows from it.
		D_Schule_SAT sc_sat = new D_Schule_SAT(d_schule, d_lehrkraefte, d_klassen, d_raeume, d_kopplungen, d_kurse, d_berechnungen, map_ku, map_le, map_kl, map_fa, map_ra, map_ko);
		
		// Status and millis start at 0 and are set by db_be_fertig. MAX_T and MAX_S are recorded
		// so that a stored result can be read with the sizes it was computed for.
		int id = db_executeUpdate_key("INSERT INTO berechnung_schule VALUES(NULL, 0, 0, "+sc_sat.MAX_T+", "+sc_sat.MAX_S+");");
		
		String pfad = Config.get_solver_crypto_pfad();
		// Registered before start, so db_be_beenden can find the worker at once.
		final D_Worker worker = new D_Worker(id, sc_sat, pfad);
		map_process.put(id, worker);
		worker.start();
		
		// The reload puts the new calculation into map_be, where db_be_fertig later looks it up by
		// id.
		db_sc_reload(false);
		return id;
	}
	
	/**
	 * Runs on the Swing event thread, through invokeLater from the worker. It drops the worker
	 * entry and records status and runtime. Only for Config.SOLVER_SAT does it copy the snapshot's
	 * entities and placements into the berechnung_ tables under this calculation's id.
	 */
	void db_be_fertig( final int id, final int status, long millis, final SatWrapper sw, D_Schule_SAT sc_sat) throws Exception
	{
		map_process.remove(id);
		db_executeUpdate("UPDATE berechnung_schule SET status="+status+", millis="+millis+" WHERE id="+id+";");
		
		// Ergebnis nur bei Status 1 abspeichern
		if( status!=Config.SOLVER_SAT ) {
			// Any other outcome keeps just the status row, so db_be_get_ergebnis finds no entities
			// for it.
			db_sc_reload(true);
			return;
		}
		
		D_Berechnung be = map_be.get_obj_with_id(id);
		
		// The entity copies are written first; the link rows written afterwards refer to these
		// ids.
		for(int row=0; row<sc_sat.myLe.size(); row++) {
			D_Lehrkraft_SAT le_sat = sc_sat.myLe.get_obj_with_row(row);
			int darf_vertreten = le_sat.darf_vertreten ? 1 : 0;
			
			db_executeUpdate("INSERT INTO berechnung_lehrkraft VALUES("+be.id+", "+le_sat.id+", '"+sql_text(le_sat.kuerzel)+"', '"+sql_text(le_sat.anzeigename)+"', '"+sql_text(le_sat.bemerkung)+"', "+darf_vertreten+")");
		}
		for(int row=0; row<sc_sat.myKl.size(); row++) {
			D_Klasse_SAT kl_sat = sc_sat.myKl.get_obj_with_row(row);
			db_executeUpdate("INSERT INTO berechnung_klasse VALUES("+be.id+", "+kl_sat.id+", '"+sql_text(kl_sat.kuerzel)+"')");
		}
		for(int row=0; row<sc_sat.myFa.size(); row++) {
			D_Fach_SAT fa_sat = sc_sat.myFa.get_obj_with_row(row);
			db_executeUpdate("INSERT INTO berechnung_fach VALUES("+be.id+", "+fa_sat.id+", '"+sql_text(fa_sat.kuerzel)+"', '"+sql_text(fa_sat.anzeigename)+"')");
		}
		for(int row=0; row<sc_sat.myRa.size(); row++) {
			D_Raum_SAT ra_sat = sc_sat.myRa.get_obj_with_row(row);
			db_executeUpdate("INSERT INTO berechnung_raum VALUES("+be.id+", "+ra_sat.id+", '"+sql_text(ra_sat.kuerzel)+"')");
		}
		for(int row=0; row<sc_sat.myKo.size(); row++) {
			D_Kopplung_SAT ko_sat = sc_sat.myKo.get_obj_with_row(row);
			db_executeUpdate("INSERT INTO berechnung_kopplung VALUES("+be.id+", "+ko_sat.id+", '"+sql_text(ko_sat.kuerzel)+"', '"+sql_text(ko_sat.anzeigename)+"')");
		}
		for(int row=0; row<sc_sat.myKu.size(); row++) {
			D_Kurs_SAT ku_sat = sc_sat.myKu.get_obj_with_row(row);
			db_executeUpdate("INSERT INTO berechnung_kurs VALUES("+be.id+", "+ku_sat.id+", '"+sql_text(ku_sat.ergaenzung)+"', "+ku_sat.vertretungsreserven+")");
			
			// Scans every index in MAX_W x MAX_T x MAX_S and stores each slot whose solver
			// variable is true. Example: a true variable at w 0, t 1, s 3 stores the row (be,
			// kurs, 0, 1, 3).
			for(int w=0; w<sc_sat.MAX_W; w++) {
				for(int t=0; t<sc_sat.MAX_T; t++) {
					for(int s=0; s<sc_sat.MAX_S; s++) {
						if( sw.is_true(ku_sat.planWTS[w][t][s]) ) {
							db_executeUpdate("INSERT INTO berechnung_stunde VALUES("+be.id+", "+ku_sat.id+", "+w+", "+t+", "+s+")");
						}
					}
				}
			}
		}
		
		// Teacher, hospitation, class, subject and coupling links are copied as the snapshot gives
		// them. Only the room links depend on the solution.
		for(int row=0; row<sc_sat.myLe.size(); row++) {
			D_Lehrkraft_SAT le_sat = sc_sat.myLe.get_obj_with_row(row);
			for(D_Kurs_SAT ku_sat : le_sat.myKu) {
				db_executeUpdate("INSERT INTO berechnung_kurs_lehrkraft VALUES("+be.id+", "+ku_sat.id+", "+le_sat.id+")");
			}
		}
		for(int row=0; row<sc_sat.myLe.size(); row++) {
			D_Lehrkraft_SAT le_sat = sc_sat.myLe.get_obj_with_row(row);
			for(D_Kurs_SAT ku_sat : le_sat.myKuHosp) {
				db_executeUpdate("INSERT INTO berechnung_kurs_hosp VALUES("+be.id+", "+ku_sat.id+", "+le_sat.id+")");
			}
		}
		for(int row=0; row<sc_sat.myKl.size(); row++) {
			D_Klasse_SAT kl_sat = sc_sat.myKl.get_obj_with_row(row);
			for(D_Kurs_SAT ku_sat : kl_sat.myKu) {
				db_executeUpdate("INSERT INTO berechnung_kurs_klasse VALUES("+be.id+", "+ku_sat.id+", "+kl_sat.id+")");
			}
		}
		for(int row=0; row<sc_sat.myFa.size(); row++) {
			D_Fach_SAT fa_sat = sc_sat.myFa.get_obj_with_row(row);
			for(D_Kurs_SAT ku_sat : fa_sat.myKu) {
				db_executeUpdate("INSERT INTO berechnung_kurs_fach VALUES("+be.id+", "+ku_sat.id+", "+fa_sat.id+")");
			}
		}
		for(int row=0; row<sc_sat.myRa.size(); row++) {
			D_Raum_SAT ra_sat = sc_sat.myRa.get_obj_with_row(row);
			for(D_Kurs_SAT ku_sat : ra_sat.myKu) {
				// planR holds one solver variable per room linked to the kurs. A room is stored
				// only if the solver set its variable, so of several allowed rooms only the chosen
				// ones are kept.
				int varR = ku_sat.planR.get(ra_sat);
				if( sw.is_true(varR) ) {
					db_executeUpdate("INSERT INTO berechnung_kurs_raum VALUES("+be.id+", "+ku_sat.id+", "+ra_sat.id+")");
				}
			}
		}
		for(int row=0; row<sc_sat.myKo.size(); row++) {
			D_Kopplung_SAT ko_sat = sc_sat.myKo.get_obj_with_row(row);
			for(D_Kurs_SAT ku_sat : ko_sat.myKu) {
				db_executeUpdate("INSERT INTO berechnung_kurs_kopplung VALUES("+be.id+", "+ku_sat.id+", "+ko_sat.id+")");
			}
		}

		// select_same true is passed to the GUI hooks around the tree event.
		db_sc_reload(true);
	}
	
	/**
	 * Rebuilds one stored result as a D_Schule_SOL. It reads the header row first, then each
	 * entity kind, then the placements and link rows, attaching each by id to objects created in
	 * the earlier steps. Throws if no berechnung_schule row exists for be_id.
	 */
	D_Schule_SOL db_be_get_ergebnis(final int be_id) throws Exception
	{
		D_Schule_SOL sc_sol;
		try (ResultSet rs=executeQuery("SELECT id, status, millis, max_t, max_s FROM berechnung_schule WHERE id="+be_id+";")) {
			if( !rs.next() ) throw new Exception("Zur Berechnung NR."+be_id+" gibt es keinen Datenbankeintrag!");
				
			int status = rs.getInt(2);
			long millis = rs.getLong(3);
			int max_t = rs.getInt(4);
			int max_s = rs.getInt(5);
				
			// max_t and max_s come from the stored row, not the current settings, so a result
			// keeps the sizes it was computed with even after the school settings change.
			sc_sol = new D_Schule_SOL(2, max_t, max_s, status, millis);
		}
		
		// Lehrkräfte
		try (ResultSet rs=executeQuery("SELECT be_id, le_id, kuerzel, anzeigename, darf_vertreten FROM berechnung_lehrkraft WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				int id = rs.getInt(2);
				D_Lehrkraft_SOL le = new D_Lehrkraft_SOL(id, rs.getString(3), rs.getString(4), rs.getInt(5));
				sc_sol.myLe.put(id, le);
			}
		}
		
		// Klassen
		try (ResultSet rs=executeQuery("SELECT be_id, kl_id, kuerzel FROM berechnung_klasse WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int kl_id   = rs.getInt(2);
				final String kuerzel = rs.getString(3);
				
				D_Klasse_SOL kl = new D_Klasse_SOL(kl_id, kuerzel);
				sc_sol.myKl.put(kl_id, kl);
			}
		}
		
		// Fächer
		try (ResultSet rs=executeQuery("SELECT be_id, fa_id, kuerzel, anzeigename FROM berechnung_fach WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int fa_id   = rs.getInt(2);
				final String kuerzel = rs.getString(3);
				final String anzeigename = rs.getString(4);
				
				D_Fach_SOL fa = new D_Fach_SOL(fa_id, kuerzel, anzeigename);
				sc_sol.myFa.put(fa_id, fa);
			}
		}
		
		// Räume
		try (ResultSet rs=executeQuery("SELECT be_id, ra_id, kuerzel FROM berechnung_raum WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ra_id   = rs.getInt(2);
				final String kuerzel = rs.getString(3);
				
				D_Raum_SOL ra = new D_Raum_SOL(ra_id, kuerzel);
				sc_sol.myRa.put(ra_id, ra);
			}
		}
		
		// Kopplungen
		try (ResultSet rs=executeQuery("SELECT be_id, ko_id, kuerzel, anzeigename FROM berechnung_kopplung WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ko_id   = rs.getInt(2);
				final String kuerzel = rs.getString(3);
				final String anzeigename = rs.getString(4);
				
				D_Kopplung_SOL ko = new D_Kopplung_SOL(ko_id, kuerzel, anzeigename);
				sc_sol.myKo.put(ko_id, ko);
			}
		}
		
		// Kurse
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, ergaenzung, vertretungsreserven FROM berechnung_kurs WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final String ergaenzung = rs.getString(3);
				final int vertretungsreserven = rs.getInt(4);
				
				D_Kurs_SOL ku = new D_Kurs_SOL(ku_id, ergaenzung, vertretungsreserven);
				sc_sol.myKu.put(ku_id, ku);
			}
		}
		
		// Berechnete Stunden der Kurse
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, w, t, s FROM berechnung_stunde WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int w = rs.getInt(3);
				final int t = rs.getInt(4);
				final int s = rs.getInt(5);
				
				D_Stunde_SOL st = new D_Stunde_SOL(w, t, s);
				// Placements attach only to kurse read just above; all rows share the same be_id.
				sc_sol.myKu.get_obj_with_id(ku_id).mySt.addLast(st);
			}
		}
		
		// Kurs-Lehrkraft
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, le_id FROM berechnung_kurs_lehrkraft WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int le_id   = rs.getInt(3);
				
				D_Kurs_SOL ku_sol = sc_sol.myKu.get_obj_with_id(ku_id);
				D_Lehrkraft_SOL le_sol = sc_sol.myLe.get_obj_with_id(le_id);
				// Each link is added on both sides, so the teacher lists its kurse and the kurs
				// lists its teachers.
				le_sol.myKu.addLast(ku_sol);
				ku_sol.myLe.addLast(le_sol);
			}
		}

		// Kurs-Hospitanz
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, le_id FROM berechnung_kurs_hosp WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int le_id   = rs.getInt(3);
				
				D_Kurs_SOL ku_sol = sc_sol.myKu.get_obj_with_id(ku_id);
				D_Lehrkraft_SOL le_sol = sc_sol.myLe.get_obj_with_id(le_id);
				ku_sol.myLeHosp.addLast(le_sol);
				le_sol.myKuHosp.addLast(ku_sol);
			}
		}
		
		// Kurs-Klasse
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, kl_id FROM berechnung_kurs_klasse WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int kl_id   = rs.getInt(3);
				
				D_Kurs_SOL ku_sol = sc_sol.myKu.get_obj_with_id(ku_id);
				D_Klasse_SOL kl_sol = sc_sol.myKl.get_obj_with_id(kl_id);
				kl_sol.myKu.addLast(ku_sol);
				ku_sol.myKl.addLast(kl_sol);
			}
		}
		
		// Kurs-Fach
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, fa_id FROM berechnung_kurs_fach WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int fa_id   = rs.getInt(3);
				
				D_Kurs_SOL ku_sol = sc_sol.myKu.get_obj_with_id(ku_id);
				D_Fach_SOL fa_sol = sc_sol.myFa.get_obj_with_id(fa_id);
				fa_sol.myKu.addLast(ku_sol);
				ku_sol.myFa.addLast(fa_sol);
			}
		}
		
		// Kurs-Raum
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, ra_id FROM berechnung_kurs_raum WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int ra_id   = rs.getInt(3);
				
				D_Kurs_SOL ku_sol = sc_sol.myKu.get_obj_with_id(ku_id);
				D_Raum_SOL ra_sol = sc_sol.myRa.get_obj_with_id(ra_id);
				ra_sol.myKu.addLast(ku_sol);
				ku_sol.myRa.addLast(ra_sol);
			}
		}
		
		// Kurs-Kopplung
		try (ResultSet rs=executeQuery("SELECT be_id, ku_id, ko_id FROM berechnung_kurs_kopplung WHERE be_id="+be_id+";")) {
			while( rs.next() ) {
				final int ku_id   = rs.getInt(2);
				final int ko_id   = rs.getInt(3);
				
				D_Kurs_SOL ku_sol = sc_sol.myKu.get_obj_with_id(ku_id);
				D_Kopplung_SOL ko_sol = sc_sol.myKo.get_obj_with_id(ko_id);
				ko_sol.myKu.addLast(ku_sol);
				ku_sol.myKo.addLast(ko_sol);
			}
		}
		
		return sc_sol;
	}
	
	void db_be_beenden(final int id) throws Exception
	{
		// Only a registered calculation is stopped. Finished ones were removed by db_be_fertig, so
		// for them the call does nothing.
		if( map_process.containsKey(id) ) {
			D_Worker worker = map_process.get(id);
			// May block until the worker has started its solver process or has ended.
			worker.beenden();
		}
	}
	
	void db_be_alle_beenden_und_loeschen() throws Exception
	{
		D_Berechnung be;
		// Stops each listed calculation first. A single DELETE then removes all of them, with
		// their result rows, through the cascades.
		for(int row=0; row<map_be.size(); row++) {
			be = map_be.get_obj_with_row(row);
			db_be_beenden(be.id);
		}
		
		db_executeUpdate("DELETE FROM berechnung_schule;");
		db_sc_reload(false);
	}
	
	void db_be_loesche(D_Berechnung be) throws Exception
	{
		db_be_beenden(be.id);
		db_executeUpdate("DELETE FROM berechnung_schule WHERE id="+be.id);
		db_sc_reload(false);
	}
	
	void db_pl_save(String plan_table, String plan_id_column, int plan_id, String plan_data_column, String plan_data) throws Exception
	{
		// Generic plan writer. The table, id column and data column go into the SQL as given; only
		// plan_data is escaped with sql_text.
		db_executeUpdate("UPDATE "+plan_table+" SET "+plan_data_column+"='"+sql_text(plan_data)+"' WHERE "+plan_id_column+"="+plan_id+";");
		db_sc_reload(false);
	}

	/* Objekte verwalten
	*/
	
	void handle_exception(Exception ex)
	{
		// Every error caught in this class ends up here and is handed to the GUI.
		gui.handle_exception(ex);
	}
	
	TreePath tr_get_node_einstellungen()
	{
		// Each tr_get_node_ path lists the nodes from the root exactly as getChild reaches them,
		// so the GUI can select it in the tree.
		return new TreePath( new Object[]{this, d_einstellungen} );
	}
	
	TreePath tr_get_node_root()
	{
		return new TreePath( new Object[]{this} );
	}
	
	TreePath tr_get_node_schule()
	{
		return new TreePath( new Object[]{this, d_schule} );
	}
	
	TreePath tr_get_node_lehrkraefte()
	{
		return new TreePath( new Object[]{this, d_schule, d_lehrkraefte} );
	}
	
	TreePath tr_get_node_klassen()
	{
		return new TreePath( new Object[]{this, d_schule, d_klassen} );
	}
	
	TreePath tr_get_node_faecher()
	{
		return new TreePath( new Object[]{this, d_schule, d_faecher} );
	}
	
	TreePath tr_get_node_raeume()
	{
		return new TreePath( new Object[]{this, d_schule, d_raeume} );
	}
	
	TreePath tr_get_node_kopplungen()
	{
		return new TreePath( new Object[]{this, d_schule, d_kopplungen} );
	}
	
	TreePath tr_get_node_kurse()
	{
		return new TreePath( new Object[]{this, d_schule, d_kurse} );
	}
	
	TreePath tr_get_node_lehrkraft(int id)
	{
		// The teacher is looked up in the current map_le, so the path holds the object created by
		// the latest reload.
		final D_Lehrkraft le = map_le.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_lehrkraefte, le} );
	}
	
	TreePath tr_get_node_klasse(int id)
	{
		final D_Klasse kl = map_kl.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_klassen, kl} );
	}
	
	TreePath tr_get_node_fach(int id)
	{
		final D_Fach fa = map_fa.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_faecher, fa} );
	}
	
	TreePath tr_get_node_raum(int id)
	{
		final D_Raum ra = map_ra.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_raeume, ra} );
	}
	
	TreePath tr_get_node_kopplung(int id)
	{
		final D_Kopplung ko = map_ko.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_kopplungen, ko} );
	}
	
	TreePath tr_get_node_kurs(int id)
	{
		final D_Kurs ku = map_ku.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_kurse, ku} );
	}
	
	TreePath tr_get_node_stunde(int id)
	{
		final D_Stunde st = map_st.get_obj_with_id(id);
		// A stunde is not a direct child of a container. Its kurs is found through st.ku_id to
		// complete the path.
		D_Kurs ku = map_ku.get_obj_with_id(st.ku_id);
		return new TreePath( new Object[]{this, d_schule, d_kurse, ku, st} );
	}
	
	TreePath tr_get_node_stunde_ko(int id)
	{
		final D_Stunde_Ko st_ko = map_st_ko.get_obj_with_id(id);
		// The same for a coupling stunde, whose kopplung is found through st_ko.ko_id.
		D_Kopplung ko = map_ko.get_obj_with_id(st_ko.ko_id);
		return new TreePath( new Object[]{this, d_schule, d_kopplungen, ko, st_ko} );
	}
	
	
	TreePath tr_get_node_berechnung(final int id)
	{
		final D_Berechnung be = map_be.get_obj_with_id(id);
		return new TreePath( new Object[]{this, d_schule, d_berechnungen, be} );
	}
	
	TreePath tr_get_node_berechnungen()
	{
		return new TreePath( new Object[]{this, d_schule, d_berechnungen} );
	}
	
	/*
	* Tabellenmodelle
	*/
	
	/** Tabellenmodell zur Auswahl der Lehrkräfte
	*/
	final class TableModelKursLehrer extends DefaultTableModel {
		/**
		 * Set by lade_tabelle. setValueAt reads only its id, so it stays usable after a reload has
		 * replaced the kurs objects. Before the first lade_tabelle it is null, and a toggle is
		 * reported as an error.
		 */
		private D_Kurs ku = null;
		
		public TableModelKursLehrer()
		{
			super();
			// Only two named columns are added, but getColumnCount reports three.
			// DefaultTableModel sizes each added row to getColumnCount, so the teacher id is kept
			// as column 2.
			addColumn("Lehrkraft");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			// Boolean for column 1 lets a JTable draw and edit it as a checkbox. Column 2 holds
			// the id as an Integer.
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			// Only the checkbox is editable; the name and the id stay as loaded.
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			// The new value is stored first, so getValueAt below reads the toggled state. Checking
			// inserts the link and unchecking deletes it. The reload then rebuilds all objects,
			// and the GUI selects the same kurs again by id.
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id = ku.id;
				int le_id = (int) getValueAt(row, 2);
				if( checked ) {
					db_executeUpdate("INSERT INTO kurs_lehrkraft VALUES("+ku_id+", "+le_id+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_lehrkraft WHERE kurs_id="+ku_id+" AND lehrkraft_id="+le_id+";");
				}
				db_sc_reload(false);
					
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}
		
		void lade_tabelle(D_Kurs ku) throws Exception
		{
			this.ku = ku;
			
			// Clears all rows, then lists the linked teachers first and the remaining teachers
			// after them, each group in map_le order.
			setRowCount(0);
			for(D_Lehrkraft le : map_le.rows()) {
				if( le.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{le.kuerzel, true, le.id} );
				}
			}
			for(D_Lehrkraft le : map_le.rows()) {
				if( !le.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{le.kuerzel, false, le.id} );
				}
			}
		}
	}
	
	/** Tabellenmodell zur Auswahl der Klassen eines Kurses
	*/
	
	final class TableModelKursKlasse extends DefaultTableModel {
		/**
		 * Same layout and flow as the teacher table, but for kurs_klasse links. Any number of
		 * classes may be linked to one kurs.
		 */
		private D_Kurs ku = null;
		
		public TableModelKursKlasse()
		{
			super();
			addColumn("Klasse");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id = ku.id;
				int kl_id = (int) getValueAt(row, 2);
				if( checked ) {
					db_executeUpdate("INSERT INTO kurs_klasse VALUES("+ku_id+", "+kl_id+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_klasse WHERE kurs_id="+ku_id+" AND klasse_id="+kl_id+";");
				}
				db_sc_reload(false);
					
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}
		
		void lade_tabelle(D_Kurs p_ku) throws Exception
		{
			ku = p_ku;
			setRowCount(0);
			for(D_Klasse kl : map_kl.rows()) {
				if( kl.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{kl.kuerzel, true, kl.id} );
				}
			}
			for(D_Klasse kl : map_kl.rows()) {
				if( !kl.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{kl.kuerzel, false, kl.id} );
				}
			}
		}
	}
	
	/**
	 * Same layout as the teacher table, but a kurs keeps at most one subject.
	 */
	final class TableModelKursFach extends DefaultTableModel {
		private D_Kurs  ku = null;
		
		public TableModelKursFach()
		{
			super();
			addColumn("Fach");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id = ku.id;
				int fa_id = (int) getValueAt(row, 2);
				if( checked ) {
					// Removes any existing subject link before inserting, so checking a second
					// subject replaces the first. Example: a kurs linked to Ma gets En checked;
					// the Ma row is deleted and En is inserted.
					db_executeUpdate("DELETE FROM kurs_fach WHERE kurs_id="+ku_id+";");
					db_executeUpdate("INSERT INTO kurs_fach VALUES("+ku_id+", "+fa_id+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_fach WHERE kurs_id="+ku_id+" AND fach_id="+fa_id+";");
				}
				db_sc_reload(false);
				
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}
		
		void lade_tabelle(D_Kurs p_ku) throws Exception
		{
			ku = p_ku;
			setRowCount(0);
			for(D_Fach fa : map_fa.rows()) {
				if( fa.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{fa.kuerzel, true, fa.id} );
				}
			}
			for(D_Fach fa : map_fa.rows()) {
				if( !fa.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{fa.kuerzel, false, fa.id} );
				}
			}
		}
	}
	
	/**
	 * Room table. Any number of rooms may be linked; db_be_fertig later keeps only those the
	 * solver chose.
	 */
	final class TableModelKursRaum extends DefaultTableModel {
		private D_Kurs ku = null;
		
		public TableModelKursRaum()
		{
			super();
			addColumn("Raum");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id = ku.id;
				int ra_id = (int) getValueAt(row, 2);
				if( checked ) {
					db_executeUpdate("INSERT INTO kurs_raum VALUES("+ku_id+", "+ra_id+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_raum WHERE kurs_id="+ku_id+" AND raum_id="+ra_id+";");
				}
				db_sc_reload(false);
				
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}
		
		void lade_tabelle(D_Kurs p_ku) throws Exception
		{
			ku = p_ku;
			setRowCount(0);
			for(D_Raum ra : map_ra.rows()) {
				if( ra.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{ra.kuerzel, true, ra.id} );
				}
			}
			for(D_Raum ra : map_ra.rows()) {
				if( !ra.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{ra.kuerzel, false, ra.id} );
				}
			}
		}
	}
	
	/**
	 * Coupling table. Like subjects, a kurs keeps at most one coupling.
	 */
	final class TableModelKursKopplung extends DefaultTableModel {
		private D_Kurs ku = null;
		
		public TableModelKursKopplung()
		{
			super();
			addColumn("Kopplung");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id = ku.id;
				int ko_id = (int) getValueAt(row, 2);
				if( checked ) {
					// Deleting first keeps one coupling per kurs, which matches db_sc_reload using
					// only the first entry of ko_list for class hours.
					db_executeUpdate("DELETE FROM kurs_kopplung WHERE kurs_id="+ku_id+";");
					db_executeUpdate("INSERT INTO kurs_kopplung VALUES("+ku_id+", "+ko_id+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_kopplung WHERE kurs_id="+ku_id+" AND kopplung_id="+ko_id+";");
				}
				db_sc_reload(false);
					
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}

		void lade_tabelle(D_Kurs p_ku) throws Exception
		{
			ku = p_ku;
			setRowCount(0);
			for(D_Kopplung ko : map_ko.rows()) {
				if( ko.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{ko.kuerzel, true, ko.id} );
				}
			}
			for(D_Kopplung ko : map_ko.rows()) {
				if( !ko.mapKu.containsKey(ku.id) ) {
					addRow( new Object[]{ko.kuerzel, false, ko.id} );
				}
			}
		}
	}
	
	/**
	 * Lists every other kurs and stores a pairing in both directions.
	 */
	final class TableModelKursKurs extends DefaultTableModel {
		private D_Kurs ku = null;
		
		public TableModelKursKurs()
		{
			super();
			addColumn("Nicht gleicher Tag mit");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id_1 = ku.id;
				int ku_id_2 = (int) getValueAt(row, 2);
				
				if( checked ) {
					// Both orders are inserted, and both are deleted on uncheck, so after a reload
					// each kurs's nicht_gleicher_tag_wie agrees with the other's.
					db_executeUpdate("INSERT INTO kurs_kurs VALUES("+ku_id_1+", "+ku_id_2+");");
					db_executeUpdate("INSERT INTO kurs_kurs VALUES("+ku_id_2+", "+ku_id_1+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_kurs WHERE kurs_id_1="+ku_id_1+" AND kurs_id_2="+ku_id_2+";");
					db_executeUpdate("DELETE FROM kurs_kurs WHERE kurs_id_1="+ku_id_2+" AND kurs_id_2="+ku_id_1+";");
				}
				db_sc_reload(false);
					
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}
		
		void lade_tabelle(D_Kurs ku) throws Exception
		{
			this.ku = ku;
			
			setRowCount(0);
			for(D_Kurs ku2 : map_ku.rows()) {
				// The kurs itself is skipped. A row is checked when the other kurs lists this one,
				// which, with both directions stored, is the same as this kurs listing it.
				if( ku2.id!=ku.id && ku2.nicht_gleicher_tag_wie.containsKey(ku.id) ) {
					addRow( new Object[]{ku2.toString(), true, ku2.id} );
				}
			}
			for(D_Kurs ku2 : map_ku.rows()) {
				if( ku2.id!=ku.id && !ku2.nicht_gleicher_tag_wie.containsKey(ku.id) ) {
					addRow( new Object[]{ku2.toString(), false, ku2.id} );
				}
			}
		}
	}
	
	/**
	 * Hospitation table. Same flow as the teacher table, but it writes kurs_hosp; the two tables
	 * are independent, so a teacher can be both teacher and observer of one kurs.
	 */
	final class TableModelKursHosp extends DefaultTableModel {
		private D_Kurs ku = null;
		
		public TableModelKursHosp()
		{
			super();
			addColumn("Hospitiert von");
			addColumn("✅");
		}
		
		@Override public java.lang.Class getColumnClass(int columnIndex)
		{
			if( columnIndex==1 ) return java.lang.Boolean.class;
			if( columnIndex==2 ) return java.lang.Integer.class;
			return java.lang.String.class;
		}
		
		@Override public int getColumnCount()
		{
			return 3;
		}
		
		@Override public boolean isCellEditable(int row, int column)
		{
			return column==1;
		}
		
		@Override public void setValueAt(Object aValue, int row, int column)
		{
			super.setValueAt(aValue, row, column);
			try {
				boolean checked = (boolean) getValueAt(row, 1);
				int ku_id = ku.id;
				int le_id = (int) getValueAt(row, 2);
				if( checked ) {
					db_executeUpdate("INSERT INTO kurs_hosp VALUES("+ku_id+", "+le_id+");");
				}
				else {
					db_executeUpdate("DELETE FROM kurs_hosp WHERE kurs_id="+ku_id+" AND lehrkraft_id="+le_id+";");
				}
				db_sc_reload(false);
					
				gui.gui_select_path(tr_get_node_kurs(ku.id), false, false);
			}
			catch( Exception ex ) {
				handle_exception(ex);
			}
		}
		
		void lade_tabelle(D_Kurs ku) throws Exception
		{
			this.ku = ku;
			
			setRowCount(0);
			for(D_Lehrkraft le : map_le.rows()) {
				if( le.mapKuHosp.containsKey(ku.id) ) {
					addRow( new Object[]{le.kuerzel, true, le.id} );
				}
			}
			for(D_Lehrkraft le : map_le.rows()) {
				if( !le.mapKuHosp.containsKey(ku.id) ) {
					addRow( new Object[]{le.kuerzel, false, le.id} );
				}
			}
		}
	}
	
	/*
	* Solver
	*/
	
	private final class D_Worker extends Thread
	{
		/**
		 * One background solver run. run encodes the problem twice: once without a solver, to
		 * count variables and clauses, and once into the started solver process. It then solves
		 * and hands the outcome to db_be_fertig on the Swing event thread.
		 */
		final int be_id;
		final D_Schule_SAT sc_sat;
		final String pfad;
		/**
		 * Thread count passed to both SatWrapper instances.
		 */
		final int cpus = 1;
		/**
		 * Set once run has started the solver. beenden waits until it is set or the thread has
		 * ended.
		 */
		Process proc = null;
		
		public D_Worker(final int p_be_id, D_Schule_SAT p_sc_sat, String p_pfad)
		{
			be_id = p_be_id;
			sc_sat = p_sc_sat;
			pfad = p_pfad;
		}
		
		@Override public void run()
		{
			try {
				// The measured runtime covers both encoding passes and the solve, not only the
				// solver.
				final long t1 = System.currentTimeMillis();
				
				// CNF erzeugen, um die Anzahl Variablen und Klauseln vor dem Solver zu wissen
				final SatWrapper sw1 = new SatWrapper(null, cpus, 0, 0);
				// With a null path no solver is started. This pass only yields the counts that the
				// real solver needs up front.
				cnf(sw1);
				
				// Solver ausführen
				final SatWrapper sw2 = new SatWrapper(pfad, cpus, sw1.get_vars(), sw1.get_clauses());
				proc = sw2.get_process();
				// Ein wartendes beenden() benachrichtigen, sobald der Prozess bekannt ist
				synchronized(this) { notify(); }
				
				// The second pass must produce the same variables and clauses as the first,
				// because the counts were taken from it. cnf therefore has to give the same output
				// for the same sc_sat.
				cnf(sw2);
				final int be_status = sw2.solve();
				final long t2 = System.currentTimeMillis();
				final long be_millis = t2-t1;
				
				// Ergebnis abspeichern
				SwingUtilities.invokeLater( new Runnable() {
					@Override public void run()
					{
						try {
							// db_be_fertig writes to the database and rebuilds the tree, so it is
							// queued for the event thread rather than called here.
							db_be_fertig( be_id, be_status, be_millis, sw2, sc_sat);
						}
						catch( Exception ex ) {
							handle_exception(ex);
						}
					}
				});

			}
			catch( Exception ex ) {
				// Errors while encoding or solving go to handle_exception from this worker thread.
				// db_be_fertig is not called, so the calculation keeps status 0 and stays in
				// map_process.
				handle_exception(ex);
			}
		}
		
		private synchronized void cnf(SatWrapper sw) throws Exception
		{
			// Holding the monitor here means a beenden call waits until the current encoding pass
			// has ended before it can look at proc.
			sc_sat.cnf_pre(sw);
			sc_sat.cnf_post(sw);
		}
		
		/**
		 * If no process exists yet, waits until it exists or the worker has ended without one, as
		 * when the solver could not be started. wait() releases the monitor, so run() can go on
		 * and notify after proc is set.
		 */
		private synchronized void beenden() throws InterruptedException
		{
			while( proc==null && isAlive() ) wait(100);		// Warte bis der Prozess erstellt ist...
			// The loop ends when proc is set or the thread has died. A worker that failed before
			// starting the solver leaves proc null, and nothing is destroyed.
			if( proc!=null ) proc.destroy();
		}
	}

	/*
	* Tests
	*/
	
	boolean click_test_solver(final JTextArea ta, final int cpus)
	{
		// Runs three solver self-tests with growing sizes and appends one line per run, with its
		// duration. The first failure returns false at once. Sizes are 1, 2, 4 up to 128 for the
		// first two tests, and 1 to 11 for the unsatisfiable case.
		int n;
		for( n=1; n<=128; n*=2 ) {
			final long m1 = System.currentTimeMillis();
			boolean b = test_solver_exact_1( n, cpus );
			final long m2 = System.currentTimeMillis();
			ta.append("test_solver_exact_1("+n+") = "+b+" ("+(m2-m1)+" Millisekunden)\n");
			if( b==false ) return false;
		}
		
		ta.append("\n");
		
		for( n=1; n<=128; n*=2 ) {
			final long m1 = System.currentTimeMillis();
			boolean b = test_solver_pigeon_sat( n, cpus );
			final long m2 = System.currentTimeMillis();
			ta.append("test_solver_pigeon_sat("+n+") = "+b+" ("+(m2-m1)+" Millisekunden)\n");
			if( b==false ) return false;
		}
		
		ta.append("\n");
		
		for( n=1; n<=11; n++ ) {
			final long m1 = System.currentTimeMillis();
			boolean b = test_solver_pigeon_unsat( n, cpus );
			final long m2 = System.currentTimeMillis();
			ta.append("test_solver_pigeon_unsat("+n+") = "+b+" ("+(m2-m1)+" Millisekunden)\n");
			if( b==false ) return false;
		}
		
		ta.append("\n");
		
		return true;
	}
	
	
	/** Prüft, ob der Solver die Methode c_new_vars_array_exact( n, 1) korrekt einhält.
	* Liefert false, wenn ein Fehler entdeckt wurde.
	* @param n Anzahl der Variablen.
	*/

	private boolean test_solver_exact_1( int n, int cpus )
	{
		try {
			// Same two-pass scheme as D_Worker: a dry run counts variables and clauses, then the
			// same constraint is built again for the real solver.
			final String pfad = Config.get_solver_crypto_pfad();
			
			// SAT-Formel erzeugen
			SatWrapper sw1 = new SatWrapper(null, cpus, 0, 0);
			sw1.c_new_vars_array_exact(n, 1);
			
			// Formel mit dem Solver prüfen
			SatWrapper sw2 = new SatWrapper(pfad, cpus, sw1.get_vars(), sw1.get_clauses());
			final int[] array2 = sw2.c_new_vars_array_exact(n, 1);
			sw2.solve();
			
			// Counts the true variables; exactly one must be set. Example: for n 4 with the
			// results false, true, false, false, the sum is 1 and the test passes.
			int sum = 0;
			for(int i=0; i<array2.length; i++) {
				int var = array2[i];
				if( sw2.is_true(var) ) sum++;
			}
			
			if( sum!=1 ) return false;
			return true;
		}
		catch( Exception ex ) {
			gui.handle_exception(ex);
			return false;
		}
	}
	
	/** Prüft, ob der Solver das "Pigeon-Hole-Problem" korrekt lösen kann.
	* Liefert false, wenn ein Fehler entdeckt wurde.
	*/

	private boolean test_solver_pigeon_sat( int n, int cpus )
	{
		try {
			final String pfad = Config.get_solver_crypto_pfad();
			
			// SAT-Formel erzeugen
			SatWrapper sw1 = new SatWrapper(null, cpus, 0, 0);
			// n pigeons fit into n holes, so a solve result of 1 or more counts as a pass.
			sw1.c_create_pigeon(n, n);
			
			// Formel prüfen
			SatWrapper sw2 = new SatWrapper(pfad, cpus, sw1.get_vars(), sw1.get_clauses());
			sw2.c_create_pigeon(n, n);
			
			return sw2.solve()>=1;
		}
		catch( Exception ex ) {
			gui.handle_exception(ex);
			return false;
		}
	}
	
	/** Prüft, ob der Solver das unerfüllbare "Pigeon-Hole-Problem" korrekt erkennt.
	* Liefert false, wenn ein Fehler entdeckt wurde.
	*/

	private boolean test_solver_pigeon_unsat( int n, int cpus )
	{
		try {
			final String pfad = Config.get_solver_crypto_pfad();
			
			// SAT-Formel erzeugen
			SatWrapper sw1 = new SatWrapper(null, cpus, 0, 0);
			// By the pigeonhole principle, n+1 pigeons cannot fit into n holes, so only a solve
			// result of -1 or lower passes.
			sw1.c_create_pigeon(n+1, n);
			
			// Formel prüfen
			SatWrapper sw2 = new SatWrapper(pfad, cpus, sw1.get_vars(), sw1.get_clauses());
			sw2.c_create_pigeon(n+1, n);
			
			return sw2.solve()<=-1;
		}
		catch( Exception ex ) {
			gui.handle_exception(ex);
			return false;
		}
	}
	
	D_Schule get_d_schule()
	{
		return d_schule;
	}
	
	boolean tr_path_exists(TreePath tp)
	{
		// Walks the path pairwise from the root and asks getHasChild whether each node is still a
		// child of the node before it. Example: a stored path to a kurs deleted since then fails
		// at the step from d_kurse to that kurs. A path holding only the root returns true.
		try {
			Object[] path = tp.getPath();
			for(int i=1; i<path.length; i++) {
				Object parent=path[i-1];
				Object child=path[i];
				if( !getHasChild(parent, child) ) return false;
			}
			return true;
		}
		catch( Exception ex ) {
			handle_exception(ex);
			return false;
		}
	}
}
