/*
 * The last steps of LogoutManager.runLogout, once the push token is dealt with (LogoutManager
 * itself, StepActionHandler and FirebaseTokenDeleteCallback call them): requestLogout revokes the
 * session's token on the server and then logs out locally, whatever the answer; submitRequest
 * logs out locally at once. request is the session snapshot that runLogout took.
 */
package app.home2

import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.net.CloudApiClient
import timber.log.Timber

class LogoutSequence(@JvmField val manager: LogoutManager, @JvmField val request: LogoutSnapshot) {

    fun requestLogout() {
        Timber.d("requestLogout")
        val token = request.authToken
        if (TextUtils.isEmpty(token)) {
            Timber.w("requestLogout skipped: auth token is empty")
            submitRequest()
            return
        }
        CloudApiClient(3).revokeToken(token)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ submitRequest() }, { e ->
                Timber.e(e, "logout onError")
                submitRequest()
            })
    }

    fun submitRequest() {
        manager.logoutLocally(request)
    }
}
