/*
 * Immutable request body carrying a house's new title, address, apartment and time zone, all set
 * once in the constructor.
 */
package org.cyberix.android.iotapi.entity.house;

public class HouseRename {
    public final String title, address, apartment, timeZone;

    public HouseRename(String title, String address, String apartment, String timeZone) {
        this.title = title;
        this.address = address;
        this.apartment = apartment;
        this.timeZone = timeZone;
    }
}
