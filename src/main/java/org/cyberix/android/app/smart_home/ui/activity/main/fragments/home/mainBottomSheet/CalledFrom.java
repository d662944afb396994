/*
 * Names the fourteen callers a main bottom sheet can be opened from, each given as one constant.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet;

public enum CalledFrom {
    NO_HUBS,
    LIGHTNING,
    CLIMATE,
    GUARD,
    SCRIPT_IF,
    SCRIPT_IF_LOCAL,
    SCRIPT_THEN,
    SCRIPT_THEN_LOCAL,
    MAIN,
    NO_ZWAVE_HUBS,
    NO_ZIGBEE_HUBS,
    NO_MATTER_HUBS,
    CAMERAS,
    IRC_DEVICE;
}
