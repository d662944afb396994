/*
 * The "restart the local center" row of the settings screens (LocalCenterSettingsActivity,
 * MoreMainFragment): asks first, then sends the reboot request. The dialog stays in secondary
 * while it shows, so that the screen closes it when it goes away and a second tap shows no
 * second dialog.
 */
package app.common

import android.content.Context
import android.widget.Toast
import app.di.holders.ProviderHolder
import app.home2.HomeViewModelLocal
import app.ui.widgets.TwoButtonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.function.Consumer
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

class RebootDialogHelper(@JvmField val primary: HomeViewModelLocal) {

    /** The reboot dialog while it is shown; cleared when it closes. */
    @JvmField
    var secondary: TwoButtonDialog? = null

    /** [secondary] under the name LocalCenterSettingsActivity reads. */
    var second: TwoButtonDialog?
        get() = secondary
        set(value) {
            secondary = value
        }

    /**
     * Shows the confirmation unless it is already showing. Its reload button tells [consumer]
     * true (the reboot is running: the screen disables the row) and sends the request on the
     * view model's disposables; a failed request tells it false again and shows the error.
     */
    fun showRebootDialog(context: Context, consumer: Consumer<in Boolean>) {
        val currentDialog = secondary
        if (currentDialog != null && currentDialog.isShowing()) {
            return
        }
        val dialog = TwoButtonDialog(
            context, context.getString(R.string.reboot_local_center_title),
            context.getString(R.string.reboot_local_center_description), context.getString(R.string.cancel),
            context.getString(R.string.reload_string)
        )
        dialog.dismissAction = { secondary = null }
        dialog.setRightClickListener { reboot(context.applicationContext, consumer) }
        secondary = dialog
        dialog.showCriticalButtons()
    }

    private fun reboot(context: Context, consumer: Consumer<in Boolean>) {
        consumer.accept(true)
        val request = ApiServiceClient(2).rebootLocalCenter2()
            .subscribeOn(ProviderHolder.providerTwo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ Timber.d("rebootLocalCenter sent") }, { e ->
                Timber.e(e as Throwable, "rebootLocalCenter onError")
                consumer.accept(false)
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            })
        primary.disposables.add(request)
    }
}
