/*
 * Listener with two callbacks: onEvent receives an EventsObj item, and onRefresh is called for a
 * refresh.
 */
package app.device.ui;

import org.cyberix.android.iotapi.entity.events.EventsObj;

public interface EventsListener {
    void onEvent(EventsObj item);

    void onRefresh();
}
