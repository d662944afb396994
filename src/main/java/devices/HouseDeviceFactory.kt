/*
 * Builds, for one house, a subscriber over the events counter request, pairing it with a fresh
 * dispatcher on each call; nothing is kept between calls.
 */
package devices

import dispatch.AlertIconListener
import app.camera.settings.SettingsActionHandler
import subscriber.ObservableSubscriber
import org.cyberix.android.iotapi.net.EventsApi

class HouseDeviceFactory(
    alertIconListener: AlertIconListener,
    private val apiProvider: () -> Any?,
    private val modelProvider: () -> Any?
) {

    fun loadDevices(houseId: String, requestId: String?): ObservableSubscriber {
        // apiProvider runs on every load and must return an EventsApi, since a null or other type
        // makes this cast throw.
        val counter = (apiProvider() as EventsApi).getEventsCounter2(houseId, requestId)
        val dispatcher = io.reactivex.functions.Function<Any?, Any?>(SettingsActionHandler(24)::invoke)
        return ObservableSubscriber(counter, dispatcher, 1)
    }
}
