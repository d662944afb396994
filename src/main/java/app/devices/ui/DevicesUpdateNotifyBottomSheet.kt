/*
 * A bottom sheet asking the user to confirm a devices update. onCreateView inflates the layout and
 * checks that the apply button, decline button, title and title hint all exist. It wraps the root
 * and both buttons in its binding, or throws naming the first missing view. onViewCreated
 * then wires the two buttons to UpdateClickListener kinds 0 and 1 and makes the dialog's navigation
 * bar white. binding lives only between onCreateView and onDestroyView, and both button lookups in
 * onViewCreated depend on it.
 */
package app.devices.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.common.snackbar.AppUtils
import app.util2.SharedHelpers
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.databinding.DevicesUpdateNotifyBottomSheetBinding
import org.cyberix.android.app.smart_home_services.R

class DevicesUpdateNotifyBottomSheet : BottomSheetDialogFragment() {

    private var binding: DevicesUpdateNotifyBottomSheetBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.devices_update_notify_bottom_sheet, null, false)
        // i always holds the ID being checked. For example, if the apply button exists and the
        // decline button does not, i is declineButton and the exception names that view.
        var i = R.id.applyButton
        val applyButton = SharedHelpers.findChildViewById(view, R.id.applyButton) as Button?
        if (applyButton != null) {
            i =
                R.id.declineButton
            val declineButton = SharedHelpers.findChildViewById(view, R.id.declineButton) as Button?
            if (declineButton != null) {
                i =
                    R.id.updateTitle
                // The title and hint are only checked for presence; they are not kept in the
                // binding.
                if (SharedHelpers.findChildViewById(view, R.id.updateTitle) as TextView? != null) {
                    i = R.id.updateTitleHint

                    if (SharedHelpers.findChildViewById(
                            view,
                            R.id.updateTitleHint
                        ) as TextView? != null
                    ) {
                        binding = DevicesUpdateNotifyBottomSheetBinding(
                            view as LinearLayout, applyButton,
                            declineButton
                        )
                        AppUtils.applyNavigationBarContrast(this, R.color.white)
                        // The root LinearLayout is returned through the binding, so it is the same
                        // view that was checked and wrapped.
                        return binding!!.root
                    }
                }
            }
        }
        val missingId = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        // Clearing binding stops the destroyed view tree from being held.
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.applyButton.setOnClickListener(
            UpdateClickListener(
                this, 0
            )
        )
        binding!!.declineButton.setOnClickListener(
            UpdateClickListener(
                this, 1
            )
        )
        val sheetDialog = dialog
        // The window is reached through the dialog and may be null, in which case the navigation bar
        // color is left unchanged.
        val window = if (sheetDialog != null) sheetDialog.window else null
        if (window != null) {
            window.navigationBarColor =
                requireContext().getColor(R.color.white)
        }
    }

}
