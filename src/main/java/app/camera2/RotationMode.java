/*
 * Rotation choices, each carrying the string returned by getWireValue; for TWO_WAY that string is
 * "2way".
 */
package app.camera2;

public enum RotationMode {
    CONTACT("contact"),
    CW("cw"),
    CCW("ccw"),
    TWO_WAY("2way");
    /**
     * Built once from values(), so getEntries always returns this same object.
     */
    private static final /* synthetic */ qg.a_2 $ENTRIES = ab.b_2.p(values());
    private final String wireValue;

    public static qg.a_2 getEntries() {
        return $ENTRIES;
    }

    RotationMode(String str) {
        this.wireValue = str;
    }

    public final String getWireValue() {
        return this.wireValue;
    }
}
