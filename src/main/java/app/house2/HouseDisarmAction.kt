/*
 * The disarm button of a guarded house row: asks for confirmation (one dialog at a time, kept on
 * the houses screen), then sends the house's disarm request; when it succeeds the houses screen
 * reloads its rows, and a failure is only logged. Written from the house list adapter's guarded
 * rows (MultiItemAdapter mode 13), the disarm role of the merged app.auth3.ActionCallback (kind 4).
 */
package app.house2

import android.content.Context
import app.ui.widgets.TwoButtonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.HouseApi
import timber.log.Timber

class HouseDisarmAction(private val context: Context, private val house: HouseRow) : () -> Any? {
    override fun invoke(): Any? {
        val screen = context as? HousesListActivity
        val current = screen?.guardDialog
        if (current != null && current.isShowing()) return null
        val dialog = TwoButtonDialog(
            context,
            context.getString(R.string.guard_dialog_title),
            context.getString(R.string.guard_hint),
            context.getString(R.string.cancel),
            context.getString(R.string.disarm),
        )
        dialog.rightClickAction = { disarm(screen) }
        screen?.guardDialog = dialog
        dialog.showDualButtons()
        return null
    }

    private fun disarm(screen: HousesListActivity?) {
        HouseApi().postZoneDisarm(house.rowId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Any?> { screen?.loadHouses() },
                Consumer<Throwable> { error -> Timber.w(error, "disarm of house %s failed", house.rowId) }
            )
    }
}
