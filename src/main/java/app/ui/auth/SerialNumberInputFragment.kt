/*
 * Shows a serial number field and a completion button. The button stays disabled until the field's
 * text watcher sees a serial of 10 characters, and a click then hands the serial to onEvent
 * of resultListener. The views live in binding between onCreateView and onDestroyView. The creator
 * must set resultListener before the button is pressed, or the click does nothing.
 */
package app.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.common.snackbar.applyNavigationBarContrast
import org.cyberix.android.app.smart_home_services.databinding.FragmentSerialNumberInputBinding as ScreenViewHolder
import app.events.ActivityEventCallback
import app.util2.SharedHelpers
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput

class SerialNumberInputFragment : Fragment() {

    /**
     * Holds the root, the button and the input from onCreateView, and is cleared in onDestroyView
     * so the fragment does not keep destroyed views.
     */
    var binding: ScreenViewHolder? = null

    var resultListener: ActivityEventCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_serial_number_input, group, false)

        // Id of the child view reported when it is missing from the layout
        var missingId = R.id.completeButton
        val completeButton = SharedHelpers.findChildViewById<CyberixButton>(view, R.id.completeButton)
        // missingId moves on before each lookup, so if the button is found but the input is not,
        // the exception names serialInput.
        if (completeButton != null) {
            missingId = R.id.serialInput
            val serialNumber = SharedHelpers.findChildViewById<CyberixEditTextInput>(view, R.id.serialInput)
            if (serialNumber != null) {
                // The layout root must be a NestedScrollView, or this cast throws
                // ClassCastException.
                val root = view as NestedScrollView
                binding = ScreenViewHolder(root, completeButton, serialNumber)
                return root
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * The button starts disabled. The text watcher reads binding with ?., so an update that
     * arrives after onDestroyView is ignored.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {

        val fragment = (parentFragment as? BottomSheetDialogFragment)
        fragment?.apply {
            applyNavigationBarContrast(R.color.bg)
            // Adjust-resize shrinks the dialog window for the keyboard rather than letting the
            // keyboard cover the field. It applies only when the parent is a
            // BottomSheetDialogFragment.
            dialog?.window
                ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        (binding!!.primaryView as CyberixButton).setEnabled(false)

        (binding!!.secondaryView as CyberixEditTextInput).setTextWatcher { serial ->

            (binding?.primaryView as? CyberixButton)?.setEnabled(serial.length == 10)
        }

        (binding!!.primaryView as CyberixButton).setOnClickListener {
            resultListener?.onEvent((binding!!.secondaryView as CyberixEditTextInput).text)
        }
    }
}
