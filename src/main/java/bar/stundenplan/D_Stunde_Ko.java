package bar.stundenplan;

/**
 * Equality and hash use only id. Because equals checks the exact class, an instance never equals a
 * D_Stunde with the same id.
 */
public final class D_Stunde_Ko {
  final int id;
  final int ko_id; // kopplung.id Kopplung, zu welcher diese Stunde gehört
  final int wochenstunden;   //Zeitbedarf in Wochenstunden
  final int typ;
  
  final String plan;
  
  final int lage_kl;
  /**
   * Bei mehreren Lehrkräften eine Lehrkopplung-ID,
   * bei nur einer Lehrkraft die <PRE>lehrkraft.id</PRE>.
   */
  final int lage_le;
  
  public D_Stunde_Ko(int id, int ko_id, int wochenstunden, int typ, String plan, int lage_kl, int lage_le){
    this.id = id;
    this.ko_id = ko_id;
    this.wochenstunden = wochenstunden;
    this.typ = typ;
    this.plan = plan;
    this.lage_kl = lage_kl;
    this.lage_le = lage_le;
  }
  
  @Override
  public String toString(){
    // Types other than 1, 2 and 3 print as "?". The text shows only the weekly hours and the type
    // letter.
    String s_typ = "?";
    if(typ==Config.STUNDEN_TYP_N) s_typ="n";
    if(typ==Config.STUNDEN_TYP_D) s_typ="d";
    if(typ==Config.STUNDEN_TYP_X) s_typ="x";
    return "(" + wochenstunden + s_typ + ")";// nur den zeitbedarf ausgeben
  }

  @Override
  public int hashCode() {
    return id;
  }

  @Override
  public boolean equals(Object obj) {
    if(this==obj) return true;
    if(obj==null) return false;
    if(getClass()!=obj.getClass()) return false;
    D_Stunde_Ko other = (D_Stunde_Ko)obj;
    if(id!=other.id) return false;
    return true;
  }

}
