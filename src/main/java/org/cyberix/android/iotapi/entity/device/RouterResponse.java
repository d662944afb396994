/*
 * Exposes only data, replacing null with an empty string; status has no accessor.
 */
package org.cyberix.android.iotapi.entity.device;

public class RouterResponse {

    private String data;
    private String status;

    public final String getNonNullData() {
        return data == null ? "" : data;
    }
}
