/*
 * The start screen's session manager: it owns the subscriptions started for the session, and its
 * logout hands on to the given callback, which clears the stored account.
 */
package tokens

import android.app.Activity
import app.events.ActivityEventCallback
import io.reactivex.disposables.CompositeDisposable

class DisposableBag {
    val disposables = CompositeDisposable()

    fun logout(activity: Activity, callback: ActivityEventCallback) {
        disposables.clear()
        callback.onEvent(activity)
    }

    fun dispose() {
        disposables.dispose()
    }
}
