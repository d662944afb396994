/*
 * Fetches one object through d_2.b() when an instance is built and keeps it in a final field.
 */
package app.camera.player;

import zp.d_2;

public final class DeviceHolder {

    public final d_2 deviceStore
            = d_2.b();
}
