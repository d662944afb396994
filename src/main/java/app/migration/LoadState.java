/*
 * Four load states; ENTRIES holds values() passed through ab.b_2.p.
 */
package app.migration;

public enum LoadState {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED;

    private static final qg.a_2 ENTRIES = ab.b_2.p(values());
}
