/*
 * Has no fields and no behaviour beyond its empty constructor.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public final class DevicesPlaceholder {

    public DevicesPlaceholder() {
    }
}
