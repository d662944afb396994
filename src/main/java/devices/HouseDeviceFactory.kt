/*
 * Builds, for one house, a subscriber over the events counter request, pairing it with a fresh
 * dispatcher on each call; nothing is kept between calls.
 */
package devices

import dispatch.AlertIconListener
import org.cyberix.android.iotapi.entity.house.VariableValue
import io.reactivex.Observable
import org.cyberix.android.iotapi.net.EventsApi

class HouseDeviceFactory(
    alertIconListener: AlertIconListener,
    private val apiProvider: () -> Any?,
    private val modelProvider: () -> Any?
) {

    /** The events API the loads go through (apiProvider's EventsApi). */
    fun clientProvider(): EventsApi = apiProvider() as EventsApi

    fun loadDevices(houseId: String, requestId: String?): Observable<Any?> {
        // apiProvider runs on every load and must return an EventsApi, since a null or other type
        // makes this cast throw.
        val counter = (apiProvider() as EventsApi).getEventsCounter(houseId, requestId)
        val dispatcher = io.reactivex.functions.Function<Any?, Any?> { counter -> (counter as VariableValue).value ?: "" }
        @Suppress("UNCHECKED_CAST")
        return (counter as Observable<Any?>).map(dispatcher)
    }
}
