/*
 * Holds an EventBus in bus. Variant 1 and every other value take the same path, so bus is always
 * EventBus.getDefault() whatever the argument.
 */
package app.dispatch4;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHolder {
    public final EventBus bus;

    public EventBusHolder(int variant) {
        switch (variant) {
            case 1:
                EventBus defaultBus = EventBus.getDefault();
                this.bus = defaultBus;
                return;
            default:
                EventBus defaultBus2 = EventBus.getDefault();
                this.bus = defaultBus2;
                return;
        }
    }
}
