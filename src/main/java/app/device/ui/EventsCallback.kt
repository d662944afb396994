/*
 * Turns an events request result into EventsListener calls. Mode 0 casts the argument to EventsObj
 * and reports success. Any other mode casts it to Throwable, prints its stack trace and reports an
 * error.
 */
package app.device.ui

import timber.log.Timber
import org.cyberix.android.iotapi.entity.events.EventsObj

class EventsCallback(private val listener: EventsListener, private val mode: Int) : Function1<Any?, Any?> {
    override operator fun invoke(obj: Any?): Any? {
        when (mode) {
            0 -> {
                val eventsObj = obj as EventsObj
                Timber.d("getEvents OK")
                listener.onEvent(eventsObj)
            }
            else -> {
                val throwable = obj as Throwable
                Timber.e("getEvents error")
                throwable.printStackTrace()
                listener.onRefresh()
            }
        }
        return Unit
    }
}
