/*
 * The listener every climate sensor row is built with (DeviceAdapter hands it to each
 * DeviceViewHolder); ClimateItemsAdapterCallback is the one the climate list passes down.
 */
package app.climate.items;

public interface DeviceActionListener {
}
