/*
 * Runs one action for RouterWebViewActivity when invoked, chosen by the kind fixed at
 * construction. Kind 0 returns the HomeDevicesViewModel from the activity's store, and kinds 1 and
 * 2 dismiss the alert dialog if one is present. Kind 3 hides the badge group, shows the avatar,
 * disables the media group and starts removing the router device, and any other kind finishes the
 * activity.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import home.ViewModelFactory
import logging.Logger3.instance as logger
import views.ViewUtils
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class RouterActionCallback(val activity: RouterWebViewActivity, private val kind: Int) :
    () -> Any {
    /**
     * Every kind except 0 returns Unit, so only kind 0 gives the caller a usable value.
     */
    override operator fun invoke(): Any = when (kind) {
        0 -> {
            ViewModelProvider(
                activity.viewModelStore,
                ViewModelFactory(HomeDevicesViewModel.getInstance()),
                activity.defaultViewModelCreationExtras
            )[HomeDevicesViewModel::class.java]
        }

        1 -> {
            activity.alertDialog?.dismiss()
            Unit
        }

        2 -> {
            activity.alertDialog?.dismiss()
            Unit
        }

        3 -> {
            logger.debug("Start deleting router device")
            activity.binding.badgeGroup.visibility = View.GONE
            ViewUtils.showView(activity.binding.avatar)
            activity.binding.mediaGroup.isEnabled = false
            activity.deviceViewModel.startRemoveDevice(
                activity.device,
                activity,
                ActivityCallbacks(activity)
            )
            Unit
        }

        else -> {
            activity.finish()
            Unit
        }
    }
}
