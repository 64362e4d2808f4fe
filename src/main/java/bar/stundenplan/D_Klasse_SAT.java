/*
 * Builds the SAT encoding of one class's timetable over two weeks, with every array indexed
 * [week][day][hour]. The constructor copies the dimensions, id and plan from a D_Klasse and
 * allocates the arrays. cnf_pre must run first to fill them with solver variables. cnf_post, run
 * once myKu is filled, then ties the variables together: hour occupancy from courses and
 * couplings, daily presence, running ORs before and after each hour, the plan string via c_plan
 * with all options false, and the position rule of each lesson.
 */
package bar.stundenplan;

import java.util.LinkedList;

/**
 * Klasse im SAT-Modell: Variablen für den Unterricht der Klasse je Woche, Tag und Stunde
 */
public class D_Klasse_SAT {
    final int MAX_W = 2; // weeks A + B
    final int MAX_T;
    final int MAX_S;
    final int id;
    final String kuerzel;
    final String plan;
    /**
     * planWTS[w][t][s] stands for "the class has a lesson in week w, on day t, at hour s".
     */
    final int[][][] planWTS;

    /**
     * This variable is true when the class has any lesson on that day of that week.
     */
    final int[][] planWT_am_tag_unterricht;

    /**
     * "davor" is true when a lesson falls at this hour or any earlier hour of the same day;
     * "danach" is the same for this hour or any later one. With six hours and lessons at s=2 and
     * 3, davor is 0,0,1,1,1,1 and danach is 1,1,1,1,0,0.
     */
    final int[][][] planWTS_hier_oder_davor_unterricht;
    final int[][][] planWTS_hier_oder_danach_unterricht;

    final LinkedList<D_Kurs_SAT> myKu = new LinkedList<>(); // in the Klasse

    public D_Klasse_SAT(
            int MAX_T,
            int MAX_S,
            D_Klasse kl) {
        // copy
        this.MAX_T = MAX_T;
        this.MAX_S = MAX_S;
        this.id = kl.id;
        this.kuerzel = kl.kuerzel;
        this.plan = kl.plan;

        // create new
        this.planWTS = new int[MAX_W][MAX_T][MAX_S];
        this.planWT_am_tag_unterricht = new int[MAX_W][MAX_T];


        planWTS_hier_oder_davor_unterricht = new int[MAX_W][MAX_T][MAX_S];
        planWTS_hier_oder_danach_unterricht = new int[MAX_W][MAX_T][MAX_S];
    }

    void cnf_pre(SatWrapper sw) {

        // Until this runs, the arrays hold only zeros. cnf_post reads every entry, so it has to be
        // called after this method.
        sw.c_fill_var(planWTS);
        sw.c_fill_var(planWT_am_tag_unterricht);

        sw.c_fill_var(planWTS_hier_oder_davor_unterricht);
        sw.c_fill_var(planWTS_hier_oder_danach_unterricht);
    }

    void cnf_post(SatWrapper sw) throws Exception {

        // planWT_am_tag_unterricht[w][t]

        for (int w = 0; w < MAX_W; w++) {
            for (int t = 0; t < MAX_T; t++) {
                LinkedList<Integer> list = new LinkedList<>();
                for (int s = 0; s < MAX_S; s++) {
                    list.addLast(planWTS[w][t][s]);
                }
                // The day variable is made equal to the OR tree over all MAX_S hour variables of
                // that day.
                int root = sw.c_OR_tree(list);
                sw.c_equal(root, planWT_am_tag_unterricht[w][t]);
            }
        }

        // planWTS[w][t][s]

        for (int w = 0; w < MAX_W; w++) {
            for (int t = 0; t < MAX_T; t++) {
                for (int s = 0; s < MAX_S; s++) {

                    // planWTS[w][t][s] build from planWTS_klasse[w][t][s]

                    LinkedList<D_Kopplung_SAT> list_ko = new LinkedList<>();
                    LinkedList<Integer> listVAR = new LinkedList<>();

                    // A course without a coupling adds its own variable. A coupled course adds its
                    // coupling's class-level variable, and the contains check adds it only once
                    // per coupling, so two courses in one coupling are not counted twice.
                    for (D_Kurs_SAT ku_sat : myKu) {

                        if (ku_sat.myKo == null) {
                            listVAR.addLast(ku_sat.planWTS[w][t][s]);
                        } else {
                            if (!list_ko.contains(ku_sat.myKo)) {
                                list_ko.addLast(ku_sat.myKo);
                                listVAR.addLast(ku_sat.myKo.planWTS_klasse[w][t][s]);
                            }
                        }
                    } // jeder ku_sat

                    // The root of the at-most-one tree over the collected variables is made equal
                    // to planWTS. This links the class's occupancy at this hour to its courses and
                    // couplings.
                    int root = sw.c_at_most_one_tree(listVAR);
                    sw.c_equal(root, planWTS[w][t][s]);


                    // planWTS_hier_oder_davor_unterricht

                    if (s == 0) {
                        sw.c_equal(planWTS_hier_oder_davor_unterricht[w][t][s], planWTS[w][t][s]);
                    } else {
                        int x = planWTS_hier_oder_davor_unterricht[w][t][s - 1];
                        int y = planWTS[w][t][s];
                        sw.c_equal(planWTS_hier_oder_davor_unterricht[w][t][s], sw.c_new_var_OR(x, y));
                    }

                    // planWTS_hier_oder_danach_unterricht

                    if (s == MAX_S - 1) {
                        sw.c_equal(planWTS_hier_oder_danach_unterricht[w][t][s], planWTS[w][t][s]);
                    } else {
                        int x = planWTS_hier_oder_danach_unterricht[w][t][s + 1];
                        int y = planWTS[w][t][s];
                        sw.c_equal(planWTS_hier_oder_danach_unterricht[w][t][s], sw.c_new_var_OR(x, y));
                    }

                }
            }
        }

        // plan implementieren - klasse

        sw.c_plan(plan, planWTS,
                MAX_T,
                MAX_S,
                false, false, false,
                false, false,
                false, false
        );


        // Lage der Stunden im Tagesplan der Klasse

        for (D_Kurs_SAT ku_sat : myKu) {
            // Lessons whose lage_kl is EGAL are skipped. Every other lesson gets the prefix and
            // suffix arrays so that its position rule can be expressed against them.
            for (D_Stunde_SAT st_sat : ku_sat.mySt.rows()) {
                if (st_sat.lage_kl != Config.STUNDEN_LAGE_EGAL) {
                    st_sat.cnf_post_plan_lage(sw, st_sat.lage_kl, planWTS_hier_oder_davor_unterricht, planWTS_hier_oder_danach_unterricht);
                } // st_sat.lage_kl
            } // st_sat
        } // ku_sat
    }

    @Override
    public int hashCode() {
        // Identity depends only on id, which matches D_Klasse.
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        D_Klasse_SAT other = (D_Klasse_SAT) obj;
        if (id != other.id) return false;
        return true;
    }
}
