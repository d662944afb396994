/*
 * Told how one request for events ended: the loaded events, or that it failed.
 */
package device

import org.cyberix.android.iotapi.entity.events.EventsObj

interface LoadCallback {
    fun onSuccess(events: EventsObj)

    fun onError()
}
