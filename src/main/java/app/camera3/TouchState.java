/*
 * Three touch states, idle, scrolling and zooming; $ENTRIES holds values() passed through
 * ab.b_2.p.
 */
package app.camera3;

public enum TouchState {
    IDLE,
    SCROLL,
    ZOOM;

    private static final qg.a_2 $ENTRIES = ab.b_2.p(values());

    TouchState() {
    }
}
