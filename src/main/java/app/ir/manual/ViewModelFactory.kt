/*
 * Lazily fetches an activity-scoped view model for an IRBaseFragment: index 0 gives HomeViewModel,
 * and any other index gives HomeDevicesViewModel. Each branch passes the view model's
 * getInstance() result to a SingletonViewModelFactory. It then asks the activity's
 * ViewModelProvider for the class. It calls requireActivity, so it must run only after the
 * fragment is attached.
 */
package app.ir.manual

import androidx.lifecycle.ViewModelProvider
import app.home2.HomeViewModel
import app.home2.ViewModelFactory as SingletonViewModelFactory
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel

class ViewModelFactory(val host: IRBaseFragment, val index: Int) : Function0<Any?> {
    override fun invoke(): Any = when (index) {
        0 -> {
            val factory = SingletonViewModelFactory(HomeViewModel.getInstance())
            val activity = host.requireActivity()
            // Because the store belongs to the activity, every fragment of that activity gets the
            // same stored view model.
            ViewModelProvider(
                activity.viewModelStore,
                factory,
                activity.defaultViewModelCreationExtras,
            )[HomeViewModel::class]
        }
        else -> {
            val factory = SingletonViewModelFactory(HomeDevicesViewModel.getInstance())
            val activity = host.requireActivity()
            ViewModelProvider(
                activity.viewModelStore,
                factory,
                activity.defaultViewModelCreationExtras,
            )[HomeDevicesViewModel::class]
        }
    }
}
