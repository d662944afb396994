/*
 * Four comparison outcomes; ENTRIES holds values() passed through ab.b_2.p.
 */
package app.migration;

public enum CompareResult {
    MATCH,
    MISMATCH,
    RETRY,
    NOTHING_TO_COMPARE;

    private static final qg.a_2 ENTRIES = ab.b_2.p(values());
}
