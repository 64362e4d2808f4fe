/*
 * Stores one teacher's master data as given: short code, display name, note, and paired
 * _check/_wert ints for each scheduling rule, with no range checks. The two maps hold courses
 * keyed by Integer, and stunden is the only field that is not final. Equality and hashing use id
 * alone, so two objects with the same id count as one in sets and maps even if their other fields
 * differ.
 */
package bar.stundenplan;

import java.util.HashMap;

public final class D_Lehrkraft {

	final int id;
	final String kuerzel;
	final String anzeigename;
	final String bemerkung;
	final int darf_vertreten;
	 final int freie_tage;
	 final int mind_x_ab_stunde;
	 final int mind_y_ab_stunde;
	 final int mind_x_bis_stunde;
	 final int mind_y_bis_stunde;
	 final int spring_pro_tag_check;
	 final int spring_pro_tag_wert;
	 final int spring_pro_woche_check;
	 final int spring_pro_woche_wert;
	 final int tagesstunden_check;
	 final int tagesstunden_wert;
	 final String plan;
	 final int min_stunden_check;
	 final int min_stunden_wert;
	 final int max_stunden_folge_check;
	 final int max_stunden_folge_wert;

	final HashMap<Integer,D_Kurs> mapKu = new HashMap<>(); // alle Stunden dieser Lehrkraft
	final HashMap<Integer,D_Kurs> mapKuHosp = new HashMap<>(); // alle Hospitationen zu diesen Stunden

	/**
	 * Starts at 0 and is shown by toString, giving for example "Mü (0 ws)".
	 */
	int stunden;

	public D_Lehrkraft(int pid, String p_kuerzel, String p_anzeigename, String pbemerkung,
					   int pdarf_vertreten, int pfreie_tage, int p_mind_x_ab_stunde,  int p_mind_y_ab_stunde,
					   int p_mind_x_bis_stunde, int p_mind_y_bis_stunde,
					   int p_spring_pro_tag_check, int p_spring_pro_tag_wert, int p_spring_pro_woche_check,
					   int p_spring_pro_woche_wert, int p_tagesstunden_check, int p_tagesstunden_wert, String pplan,
					   int p_min_stunden_check, int p_min_stunden_wert, int p_max_stunden_folge_check, int p_max_stunden_folge_wert) {

		this.id = pid;
		this.kuerzel = p_kuerzel;
		this.anzeigename = p_anzeigename;
		this.bemerkung = pbemerkung;
		this.darf_vertreten = pdarf_vertreten;
		this.freie_tage = pfreie_tage;
		this.mind_x_ab_stunde = p_mind_x_ab_stunde;
		this.mind_y_ab_stunde = p_mind_y_ab_stunde;
		this.mind_x_bis_stunde = p_mind_x_bis_stunde;
		this.mind_y_bis_stunde = p_mind_y_bis_stunde;
		this.spring_pro_tag_check = p_spring_pro_tag_check;
		this.spring_pro_tag_wert = p_spring_pro_tag_wert;
		this.spring_pro_woche_check = p_spring_pro_woche_check;
		this.spring_pro_woche_wert = p_spring_pro_woche_wert;
		this.tagesstunden_check = p_tagesstunden_check;
		this.tagesstunden_wert = p_tagesstunden_wert;
		this.plan = pplan;
		this.min_stunden_check = p_min_stunden_check;
		this.min_stunden_wert = p_min_stunden_wert;
		this.max_stunden_folge_check = p_max_stunden_folge_check;
		this.max_stunden_folge_wert = p_max_stunden_folge_wert;

		stunden = 0;
	}
	
	@Override
	public String toString() {
		
		return kuerzel + " (" + stunden + " ws)";
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Only id is compared, matching hashCode, which returns id itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		D_Lehrkraft other = (D_Lehrkraft) obj;
		return id == other.id;
	}

}
