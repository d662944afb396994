/*
 * Lists the four autostart states: enabled, disabled, no information, or an unexpected result.
 */
package org.cyberix.android.app.smart_home.utils;

public enum Autostart$State {
    ENABLED,
    DISABLED,
    NO_INFO,
    UNEXPECTED_RESULT
}
