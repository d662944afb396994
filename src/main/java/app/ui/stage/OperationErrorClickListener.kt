/*
 * Routes clicks on the operation error screen by mode: 0 opens the main bottom sheet in wizard
 * state, 1 asks the host activity for help, and any other mode dismisses the sheet.
 */
package app.ui.stage

import android.view.View

import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.OperationErrorFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.CalledFrom
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet

class OperationErrorClickListener(
    private val owner: OperationErrorFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val self = owner

        when (mode) {
            0 -> {
                // The type check keeps repeated taps from stacking a second bottom sheet.
                if (!AppUtils.hasFragmentOfType(
                        self.childFragmentManager,
                        MainBottomSheet::class.java
                    )
                ) {
                    MainBottomSheet(CalledFrom.MAIN, MainBottomSheet.BottomSheetState.WIZARD)
                        .show(self.getChildFragmentManager(), "")

                }
            }

            1 -> {
                // Skipping when detached avoids requireActivity throwing; the activity must be a
                // SmartHomeBaseActivity, or the cast fails.
                if (self.getActivity() != null) {
                    (self.requireActivity() as SmartHomeBaseActivity).needHelp(null)
                }
            }

            else -> {
                self.dismissSheet()
            }
        }
    }
}
