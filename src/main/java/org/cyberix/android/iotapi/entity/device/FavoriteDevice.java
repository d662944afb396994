/*
 * Wraps a single device id in an immutable object with no accessors.
 */
package org.cyberix.android.iotapi.entity.device;

public class FavoriteDevice {

    private final String id;

    public FavoriteDevice(String id) {
        this.id = id;
    }
}
