/*
 * Small actions of the IR wizard and manual-learning steps, picked by kind. Kind 1 is the learning
 * error dialog of the second set-command step: the step goes back to the first one, where the
 * command is learned again. Kind 3 makes sure the device type step's devices view model exists in
 * the activity store (the one IRWizardBaseFragment.viewModel reads).
 */
package irmanual

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualSetCommand2Fragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRDeviceTypeFragment

class CallbackDispatcher(private val kind: Int, private val target: Any) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> {
                val fragment = target as IRManualSetCommand2Fragment
                if (fragment.isAdded) fragment.findNavController().popBackStack()
            }
            3 -> {
                val fragment = target as IRDeviceTypeFragment
                ViewModelProvider(fragment.requireActivity())[HomeDevicesViewModel::class.java]
            }
        }
    }
}
