/*
 * Undoes one event-bus registration. Each instance holds the bus owner, the listener object and a
 * type code. cancel casts the listener back to the class that the code selects, then unregisters
 * it. SubscribeAction builds these right after registering a listener, so the code and the
 * payload's class must agree or the cast throws ClassCastException.
 */
package app.device.subscriptions;

import app.dispatch4.EventBusHolder;
import io.reactivex.functions.Cancellable;
import logging.Logger3;

public final class SubscriptionCanceller implements Cancellable {
    /**
     * Codes 0 to 5 select a listener class; any other value, such as the 6 SubscribeAction passes,
     * falls to the camera preview branch.
     */
    public final int type;
    public final EventBusHolder host;
    public final Object payload;

    public SubscriptionCanceller(EventBusHolder eventBusHolder, Object obj, int i) {
        this.type = i;
        this.host = eventBusHolder;
        this.payload = obj;
    }

    // Unregisters the listener that matches this canceller's type.
    @Override // io.reactivex.functions.Cancellable
    public final void cancel() {
        switch (this.type) {
            case 0:
                EventBusHolder eventBusHolder = this.host;
                // The same listener instance that was registered must be passed here, since
                // unregister is handed exactly this payload.
                eventBusHolder.bus.unregister((SdCardResetListener) this.payload);
                break;
            case 1:
                EventBusHolder eventBusHolder2 = this.host;
                eventBusHolder2.bus.unregister((SdFormattedListener) this.payload);
                break;
            case 2:
                EventBusHolder eventBusHolder3 = this.host;
                eventBusHolder3.bus.unregister((SdStatusChangeListener) this.payload);
                break;
            case 3:
                EventBusHolder eventBusHolder4 = this.host;
                eventBusHolder4.bus.unregister((CameraRecordDownloadListener) this.payload);
                // Codes 3, 4, 5 and the default branch log their unsubscription; the SD card
                // branches 0 to 2 log nothing.
                Logger3.INSTANCE.log("record download updates: unsubscribed");
                break;
            case 4:
                EventBusHolder eventBusHolder5 = this.host;
                eventBusHolder5.bus.unregister((StateValueChangeListener) this.payload);
                Logger3.INSTANCE.log("camera state changes: unsubscribed");
                break;
            case 5:
                EventBusHolder eventBusHolder6 = this.host;
                eventBusHolder6.bus.unregister((DeviceStatusListener) this.payload);
                Logger3.INSTANCE.log("device status changes: unsubscribed");
                break;
            default:
                EventBusHolder eventBusHolder7 = this.host;
                eventBusHolder7.bus.unregister((CameraPreviewUpdateListener) this.payload);
                Logger3.INSTANCE.log("camera preview updates: unsubscribed");
                break;
        }
    }
}
