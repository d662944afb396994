/*
 * Hands out the hosting activity's view-model store, creation extras or factory, chosen by kind,
 * so view models are scoped to the activity.
 */
package app.camera3

import org.cyberix.android.feature.camera.ui.CameraDetailsFragment

/** Supplies the activity-scoped view model store, creation extras or factory. */
class FragmentViewModelSupplier(
    val fragment: CameraDetailsFragment,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            // requireActivity throws IllegalStateException when the fragment is detached.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
