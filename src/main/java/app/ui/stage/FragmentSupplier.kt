/*
 * Each call runs the branch chosen by kind. Kind 0 clears the adding view model's in-progress flag
 * and returns Unit. Kind 1 parses the flow type into a DeviceProtocol. Kind 2 fetches
 * MessageViewModel. Kind 3 reports whether the fragment is added with a view. Any other kind
 * returns the stage controller's current state.
 */
package app.ui.stage

import androidx.lifecycle.ViewModelProvider
import logging.Logger3 as AppLog
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.DeviceProcessAddingFragment
import app.wizard.pending.MessageViewModel
import devices.model.DeviceProtocol

/** Supplies a fragment-bound value selected by [kind]. */
class FragmentSupplier(
    @JvmField val fragment: DeviceProcessAddingFragment,
    @JvmField val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                fragment.getAddingViewModel().setInProgress(false)
                return Unit
            }
            1 -> {
                // A missing or unknown flow type falls back to Z_WAVE
                val flowType: String = fragment.arguments?.getString("flow_type") ?: "Z_WAVE"
                // valueOf matches exact constant names, so a lower-case "z_wave" also throws and
                // takes the fallback.
                return try {
                    DeviceProtocol.valueOf(flowType)
                } catch (e: IllegalArgumentException) {
                    AppLog.tree.error(e, "Unknown flow type: %s, fallback to Z_WAVE", flowType)
                    DeviceProtocol.Z_WAVE
                }
            }
            2 -> {
                val activity = fragment.requireActivity()
                // Scoped to the activity, so every fragment of that activity gets the same
                // instance.
                return ViewModelProvider(
                    activity.viewModelStore,
                    activity.defaultViewModelProviderFactory,
                    activity.defaultViewModelCreationExtras
                )[MessageViewModel::class]
            }
            3 -> {
                return fragment.isAdded && fragment.view != null
            }
            else -> {
                return fragment.getStageController().state.current()
            }
        }
    }
}
