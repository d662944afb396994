/*
 * Shows a time picker inside a bottom sheet. The view binding is built by hand from the inflated
 * layout. The picker gets hours and minutes columns and a starting time from the arguments, and
 * the two buttons get listeners that receive the hosting sheet. The binding lives only between
 * onCreateView and onDestroyView.
 */
package app.scripts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.HoursItem
import app.ui.widgets.MinutesRange
import com.google.firebase.messaging.ThreeViewBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTimePicker
import java.time.LocalTime

class TimePickerSheetFragment : Fragment() {

    private var _binding: ThreeViewBinding? = null
    private val binding: ThreeViewBinding get() = _binding!!

    /** The sheet's picker; TimeSheetResultListener reads the chosen time from it. */
    val timePicker: CyberixTimePicker get() = binding.e as CyberixTimePicker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_script_time_picker_sheet, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.cancelAction
        val cancelButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.cancelAction)
        if (cancelButton != null) {
            // missingId is moved forward before each lookup, so the exception names the first view
            // that could not be found.
            missingId = R.id.saveAction
            val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveAction)
            if (saveButton != null) {
                missingId = R.id.timePicker
                val picker = ViewBindings.findChildViewById<CyberixTimePicker>(view, R.id.timePicker)
                if (picker != null) {
                    // The layout root must be a LinearLayout, and any other root fails this cast.
                    val layout = view as LinearLayout
                    _binding = ThreeViewBinding(layout, cancelButton, saveButton, picker, 13)
                    return layout
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bottomSheet = parentFragment as? BottomSheetFragment
        bottomSheet?.let { AppUtils.applyNavigationBarContrast(it, R.color.bg) }

        // Arguments are required. A missing second_of_day reads as 0, which is midnight; for
        // example, 3723 seconds gives 01:02:03.
        val args = requireArguments()

        (binding.e as CyberixTimePicker).columns = listOf(HoursItem(), MinutesRange())
        (binding.e as CyberixTimePicker).time = LocalTime.ofSecondOfDay(args.getInt("second_of_day").toLong())

        (binding.c as CyberixButton).setOnClickListener(SheetDismissClickListener(bottomSheet, 0))
        (binding.d as CyberixButton).setOnClickListener(TimeSheetResultListener(bottomSheet, args, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the binding is dropped here, any later access through binding throws, because its
        // getter asserts non-null.
        _binding = null
    }
}
