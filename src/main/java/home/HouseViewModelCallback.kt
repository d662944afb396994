/*
 * End of the main screen's user-parameter request (kind 2: the app language sent to the server):
 * a success reloads the user info, so the house view model holds the language just sent and the
 * next start does not send it again; a failure is only logged.
 */
package home

import app.home2.HomeViewModel
import io.reactivex.rxjava3.observers.DisposableObserver
import timber.log.Timber

class HouseViewModelCallback(val viewModel: HomeViewModel, val kind: Int) : DisposableObserver<Any>() {

    override fun onNext(value: Any) {
        Timber.i("user parameter %d sent", kind)
        viewModel.loadUserInfo()
    }

    override fun onError(e: Throwable) {
        Timber.w(e, "user parameter %d not sent", kind)
    }

    override fun onComplete() {}
}
