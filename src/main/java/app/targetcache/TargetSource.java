/*
 * Three target sources; ENTRIES holds values() passed through ab.b_2.p.
 */
package app.targetcache;

public enum TargetSource {
    CLOUD,
    LOCAL_CENTER,
    RESOLVE_LOCAL_HOUSE;

    private static final qg.a_2 ENTRIES = ab.b_2.p(values());
}
