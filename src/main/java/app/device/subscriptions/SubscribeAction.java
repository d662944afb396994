/*
 * Bridges event-bus callbacks into an ObservableEmitter. subscribe builds the listener chosen by
 * type around the emitter. It registers that listener on the owner's bus, then attaches a SubscriptionCanceller so that cancelling the emitter
 * unregisters the same listener object. The subscribe codes differ from the canceller codes: type
 * 0 registers a CameraRecordDownloadListener and passes canceller code 3, and type 3 passes 6,
 * which the canceller handles in its default branch.
 */
package app.device.subscriptions;

import app.dispatch4.EventBusHolder;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import logging.Logger3;

public final class SubscribeAction implements ObservableOnSubscribe<Object> {
    /**
     * 0 record download, 1 device status, 2 SD status, 3 camera preview, 4 SD formatted, anything
     * else SD card reset.
     */
    public final int type;
    public final EventBusHolder owner;

    public SubscribeAction(EventBusHolder eventBusHolder, int i) {
        this.type = i;
        this.owner = eventBusHolder;
    }

    // Registers the listener for this action's type and unregisters it when the emitter is cancelled.
    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter<Object> emitter) {
        switch (this.type) {
            case 0:
                // The listener is built around the wrapped emitter, so the events it forwards and
                // the cancellation hook share one emitter instance.
                ObservableEmitter<Object> cancellableEmitter = emitter;
                CameraRecordDownloadListener cameraRecordDownloadListener = new CameraRecordDownloadListener(cancellableEmitter);
                EventBusHolder eventBusHolder = this.owner;
                eventBusHolder.bus.register(cameraRecordDownloadListener);
                Logger3.INSTANCE.log("record download updates: subscribed");
                // The canceller is attached after registration and holds the very listener
                // instance just registered, which is what lets its unregister call remove it.
                cancellableEmitter.setCancellable(new SubscriptionCanceller(eventBusHolder, cameraRecordDownloadListener, 3));
                break;
            case 1:
                ObservableEmitter<Object> cancellableEmitter2 = emitter;
                DeviceStatusListener deviceStatusListener = new DeviceStatusListener(cancellableEmitter2);
                EventBusHolder eventBusHolder2 = this.owner;
                eventBusHolder2.bus.register(deviceStatusListener);
                Logger3.INSTANCE.log("device status changes: subscribed");
                cancellableEmitter2.setCancellable(new SubscriptionCanceller(eventBusHolder2, deviceStatusListener, 5));
                break;
            case 2:
                ObservableEmitter<Object> cancellableEmitter3 = emitter;
                SdStatusChangeListener sdStatusChangeListener = new SdStatusChangeListener(cancellableEmitter3);
                // The SD card branches read this.owner directly and log nothing, but register and
                // attach a canceller just like the others.
                this.owner.bus.register(sdStatusChangeListener);
                cancellableEmitter3.setCancellable(new SubscriptionCanceller(this.owner, sdStatusChangeListener, 2));
                break;
            case 3:
                ObservableEmitter<Object> cancellableEmitter4 = emitter;
                CameraPreviewUpdateListener cameraPreviewUpdateListener = new CameraPreviewUpdateListener(cancellableEmitter4);
                EventBusHolder eventBusHolder3 = this.owner;
                eventBusHolder3.bus.register(cameraPreviewUpdateListener);
                Logger3.INSTANCE.log("camera preview updates: subscribed");
                cancellableEmitter4.setCancellable(new SubscriptionCanceller(eventBusHolder3, cameraPreviewUpdateListener, 6));
                break;
            case 4:
                ObservableEmitter<Object> cancellableEmitter5 = emitter;
                SdFormattedListener sdFormattedListener = new SdFormattedListener(cancellableEmitter5);
                this.owner.bus.register(sdFormattedListener);
                cancellableEmitter5.setCancellable(new SubscriptionCanceller(this.owner, sdFormattedListener, 1));
                break;
            // Any type outside 0 to 4 lands here, so an unexpected code subscribes to SD card
            // resets.
            default:
                ObservableEmitter<Object> cancellableEmitter6 = emitter;
                SdCardResetListener sdCardResetListener = new SdCardResetListener(cancellableEmitter6);
                this.owner.bus.register(sdCardResetListener);
                // Canceller code 0 is its SdCardResetListener branch.
                cancellableEmitter6.setCancellable(new SubscriptionCanceller(this.owner, sdCardResetListener, 0));
                break;
        }
    }
}
