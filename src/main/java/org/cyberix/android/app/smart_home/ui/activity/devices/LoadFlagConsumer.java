/*
 * Records in the flag shared with HouseAndRoomsObserver whether the cached camera list of
 * HomeDevicesViewModel's combined rooms, devices and cameras load arrived: kind 0, at
 * subscription, clears it; any other kind, on the camera list, sets it.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Consumer;

public final class LoadFlagConsumer implements Consumer<Object> {
    public final AtomicBoolean flag;
    public final int kind;

    public LoadFlagConsumer(AtomicBoolean flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        flag.set(kind != 0);
    }
}
