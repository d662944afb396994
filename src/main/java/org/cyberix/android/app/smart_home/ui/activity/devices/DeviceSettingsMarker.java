/*
 * An empty interface with no members; types only declare that they implement it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

public interface DeviceSettingsMarker {
}
