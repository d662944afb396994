/*
 * Stateless live action that always reports value "1" under action name CHANGE_LIVE_ON_OFF. Any
 * two instances are equal and hash to 49.
 */
package app.camera2;

public final class SetLive implements LiveAction {
    public final boolean equals(Object other) {
        return this == other || other instanceof SetLive;
    }

    public final int hashCode() {
        return 49;
    }

    public final String toString() {
        return "SetLive(value=1)";
    }

    public final String getValue() {
        return "1";
    }

    public final String getActionName() {
        return "CHANGE_LIVE_ON_OFF";
    }
}
