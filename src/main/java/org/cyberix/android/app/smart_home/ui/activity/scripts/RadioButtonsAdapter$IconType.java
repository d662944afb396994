/*
 * Four icon styles a radio button list can use.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public enum RadioButtonsAdapter$IconType {
    NO_ICON,
    SMALL_ICON,
    GUARD_ICON,
    BIG_ICON;
}
