/*
 * Screens where content can be shown, with UNKNOWN as a fallback.
 */
package org.cyberix.android.iotapi.entity.tariff;

public enum DisplayLocation {

    SETTINGS,
    CAMERA,
    MAIN_SCREEN,
    INITIAL_SCREEN,
    UNKNOWN
}
