/*
 * Turns one D_Kopplung into solver variables and constraints. The constructor copies the static
 * data and converts each lesson by type into D_Stunde_SAT_n or D_Stunde_SAT_d. cnf_pre fills the
 * three grids and then each lesson's variables, and cnf_post links them. Per day, planWT_ist_am
 * equals an at-most-one over the lessons' day variables. Per cell, planWTS_implication equals an
 * at-most-one over the lessons' cells, every course in myKu implies it, and planWTS_klasse equals
 * the OR over the courses. The lessons then post their own constraints, and c_plan is applied to
 * planWTS_klasse.
 */
package bar.stundenplan;

import java.util.LinkedList;

public class D_Kopplung_SAT {
	/**
	 * First index of every grid; loops run w over 0 and 1.
	 */
	final int MAX_W = 2;
	final int MAX_T;
	final int MAX_S;
	final int id;
	final String kuerzel;
	final String anzeigename;
	final String plan;
	/**
	 * Index order is [week][day][period], as for the other two grids; planWT_ist_am drops the
	 * period.
	 */
	final int[][][] planWTS_implication;
	final int[][][] planWTS_klasse;
	final int[][] planWT_ist_am;
	
	/**
	 * Filled by outside code, not by the constructor; step 3 of cnf_post reads each course's
	 * planWTS, so those courses must have run cnf_pre first.
	 */
	final LinkedList<D_Kurs_SAT> myKu = new LinkedList<D_Kurs_SAT>();
	/**
	 * Keyed by lesson id and read back by row, so the loops follow st_map's row order.
	 */
	final RowMap<D_Stunde_SAT> mySt = new RowMap<D_Stunde_SAT>();
	
	// Konstruktor
	public D_Kopplung_SAT(int MAX_T, int MAX_S, D_Kopplung ko) throws Exception {
		// Stundendimensionen
		this.MAX_T = MAX_T;
		this.MAX_S = MAX_S;
		// Static Kopplung data
		this.id = ko.id;
		this.kuerzel = ko.kuerzel;
		this.anzeigename = ko.anzeigename;
		this.plan = ko.plan;
		// Initialize variable arrays
		this.planWTS_implication = new int[MAX_W][MAX_T][MAX_S];
		this.planWTS_klasse = new int[MAX_W][MAX_T][MAX_S];
		this.planWT_ist_am = new int[MAX_W][MAX_T];
		// Transcribe stunden:
		for (int row = 0; row < ko.st_map.size(); row++) {
			D_Stunde_Ko st = ko.st_map.get_obj_with_row(row);
			// Only the two known lesson types are accepted; any other type aborts construction
			// with an Exception.
			if (st.typ == Config.STUNDEN_TYP_N) {
				this.mySt.put(st.id, new D_Stunde_SAT_n(MAX_T, MAX_S, st.id, st.wochenstunden, st.plan, st.lage_kl, st.lage_le));
			} else if (st.typ == Config.STUNDEN_TYP_D) {
				this.mySt.put(st.id, new D_Stunde_SAT_d(MAX_T, MAX_S, st.id, st.wochenstunden, st.plan, st.lage_kl, st.lage_le));
			} else {
				throw new Exception("D_Kopplung_SAT: Stundentyp "+st.typ+" (x) ist unbekannt!");
			}
		}
		
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		D_Kopplung_SAT other = (D_Kopplung_SAT) obj;
		if (id != other.id) return false;
		return true;
	}

	/**
	 * Meant for after solving, since it reads values with is_true. It prints three blocks: day
	 * occupancy, then per period the implication grid, then the planWTS_klasse grid.
	 */
	void println_debug(SatWrapper sw) {
		System.out.println("");
		System.out.println("Kopplung "+this.kuerzel);
		/// h:
		System.out.print("h: ");
		for (int t=0; t<this.MAX_T; t++) {
			String z0 = sw.is_true(this.planWT_ist_am[0][t]) ? "1":"0";
			String z1 = sw.is_true(this.planWT_ist_am[1][t]) ? "1":"0";
			String zelle;
			// A cell shows one digit when both weeks agree and "w0/w1" otherwise; for example,
			// true in week 0 only gives " 1/0 ".
			if (z0.equals(z1)) zelle = "  "+z0+"  ";
			else zelle = " "+z0+"/"+z1+" ";
			System.out.print(zelle);
		}
		System.out.println("");
		System.out.println("");		
		/// Stundenimplikationen:
		for (int s=0; s<this.MAX_S; s++) {
			System.out.print((s+1)+": ");
			for (int t=0; t<this.MAX_T; t++) {
				String z0 = sw.is_true(this.planWTS_implication[0][t][s]) ? "1":"0";
				String z1 = sw.is_true(this.planWTS_implication[1][t][s]) ? "1":"0";
				String zelle;
				if (z0.equals(z1)) zelle = "  "+z0+"  ";
				else zelle = " "+z0+"/"+z1+" ";
				System.out.print(zelle);
			}
			System.out.println("");
		}
		System.out.println("");
		System.out.println("");		
		// Klassenbedarf:
		for (int s=0; s<this.MAX_S; s++) {
			System.out.print((s+1)+": ");
			for (int t=0; t<this.MAX_T; t++) {
				String z0 = sw.is_true(this.planWTS_klasse[0][t][s]) ? "1":"0";
				String z1 = sw.is_true(this.planWTS_klasse[1][t][s]) ? "1":"0";
				String zelle;
				if (z0.equals(z1)) zelle = "  "+z0+"  ";
				else zelle = " "+z0+"/"+z1+" ";
				System.out.print(zelle);
			}
			System.out.println("");
		}
		
	}
	
	/**
	 * The grids are filled before the lessons' variables, and all of them must exist before
	 * cnf_post reads them.
	 */
	void cnf_pre(SatWrapper sw) {
		// Fill variablearrays
		sw.c_fill_var(this.planWTS_implication);
		sw.c_fill_var(this.planWTS_klasse);
		sw.c_fill_var(this.planWT_ist_am);
		for (int row = 0; row < this.mySt.size(); row++) {
			D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
			st.cnf_pre(sw);
		}

	}

	/**
	 * sc is handed on unchanged to each lesson's cnf_post.
	 */
	void cnf_post(SatWrapper sw, D_Schule_SAT sc) throws Exception {
		// 1: planWT_ist_am = AtMostOne über planWT_ist_am der Stunden
		for (int w=0; w < MAX_W; w++) {
			for (int t=0; t < MAX_T; t++) {
				// Für jeden Stunden-Tag
				// Generiere die Liste aus allen planWT_ist_am der untergeordneten Stunden
				LinkedList<Integer> list = new LinkedList<Integer>();
				for (int row = 0; row < this.mySt.size(); row++) {
					D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
					list.addLast(st.planWT_ist_am[w][t]);
				}
				// AtMostOne alle zusammen:
				int root = sw.c_at_most_one_tree(list);
				// Setze das Ergebnis equal zum PlanWT_ist_am:
				sw.c_equal(root, this.planWT_ist_am[w][t]);
			}
		}
		
		// 2: planWTS_implication = AtMostOne über planWTS der Stunden
		for (int w=0; w < MAX_W; w++) {
			for (int t=0; t < MAX_T; t++) {
				for (int s=0; s < MAX_S; s++) {
					// Für jede Draufsicht-Kombination
					// Generiere die Liste aus allen planWTS der untergeordneten Stunden
					LinkedList<Integer> list = new LinkedList<Integer>();
					for (int row = 0; row < this.mySt.size(); row++) {
						D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
						list.addLast(st.planWTS[w][t][s]);
					}
					// AtMostOne alle zusammen:
					int root = sw.c_at_most_one_tree(list);
					// Setze das Ergebnis equal zum planWTS_implication:
					sw.c_equal(root, this.planWTS_implication[w][t][s]);
				}
			}
		}
				
		// 3: Jeder Kurs impliziert planWTS_implication; planWTS_klasse = Oder über planWTS aller Kurse
		for (int w=0; w < MAX_W; w++) {
			for (int t=0; t < MAX_T; t++) {
				for (int s=0; s < MAX_S; s++) {
					// For each course, c_implication links the course cell to the coupling cell,
					// so a course can use a slot only where the lessons' at-most-one result holds.
					for (D_Kurs_SAT ku_sat : this.myKu) {
						int x = ku_sat.planWTS[w][t][s];
						int y = this.planWTS_implication[w][t][s];
						sw.c_implication(x, y);
					}
					// Generiere die Veroder-Liste aus allen planWTS der Kurse
					LinkedList<Integer> list_ku = new LinkedList<Integer>();
					for (D_Kurs_SAT ku_sat : this.myKu) {
						list_ku.addLast(ku_sat.planWTS[w][t][s]);
					}
					// Oder alle zusammen:
					int root = sw.c_OR_tree(list_ku);
					// Setze das Ergebnis equal zum planWTS_klasse:
					sw.c_equal(root, this.planWTS_klasse[w][t][s]);
				}
			}
		}
		
		// Lesson constraints come after the coupling grids are linked; each lesson gets the same
		// sw and sc.
		for (int row = 0; row < this.mySt.size(); row++) {
			D_Stunde_SAT st = this.mySt.get_obj_with_row(row);
			st.cnf_post(sw, sc);
		}
		
		// The plan string constrains the OR of the courses, not the lesson grid.
		sw.c_plan(this.plan, this.planWTS_klasse, this.MAX_T, this.MAX_S, false, false, false, false, false, false, false);
	}
}
