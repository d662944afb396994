/*
 * Routes a click on the local hub auth screen to one of three actions, chosen by the action code
 * given at construction. Code 0 (the back button) goes back. Code 1 opens a
 * bottom sheet that holds a SerialNumberInputFragment, and that fragment reports its result to a
 * HubAuthCallbacks. Any other code registers a HubAuthCallbacks on the GateInfoViewModel.
 */
package app.ui.auth

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.account.callbacks.GateInfoViewModel
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.login.fragments.LocalServerHubAuthFragment
import org.cyberix.android.app.smart_home_services.R

class ActionClickListener(
    private val fragment: LocalServerHubAuthFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            NON_COMPATIBLE_HUB -> fragment.requireNavController().popBackStack()

            INPUT_SERIAL_NUMBER -> {
                // The result listener is attached before the input fragment is placed in the
                // sheet, so it is in place before the user can press the button.
                val inputSerialNumberFragment =
                    SerialNumberInputFragment()
                        .apply { resultListener = HubAuthCallbacks(fragment, 4) }

                val title = fragment.getString(R.string.serial_bottomsheet_title)
                val bottomSheetFragment = BottomSheetFragment()
                    .apply {
                        // The sheet gets a title from the host fragment's resources, a grabber and
                        // a close button, and is not shown at full height.
                        arguments = Bundle().apply {
                            putString("title", title)
                            putBoolean("with_grabber", true)
                            putBoolean("is_full_height", false)
                            putBoolean("with_close_button", true)
                        }
                        contentFragment = inputSerialNumberFragment
                        onDismissCallback = null
                    }

                bottomSheetFragment.show(fragment.childFragmentManager, "")
            }

            else -> {
                val activity = fragment.requireActivity()
                // Scoping the ViewModel to the activity's store returns the same GateInfoViewModel
                // instance that other fragments of this activity get, so they can see the callback
                // set here.
                val viewModel = ViewModelProvider(
                    activity.viewModelStore,
                    activity.defaultViewModelProviderFactory,
                    activity.defaultViewModelCreationExtras,
                ).get(GateInfoViewModel::class)
                viewModel.setCallback(HubAuthCallbacks(fragment, 3))
            }
        }
    }

    private companion object {
        private const val NON_COMPATIBLE_HUB = 0
        private const val INPUT_SERIAL_NUMBER = 1
    }
}
