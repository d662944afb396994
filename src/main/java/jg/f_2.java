/*
 * Three modes, with an entries object built from values() when the class loads.
 */
package jg;

public enum f_2 {

    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final qg.a_2 $ENTRIES = ab.b_2.p(values());
}
