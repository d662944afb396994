/*
 * Completes the removal of a house from the house settings screen (the kind-10 role of
 * app.camera3.ScreenController): once the server has removed it, the house leaves the view
 * model's cached houses and the screen hears REMOVED; a failed request reports FAILED.
 */
package app.session

import app.home2.HomeViewModel
import app.hub.models.RemovalResult
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import org.cyberix.android.iotapi.entity.house.House
import timber.log.Timber

class HouseRemovalObserver(
    private val viewModel: HomeViewModel,
    private val house: House,
    private val onResult: (RemovalResult) -> Unit,
) : CompletableObserver {

    override fun onSubscribe(disposable: Disposable) {}

    override fun onComplete() {
        viewModel.removeHouse(house.id)
        onResult(RemovalResult.REMOVED)
    }

    override fun onError(e: Throwable) {
        Timber.e(e, "Remove house onError")
        onResult(RemovalResult.FAILED)
    }
}
