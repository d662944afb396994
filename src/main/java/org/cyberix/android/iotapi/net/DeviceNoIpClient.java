/*
 * Client for the DeviceNoIp interface, built with a null server mode; AuthInterceptor adds no
 * language parameter to its requests and does not throw on its 403 responses.
 */
package org.cyberix.android.iotapi.net;

public final class DeviceNoIpClient extends BaseApiClient {

    public DeviceNoIpClient() {
        super(DeviceNoIp.class, null);
    }

}
