/*
 * Holds the default EventBus and a WeakHashMap whose entries drop once their keys become
 * unreachable.
 */
package state.events;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public final class DeviceRegistry {
    public final EventBus eventBus = EventBus.getDefault();
    public final WeakHashMap listeners = new WeakHashMap<>();
}
