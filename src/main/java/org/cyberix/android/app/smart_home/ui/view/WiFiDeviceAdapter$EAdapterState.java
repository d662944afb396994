/*
 * Three adapter states, with EMPTY declared between AVAILABLE and NOT_AVAILABLE.
 */
package org.cyberix.android.app.smart_home.ui.view;

public enum WiFiDeviceAdapter$EAdapterState {
    AVAILABLE,
    EMPTY,
    NOT_AVAILABLE
}
