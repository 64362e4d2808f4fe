/*
 * Holds one timetable solver result (status, runtime, week/day/period counts and six row tables of
 * solved objects) and renders it as HTML into seven Swing text panes. html_erzeuge_alles runs each
 * section generator twice, once into that section's own list and once into a shared list, and then
 * html_finish_to wraps, escapes, joins and displays every list. Each section starts with a heading
 * and, when the status is unknown or unsolvable, adds only a message and stops. The constructor
 * sets only the scalar fields, so the output reflects whatever rows the tables hold when rendering
 * runs.
 */
package bar.stundenplan;

import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.JTextPane;

public class D_Schule_SOL {
  final int MAX_W;   // Wochen im Stundenplan
  final int MAX_T;   // Tage in der Woche
  final int MAX_S;   // Stunden pro Tag
  
  final int status;  // 0=laeuft, 1=gefunden, -1=nicht loesbar
  /**
   * Shown in the statistics section, formatted by ConfigHTML.millisToString.
   */
  final long millis; // Zeit für die Berechnung
  
  /**
   * Every section reads these tables by row index from 0 to size()-1, so output order follows row
   * order.
   */
  final RowMap<D_Kurs_SOL>      myKu = new RowMap<>(); //Datenobjekttabelle mit Lösung der Kurse 
  final RowMap<D_Lehrkraft_SOL> myLe = new RowMap<>(); //Datenobjekttabelle mit Lösung der Lehrkräfte 
  final RowMap<D_Klasse_SOL>    myKl = new RowMap<>(); //Datenobjekttabelle mit Lösung der Klassen 
  final RowMap<D_Fach_SOL>      myFa = new RowMap<>(); //Datenobjekttabelle mit Lösung der Fächer 
  final RowMap<D_Raum_SOL>      myRa = new RowMap<>(); //Datenobjekttabelle mit Lösung der Räume 
  final RowMap<D_Kopplung_SOL>  myKo = new RowMap<>(); //Datenobjekttabelle mit Lösung der Kopplungen

  public D_Schule_SOL(int MAX_W, int MAX_T, int MAX_S, int status, long millis){
    this.MAX_W = MAX_W;
    this.MAX_T = MAX_T;
    this.MAX_S = MAX_S;
    this.status = status;
    this.millis = millis;
  }
  
  /**
   * The generators are called again for htmlAlles instead of reusing the section lists, because
   * html_finish_to changes the list it gets by adding a header and footer and rewriting every
   * entry. The shared list receives the sections in the order statistics, teachers, classes,
   * rooms, reserves, options, which is the order the combined pane shows.
   */
  void html_erzeuge_alles(JTextPane beTextPaneAlles, JTextPane beTextPaneStatistik, JTextPane beTextPaneLehrkraefte, JTextPane beTextPaneKlassen, JTextPane beTextPaneRaeume, JTextPane beTextPaneVertretungsreserven, JTextPane beTextPaneVertretungsoptionen){

    LinkedList<String> htmlAlles = new LinkedList<>();
    LinkedList<String> htmlStatistik = new LinkedList<>();
    LinkedList<String> htmlLehrkraefte = new LinkedList<>();
    LinkedList<String> htmlKlassen = new LinkedList<>();
    LinkedList<String> htmlRaeume = new LinkedList<>();
    LinkedList<String> htmlVertretungsreserven = new LinkedList<>();
    LinkedList<String> htmlVertretungsoptionen = new LinkedList<>();

    this.html_erzeuge_statistik(htmlStatistik);
    this.html_erzeuge_statistik(htmlAlles);
    this.html_erzeuge_lehrkraefte(htmlLehrkraefte);
    this.html_erzeuge_lehrkraefte(htmlAlles);
    this.html_erzeuge_klassen(htmlKlassen);
    this.html_erzeuge_klassen(htmlAlles);
    this.html_erzeuge_raeume(htmlRaeume);
    this.html_erzeuge_raeume(htmlAlles);
    this.html_erzeuge_vertretungsreserven(htmlVertretungsreserven);
    this.html_erzeuge_vertretungsreserven(htmlAlles);
    this.html_erzeuge_vertretungsoptionen(htmlVertretungsoptionen);
    this.html_erzeuge_vertretungsoptionen(htmlAlles);
    
    // Each list must be finished exactly once; finishing one twice would put a second header and
    // footer into it.
    this.html_finish_to(htmlAlles, beTextPaneAlles);
    this.html_finish_to(htmlStatistik, beTextPaneStatistik);
    this.html_finish_to(htmlLehrkraefte, beTextPaneLehrkraefte);
    this.html_finish_to(htmlKlassen, beTextPaneKlassen);
    this.html_finish_to(htmlRaeume, beTextPaneRaeume);
    this.html_finish_to(htmlVertretungsreserven, beTextPaneVertretungsreserven);
    this.html_finish_to(htmlVertretungsoptionen, beTextPaneVertretungsoptionen);
    
  }

  /**
   * Changes the given list in place; after the call it holds the complete document, not the raw
   * section lines.
   */
  private void html_finish_to(LinkedList<String> html, JTextPane tp) {
    //--------Erzeuge Header und Footer------------------------  
    html.addFirst("<body>");
    // addFirst puts each new entry in front, so these three calls leave the list starting with
    // DOCTYPE, then html, then body.
    html.addFirst("<html>");
    html.addFirst("<!DOCTYPE html>");  
    
    html.addLast("</body>");
    html.addLast("</html>");

    //---------- "Escape" von Umlauten --------------------------------------
    {
      // The size is read once because pollFirst and addLast keep it constant while the list
      // rotates. After size steps each entry has been taken from the front, escaped once and put
      // back at the end, so the original order is restored.
      int size = html.size();
      for(int i=0; i<size; i++){
        String s = html.pollFirst();
        // replaceAll takes a regular expression, but these letters have no special regex meaning
        // and match literally. The order of the replacements does not matter, since no entity they
        // insert contains another umlaut.
        s = s.replaceAll("Ä","&Auml;");
        s = s.replaceAll("ä","&auml;");
        s = s.replaceAll("Ö","&Ouml;");
        s = s.replaceAll("ö","&ouml;");
        s = s.replaceAll("Ü","&Uuml;");
        s = s.replaceAll("ü","&uuml;");
        s = s.replaceAll("ß","&szlig;");      
        html.addLast(s);
      }
    }
    
    //-------------Fertige HTML-Linkliste zusammensetzen-----------------------
    StringBuilder sb = new StringBuilder();
    // Entries are joined with no separator; line breaks come only from the br tags the generators
    // add.
    for(String line : html){
      sb.append(line);
    }    
    String sHTML = sb.toString();
    
    tp.setText(sHTML);

  }

  private void html_erzeuge_statistik(LinkedList<String> html) {
    html.addLast("<h1>Statistik</h1>");
    // While the solver is still running, only the heading and this message are written, with no
    // runtime or counts.
    if(status == Config.SOLVER_UNKNOWN) { html.addLast("Berechnung läuft ..."+"<br>");  return; }
    
    //------------------Infos zum Zeitbedarf----------------
    html.addLast("Zeitbedarf "+ConfigHTML.millisToString(millis)+" : <b>"+(status==Config.SOLVER_SAT?"GELÖST":"NICHT LÖSBAR!!!")+"</b>"+"<br>");
    html.addLast("Wochentage = "+MAX_T+", Stunden pro Tag = "+MAX_S+", Kurse = "+myKu.size()+", Lehrkräfte = "+myLe.size()+", Klassen = "+myKl.size()+", Fächer = "+myFa.size()+", Räume = "+myRa.size()+", Kopplungen = "+myKo.size()+""+"<br>"); 
    
    // For an unsolvable result the runtime and counts above are still shown, but no per-teacher
    // statistics.
    if(status == Config.SOLVER_UNSAT) { html.addLast("Die aktuellen Einstellungen sind NICHT nicht lösbar!"+"<br>");  return; }

    {// Ausgabe der Statistik :  Lehrkräfte - Tage mit nur einer einzigen Stunde
      
      html.addLast("<h2>Lehrkräfte - Tage mit nur einer einzigen Stunde</h2>");
      // Groups teacher abbreviations by their value. With A=4, B=2, C=4 the map holds 4→[A, C] and
      // 2→[B]; descendingKeySet prints the 4 line first, and the list prints in the form "[A, C]".
      TreeMap<Integer,LinkedList<String>> mapEinzel = new TreeMap<>();
      
      for(int i=0; i<myLe.size(); i++){
        D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
        int summe = le_sol.gib_einzelstunden(MAX_W, MAX_T, MAX_S);
        // Teachers with a result of zero or less are left out here, unlike the other teacher
        // statistics, which list every teacher.
        if(summe <= 0) continue;
        if(!mapEinzel.containsKey(summe)) mapEinzel.put(summe, new LinkedList<>());
        mapEinzel.get(summe).addLast(le_sol.kuerzel);
      }
      
      for(int summe : mapEinzel.descendingKeySet()){
        // Adding 0.0 forces floating-point division, so the total becomes an average per week: a
        // total of 5 with MAX_W = 2 prints "2.5" instead of the truncated 2.
        html.addLast((summe+0.0)/MAX_W+":  "+mapEinzel.get(summe)+"<br>");
      }
    }
    
    {// Ausgabe der Statistik :  Lehrkräfte - Größte Stundenanzahl in Folge
      
      html.addLast("<h2>Lehrkräfte - Größte Stundenanzahl in Folge</h2>");
      TreeMap<Integer,LinkedList<String>> mapStundenFolge = new TreeMap<>();
      
      for(int i=0; i<myLe.size(); i++){
        D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
        // Every teacher gets a line entry, including those with value 0.
        int std = le_sol.gib_groesste_stunden_folge(MAX_W, MAX_T, MAX_S);
        if(!mapStundenFolge.containsKey(std)) mapStundenFolge.put(std, new LinkedList<>());
        mapStundenFolge.get(std).addLast(le_sol.kuerzel);
      }
      
      for(int std : mapStundenFolge.descendingKeySet()){
        html.addLast(std+":  "+mapStundenFolge.get(std)+"<br>");
      }
    }
    
    {// Ausgabe der Statistik :  Lehrkräfte - Größte Tagespräsenz (Alle Stunden am Tag inklusive Springstunden)
      
      html.addLast("<h2>Lehrkräfte - Größte Tagespräsenz (Alle Stunden am Tag inklusive Springstunden)</h2>");
      TreeMap<Integer,LinkedList<String>> mapStundenPraesenz = new TreeMap<>();
      
      for(int i=0; i<myLe.size(); i++){
        D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
        int std = le_sol.gib_groesste_praesenz_folge(MAX_W, MAX_T, MAX_S);
        if(!mapStundenPraesenz.containsKey(std)) mapStundenPraesenz.put(std, new LinkedList<>());
        mapStundenPraesenz.get(std).addLast(le_sol.kuerzel);
      }
      
      for(int std : mapStundenPraesenz.descendingKeySet()){
        html.addLast(std+":  "+mapStundenPraesenz.get(std)+"<br>");
      }
    }
    
    {// Ausgabe der Statistik :  Lehrkräfte - Maximale Anzahl an Springstunden (pro Tag)
      
      html.addLast("<h2>Lehrkräfte - Maximale Anzahl an Springstunden (pro Tag)</h2>");
      TreeMap<Integer,LinkedList<String>> mapSpringTag = new TreeMap<>();
      
      for(int i=0; i<myLe.size(); i++){
        D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
        int max = le_sol.gib_groesste_springstunden_tag(MAX_W, MAX_T, MAX_S);
        if(!mapSpringTag.containsKey(max)) mapSpringTag.put(max, new LinkedList<>());
        mapSpringTag.get(max).addLast(le_sol.kuerzel);
      }
      
      for(int tag : mapSpringTag.descendingKeySet()){
        html.addLast(tag+":  "+mapSpringTag.get(tag)+"<br>");
      }
    }
    
    {// Ausgabe der Statistik :  Lehrkräfte - Maximale Anzahl an Springstunden (pro Woche)
      
      html.addLast("<h2>Lehrkräfte - Maximale Anzahl an Springstunden (pro Woche)</h2>");
      TreeMap<Integer,LinkedList<String>> mapSpringWoche = new TreeMap<>();
      
      for(int i=0; i<myLe.size(); i++){
        D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
        int max = le_sol.gib_groesste_springstunden_woche(MAX_W, MAX_T, MAX_S);
        if(!mapSpringWoche.containsKey(max)) mapSpringWoche.put(max, new LinkedList<>());
        mapSpringWoche.get(max).addLast(le_sol.kuerzel);
      }
      
      for(int woche : mapSpringWoche.descendingKeySet()){
        // Averaged over the weeks the same way as the single-period statistic.
        html.addLast((woche+0.0)/MAX_W+":  "+mapSpringWoche.get(woche)+"<br>");
      }
    }
    
    {// Ausgabe der Statistik :  Kurse - Aufeinanderfolgende (nur 2-tägige)
      
      html.addLast("<h2>Kurse - Aufeinanderfolgende (nur 2-tägige)</h2>");
      // Two passes over the courses with the same test: the first counts the matches so the sum is
      // printed above the list, the second prints each matching course name.
      int summeAufeinanderfolgend = 0;
      
      for(int i=0; i<myKu.size(); i++){
        D_Kurs_SOL ku_sol = myKu.get_obj_with_row(i);
        if( !ku_sol.ist_aufeinanderfolgend(MAX_W, MAX_T, MAX_S, 2) ) continue;
        summeAufeinanderfolgend += 1;
      }
      html.addLast("Summe = "+summeAufeinanderfolgend+" <br>");
      
      for(int i=0; i<myKu.size(); i++){
        D_Kurs_SOL ku_sol = myKu.get_obj_with_row(i);
        if( !ku_sol.ist_aufeinanderfolgend(MAX_W, MAX_T, MAX_S, 2) ) continue;
        String s = ku_sol.get_name_all();
        html.addLast(s+" <br>");
      }
    }
    
  }  

  private void html_erzeuge_lehrkraefte(LinkedList<String> html) {
    html.addLast("<h1>Lehrkräfte</h1>");
    if(status == Config.SOLVER_UNKNOWN) { html.addLast("Berechnung läuft ..."+"<br>");  return; }
    if(status == Config.SOLVER_UNSAT) { html.addLast("Die aktuellen Einstellungen sind NICHT nicht lösbar!"+"<br>");  return; }
    
    // Each teacher appends its own output directly to the shared list, in row order.
    for(int row=0; row<myLe.size(); row++){
      D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(row);      
      le_sol.erzeuge_ausgabe(html, MAX_W, MAX_T, MAX_S);
    }
  }
  
  private void html_erzeuge_klassen(LinkedList<String> html) {
    html.addLast("<h1>Klassen</h1>");
    if(status == Config.SOLVER_UNKNOWN) { html.addLast("Berechnung läuft ..."+"<br>");  return; }
    if(status == Config.SOLVER_UNSAT) { html.addLast("Die aktuellen Einstellungen sind NICHT nicht lösbar!"+"<br>");  return; }

    for(int row=0; row<myKl.size(); row++){
      D_Klasse_SOL kl_sol = myKl.get_obj_with_row(row);      
      kl_sol.erzeuge_ausgabe(html, MAX_W, MAX_T, MAX_S);
    }
  }
  
  private void html_erzeuge_raeume(LinkedList<String> html) {
    html.addLast("<h1>Räume</h1>");
    if(status == Config.SOLVER_UNKNOWN) { html.addLast("Berechnung läuft ..."+"<br>");  return; }
    if(status == Config.SOLVER_UNSAT) { html.addLast("Die aktuellen Einstellungen sind NICHT nicht lösbar!"+"<br>");  return; }

    for(int row=0; row<myRa.size(); row++){
      D_Raum_SOL ra_sol = myRa.get_obj_with_row(row);      
      ra_sol.erzeuge_ausgabe(html, MAX_W, MAX_T, MAX_S); 
    }
  }

  private void html_erzeuge_vertretungsreserven(LinkedList<String> html) {
    html.addLast("<h1>Vertretungsreserven</h1>");
    if(status == Config.SOLVER_UNKNOWN) { html.addLast("Berechnung läuft ..."+"<br>");  return; }
    if(status == Config.SOLVER_UNSAT) { html.addLast("Die aktuellen Einstellungen sind NICHT nicht lösbar!"+"<br>");  return; }

    // Indexed as [period][day][week], matching the MAX_S, MAX_T, MAX_W order passed to
    // toHtmlTable.
    String planS[][][] = new String[MAX_S][MAX_T][MAX_W];
    
    for(int w=0; w<MAX_W; w++){
      for(int t=0; t<MAX_T; t++){
        for(int s=0; s<MAX_S; s++){         
          // Each cell starts as an empty string so the later += appends do not produce "null".
          planS[s][t][w] = "";
          int summe = 0;
          for(int i=0; i<myKu.size(); i++){
            summe += myKu.get_obj_with_row(i).get_vertretungsreserven(w,s,t);
          }
          // The cell total is written first, and only when positive. It is followed by one line
          // per course that has a positive reserve and a lesson in this slot, with the reserve in
          // parentheses.
          if(summe>0) planS[s][t][w] += " "+summe+"<br>";
          for(int i=0; i<myKu.size(); i++){
            D_Kurs_SOL ku_sol = myKu.get_obj_with_row(i);
            // Courses with a reserve of zero or less never appear in any cell, even if
            // get_vertretungsreserven gave them a share of the total.
            if(ku_sol.vertretungsreserven <= 0) continue;
            if(!ku_sol.hat_unterricht(w, t, s)) continue;
            planS[s][t][w] += " "+ku_sol.get_zelle_all(w, t, s)+" ("+ku_sol.vertretungsreserven+")<br>";
          }
        }         
      }
    }
    
    ConfigHTML.toHtmlTable(MAX_S, MAX_T, MAX_W, planS, html);
  }

  private void html_erzeuge_vertretungsoptionen(LinkedList<String> html) {
    html.addLast("<h1>Vertretungsoptionen</h1>"); 
    if(status == Config.SOLVER_UNKNOWN) { html.addLast("Berechnung läuft ..."+"<br>");  return; }
    if(status == Config.SOLVER_UNSAT) { html.addLast("Die aktuellen Einstellungen sind NICHT nicht lösbar!"+"<br>");  return; }

    String planS[][][] = new String[MAX_S][MAX_T][MAX_W];
    
    // The loops run period before day, unlike the reserves table; each cell is filled
    // independently, so loop order does not change the result.
    for(int w=0; w<MAX_W; w++){
      for(int s=0; s<MAX_S; s++){
        for(int t=0; t<MAX_T; t++){          
          planS[s][t][w] = "";
          int summe = 0;
          for(int i=0; i<myLe.size(); i++){
            D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
            // get_vertretungsoption is evaluated twice per teacher and cell: once summed for the
            // total, and again below to decide whether the abbreviation is listed (value greater
            // than 0).
            summe += le_sol.get_vertretungsoption(w, t, s, MAX_S);
          }
          if(summe>0) planS[s][t][w] += " "+summe+"<br>";
          for(int i=0; i<myLe.size(); i++){
            D_Lehrkraft_SOL le_sol = myLe.get_obj_with_row(i);
            if(le_sol.get_vertretungsoption(w, t, s, MAX_S) > 0) planS[s][t][w] += " "+le_sol.kuerzel+"<br>";
          }          
        }         
      }
    }
    
    ConfigHTML.toHtmlTable(MAX_S, MAX_T, MAX_W, planS, html);
  }


}
