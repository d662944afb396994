/*
 * Pairs an IR action key with an optional value; the one-argument constructor leaves value null.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

public class ActionBody {
    private String key;
    private String value;

    public ActionBody(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ActionBody(String key) {
        this.key = key;
        this.value = null;
    }
}
