/*
 * Neither instance overrides equals, so no new instance ever equals PRIMARY or SECONDARY.
 */
package app.wizard.flow;

// Two distinct marker instances, told apart by identity.
public final class ProcessMarker {
    public static final ProcessMarker PRIMARY = new ProcessMarker();
    public static final ProcessMarker SECONDARY = new ProcessMarker();
}
