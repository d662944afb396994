/*
 * Fetches one object through d_2.b() when an instance is built and keeps it in a final field.
 */
package app.camera.player;

import org.greenrobot.eventbus.EventBus;

public final class DeviceHolder {

    public final EventBus deviceStore
            = EventBus.getDefault();
}
