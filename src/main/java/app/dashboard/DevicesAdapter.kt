/*
 * The device cards of a home page (HomeDevicesFragment) are DeviceListAdapter, with the cameras
 * shown as devices among them; the page names it DevicesAdapter.
 */
package app.dashboard

typealias DevicesAdapter = DeviceListAdapter
