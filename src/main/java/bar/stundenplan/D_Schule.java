/*
 * Holds the school-wide settings that D_Schule_SAT copies into the solver model. The constructor
 * takes the day and hour counts and the two max_spring limits and gives every other field a
 * default: empty plan strings, all einzelstunde and uebergang flags false, min_stunden_le 1, and
 * max_stunden_folge_le and max_praesenz_pro_tag 8. The fields are not final, so callers can change
 * them after construction.
 */
package bar.stundenplan;

public final class D_Schule
{
	// ID ....
	final int id = 1;
	
	/**
	 * D_Schule_SAT sizes all of its week, day and hour grids from these two counts.
	 */
	int max_t;
	int max_s;
	
	int max_spring_pro_tag;
	int	max_spring_pro_woche;
	int	max_praesenz_pro_tag;
	
	String plan;
	String planV;
	String planO;
	
	boolean keine_einzelstunde_in_1;
	boolean keine_einzelstunde_in_2;
	boolean keine_einzelstunde_in_3;
	boolean keine_einzelstunde_in_4;
	boolean keine_einzelstunde_in_5;
	boolean keine_einzelstunde_in_6;
	
	boolean keinen_uebergang_1_2;
	boolean keinen_uebergang_2_3;
	boolean keinen_uebergang_3_4;
	boolean keinen_uebergang_4_5;
	boolean keinen_uebergang_5_6;
	boolean keinen_uebergang_6_7;
	boolean keinen_uebergang_7_8;
	
	int min_stunden_le;
	int min_aufeinanderfolgend_von;
	int min_aufeinanderfolgend;
	
	int max_stunden_folge_le;
	
	// Konstruktor ...
	public D_Schule(int max_t, int max_s, int max_spring_pro_tag, int max_spring_pro_woche) 
	{
		this.max_t = max_t;
		this.max_s = max_s;
		
		this.max_spring_pro_tag = max_spring_pro_tag;
		this.max_spring_pro_woche = max_spring_pro_woche;
		
		this.plan = "";
		this.planV = "";
		this.planO = "";
		
		this.keine_einzelstunde_in_1 = false;
		this.keine_einzelstunde_in_2 = false;
		this.keine_einzelstunde_in_3 = false;
		this.keine_einzelstunde_in_4 = false;
		this.keine_einzelstunde_in_5 = false;
		this.keine_einzelstunde_in_6 = false;
		
		this.keinen_uebergang_1_2 = false;
		this.keinen_uebergang_2_3 = false;
		this.keinen_uebergang_3_4 = false;
		this.keinen_uebergang_4_5 = false;
		this.keinen_uebergang_5_6 = false;
		this.keinen_uebergang_6_7 = false;
		this.keinen_uebergang_7_8 = false;
		
		this.min_stunden_le = 1;
		// With the default of 0, D_Schule_SAT.cnf_post adds no rule for two-hour courses on
		// neighbouring days, because it checks that this value is above 0.
		this.min_aufeinanderfolgend_von = 0;
		this.min_aufeinanderfolgend = 0;
		
		this.max_stunden_folge_le = 8;
		this.max_praesenz_pro_tag = 8;
	}
	
	// toString ...
	@Override public String toString() 
	{
		return "Schule";
	}
}
