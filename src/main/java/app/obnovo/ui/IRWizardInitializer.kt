/*
 * Lazily supplies values for IRWizardActivity by index. Indexes 0 to 2 read intent extras, 3
 * builds the snackbar presenter, 4 gets the shared HomeDevicesViewModel, and any other index
 * reports whether the activity is still alive. Missing extras fall back to an empty controller id
 * or false.
 */
package app.obnovo.ui

import androidx.lifecycle.ViewModelProvider
import app.home2.ViewModelFactory
import app.network.SnackbarPresenter
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity

class IRWizardInitializer(
    private val activity: IRWizardActivity,
    private val index: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = when (index) {
        0 -> activity.intent.getStringExtra("obnoVoId") ?: ""
        1 -> activity.intent.getBooleanExtra("from_support_center", false)
        2 -> activity.intent.getBooleanExtra("irNeedPromote", false)
        // The presenter receives an index-5 instance, which falls through to the liveness check.
        3 -> SnackbarPresenter(
            activity.binding.root,
            activity.resources,
            { IRWizardInitializer(activity, 5)() as Boolean },
        )
        4 -> ViewModelProvider(activity.viewModelStore, ViewModelFactory(HomeDevicesViewModel.getInstance()), activity.defaultViewModelCreationExtras)[HomeDevicesViewModel::class.java]
        else -> !activity.isFinishing && !activity.isDestroyed
    }
}
