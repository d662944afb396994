/*
 * Turns results of two event requests into LoadCallback calls. Modes 0 and 2 cast the argument to
 * EventsObj and report success. Mode 1 prints the error's stack trace before reporting failure,
 * and every other mode also reports failure.
 */
package app.device.ui

import device.LoadCallback
import org.cyberix.android.iotapi.entity.events.EventsObj
import timber.log.Timber

class EventsResultCallback(private val callback: LoadCallback, private val mode: Int) : Function1<Any?, Any?> {
    override operator fun invoke(obj: Any?): Any? {
        when (mode) {
            0 -> {
                val eventsObj = obj as EventsObj
                Timber.d("getEventsForType OK")
                callback.onSuccess(eventsObj)
            }
            1 -> {
                val throwable = obj as Throwable
                Timber.e("getEventsForType error")
                throwable.printStackTrace()
                callback.onError()
            }
            2 -> {
                val eventsObj = obj as EventsObj
                Timber.d("getEventsForSection OK")
                callback.onSuccess(eventsObj)
            }
            else -> {
                // The cast is to a nullable type, so a null argument passes through to Timber.e
                // without failing here.
                val throwable = obj as Throwable?
                Timber.e(throwable, "getEventsForSection error")
                callback.onError()
            }
        }
        return Unit
    }
}
