/*
 * Lazily builds values for IRDevicesActivity, chosen by index. Index 0 gives the shared
 * HomeDevicesViewModel through a factory, index 1 a snackbar presenter on the activity's root
 * view, and any other index whether the activity is still alive. The presenter receives an index-2
 * instance, which yields that liveness check.
 */
package app.obnovo.ui

import androidx.lifecycle.ViewModelProvider
import app.home2.ViewModelFactory
import app.network.SnackbarPresenter
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRDevicesActivity

class IRDevicesInitializer(
    private val activity: IRDevicesActivity,
    private val index: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (index) {
        0 -> ViewModelProvider(activity.viewModelStore, ViewModelFactory(HomeDevicesViewModel.getInstance()), activity.defaultViewModelCreationExtras)[HomeDevicesViewModel::class.java]
        1 -> SnackbarPresenter(
            activity.vb.root,
            activity.resources,
            { IRDevicesInitializer(activity, 2)() as Boolean },
        )
        else -> !activity.isFinishing && !activity.isDestroyed
    }
}
