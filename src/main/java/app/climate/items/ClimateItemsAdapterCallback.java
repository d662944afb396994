/*
 * The DeviceActionListener of the climate list: ClimateItemsFragment creates it for itself, and
 * each room row passes it on to its DeviceAdapter.
 */
package app.climate.items;

public final class ClimateItemsAdapterCallback implements DeviceActionListener {
    public final ClimateItemsFragment fragment;

    public ClimateItemsAdapterCallback(ClimateItemsFragment fragment) {
        this.fragment = fragment;
    }
}
