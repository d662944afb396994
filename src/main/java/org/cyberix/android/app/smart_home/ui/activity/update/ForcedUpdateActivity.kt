/*
 * Shows the forced-update screen: a logo, a server status block and an empty-state view with a
 * left button. provideBindingView checks these views and wraps the root and the empty state in the
 * lateinit binding. onCreate reads that binding, so provideBindingView must already have run.
 * onCreate also gives the left button the brand style and makes it open the app store. onDestroy dismisses
 * any open dialog and clears the InstallerStores.storesLoaded flag, so AppHelper.startForcedUpdateOnce may open it again.
 */
package org.cyberix.android.app.smart_home.ui.activity.update

import timber.log.Timber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.binding.ServerStatusBinding
import app.form.state.InstallerStores
import app.home.ui.HomeUtils
import androidx.appcompat.app.AppCompatActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEmptyState
import app.common.screen.ActivityCallbacks
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.ui.widgets.ButtonStyle
import app.devices.ui.ForcedUpdateAction
import app.ui.widgets.TwoButtonDialog
import viewtools.ViewLookup

/**
 * Экран принудительного обновления
 *
 * @see AppCompatActivity
 * @see ActivityCallbacks
 * @see ScreenActions
 */
class ForcedUpdateActivity: AppCompatActivity(), ActivityCallbacks, ScreenActions {

    /** ViewBinding текущего экрана */
    private lateinit var binding: ForcedUpdateBinding

    /** Открытый диалог */
    @JvmField var dialog: TwoButtonDialog? = null

    /** No layout resource: the content is the view provideBindingView inflates. */
    override fun provideLayoutRes(): Int = 0

    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.activity_forced_update, null, false)
        var missingId = R.id.logo
        // The logo is only checked for presence; it is not stored in the binding.
        if ((ViewLookup.findChildViewById(view, R.id.logo) as ImageView?) != null) {
            missingId = R.id.serverAvailability
            val serverAvailability: View? = ViewLookup.findChildViewById(view, R.id.serverAvailability)
            if (serverAvailability != null) {
                ServerStatusBinding.bind(serverAvailability)
                missingId = R.id.updateState
                val updateState = ViewLookup.findChildViewById(view, R.id.updateState) as CyberixEmptyState?
                if (updateState != null) {
                    // The root must be a LinearLayout or the cast throws.
                    val root = view as LinearLayout
                    binding = ForcedUpdateBinding(root, updateState)
                    return root
                }
            }
        }
        // Reached only when a lookup failed; missingId names the first absent view in its full
        // resource form.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getScreenConfig(): ScreenConfig {
        // The same background colour resource is passed for both bar colours.
        return ScreenConfig(R.color.bg, R.color.bg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HomeUtils.setupActivity runs after super.onCreate and before the empty-state button is
        // configured.
        HomeUtils.setupActivity(this)
        (binding.contentView as CyberixEmptyState).setLeftButtonStyle(ButtonStyle.BRAND)
        (binding.contentView as CyberixEmptyState).setOnLeftButtonClick(ForcedUpdateAction(this, 0))
    }

    override fun onDestroy() {
        Timber.d("ForceUpdateActivity onDestroy")
        // The dialog is dismissed before super.onDestroy, while the window can still be detached.
        dialog?.dismiss()
        // The flag is set to false on every destroy, including when the activity is recreated
        // after a configuration change.
        InstallerStores.storesLoaded.set(false)
        super.onDestroy()
    }
}
