/*
 * Holds the autostart permission states that the guard screen reads on Xiaomi phones: enabled,
 * disabled, no information, or an unexpected result. The same constants stand in
 * Autostart$State.java, which stays out of the build.
 */
package org.cyberix.android.app.smart_home.utils;

public final class Autostart {

    public enum State {
        ENABLED,
        DISABLED,
        NO_INFO,
        UNEXPECTED_RESULT
    }

    private Autostart() {
    }
}
