/*
 * Undoes one event-bus registration. Each instance holds the bus owner, the listener object and a
 * type code. cancel casts the listener back to the class that the code selects, then unregisters
 * it. SubscribeAction builds these right after registering a listener, so the code and the
 * payload's class must agree or the cast throws ClassCastException.
 */
package app.device.subscriptions;

import app.dispatch4.EventBusHolder;
import app.rx.Cancellable;
import logging.Log;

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
    @Override // app.rx.Cancellable
    public final void cancel() {
        switch (this.type) {
            case 0:
                EventBusHolder eventBusHolder = this.host;
                // The same listener instance that was registered must be passed here, since
                // unregister is handed exactly this payload.
                eventBusHolder.eventBus.unregister((SdCardResetListener) this.payload);
                break;
            case 1:
                EventBusHolder eventBusHolder2 = this.host;
                eventBusHolder2.eventBus.unregister((SdFormattedListener) this.payload);
                break;
            case 2:
                EventBusHolder eventBusHolder3 = this.host;
                eventBusHolder3.eventBus.unregister((SdStatusChangeListener) this.payload);
                break;
            case 3:
                EventBusHolder eventBusHolder4 = this.host;
                eventBusHolder4.eventBus.unregister((CameraRecordDownloadListener) this.payload);
                // Codes 3, 4, 5 and the default branch log their unsubscription; the SD card
                // branches 0 to 2 log nothing.
                Log.tree.log("record download updates: unsubscribed");
                break;
            case 4:
                EventBusHolder eventBusHolder5 = this.host;
                eventBusHolder5.eventBus.unregister((StateValueChangeListener) this.payload);
                Log.tree.log("camera state changes: unsubscribed");
                break;
            case 5:
                EventBusHolder eventBusHolder6 = this.host;
                eventBusHolder6.eventBus.unregister((DeviceStatusListener) this.payload);
                Log.tree.log("device status changes: unsubscribed");
                break;
            default:
                EventBusHolder eventBusHolder7 = this.host;
                eventBusHolder7.eventBus.unregister((CameraPreviewUpdateListener) this.payload);
                Log.tree.log("camera preview updates: unsubscribed");
                break;
        }
    }
}
