/*
 * The local center session that the device wizard's center sign-in steps open once the center
 * login went through: start asks the center's API (with the tokens that login stored) for its
 * platform version, and the answer arrives on events as LoggedIn, or as Failure with the error.
 * retry runs start again and stop drops a request still running. The steps take it from the
 * activity's store, so they share one session.
 */
package session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs.SessionEvents
import org.cyberix.android.iotapi.net.ApiServiceClient

class LoginSessionViewModel : ViewModel() {
    val events = SessionEventStream()
    private var request: Disposable? = null

    fun start() {
        stop()
        request = (ApiServiceClient(2).getPlatformVersion2() as io.reactivex.Observable<Any?>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { events.value = SessionEvents.LoggedIn },
                { error -> events.value = SessionEvents.Failure(error) }
            )
    }

    fun retry() = start()

    /** Drops a request still running and the last event, so the next step starts clean. */
    fun clearState() {
        stop()
        events.start()
    }

    fun stop() {
        request?.dispose()
        request = null
    }

    override fun onCleared() = stop()

    /**
     * The session's events. start clears the last one, so a step that starts observing gets no
     * answer left from an earlier step.
     */
    class SessionEventStream : MutableLiveData<SessionEvents?>() {
        fun start() {
            value = null
        }
    }
}
