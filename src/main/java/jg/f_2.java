/*
 * Three modes, with an entries object built from values() when the class loads.
 */
package jg;

public enum f_2 {

    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
