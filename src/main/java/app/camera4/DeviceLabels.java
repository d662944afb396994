/*
 * Immutable holder that pairs a device name and description with an icon URL string, all set once.
 */
package app.camera4;

public final class DeviceLabels {

    public final String name;
    public final String description;
    public final String iconUrl;

    public DeviceLabels(String name, String description, String iconUrl) {
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
    }
}
