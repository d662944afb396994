/*
 * Wraps each event and hands it to the eventFlow of an AlarmHintBinding, logging the item instead
 * when that hand-off returns false.
 */
package app.dispatch4;

import org.cyberix.android.app.smart_home.service.LocalContextController;

import kotlinx.coroutines.flow.MutableSharedFlow;

import timber.log.Timber;

import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer;

public final class MessageDispatcher {
    public final LocalContextController channel;

    public MessageDispatcher(LocalContextController alarmHintBinding) {
        this.channel = alarmHintBinding;
    }

    public final void dispatch(Object event, boolean remembered) {
        Object item;
        // Remembered events and network status messages, cloud or local, become an
        // AvailabilityPayload that keeps the flag; anything else becomes a PayloadMessage. For example,
        // dispatch(msg, false) with a NetworkMessage still yields AvailabilityPayload(msg, false).
        if (remembered || (event instanceof NetworkMessage) || (event instanceof NetworkMessageLocalServer)) {
            item = new AvailabilityPayload(event, remembered);
        } else {
            item = new PayloadMessage(event);
        }
        if (((MutableSharedFlow) channel.eventFlow).tryEmit(item)) {
            return;
        }
        // When the call returns false, the item is not retried; it is logged with its text and
        // then discarded.
        Timber.w("канал переполнен, событие потеряно: %s", item);
    }
}
