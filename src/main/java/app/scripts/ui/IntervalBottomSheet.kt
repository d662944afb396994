/*
 * Shows a minutes-only time picker for editing an interval and hosts a save button whose click
 * goes to a shared ClickListener. onCreateView binds the two required child views by hand and
 * throws if either is missing. onViewCreated sets up the picker from the "interval" argument, and
 * onDestroyView releases the binding.
 */
package app.scripts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.FragmentIntervalBottomSheetBinding
import app.common.snackbar.AppUtils.applyNavigationBarContrast
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.MinutesRange
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTimePicker
import java.time.LocalTime

class IntervalBottomSheet : Fragment() {
    var _binding: FragmentIntervalBottomSheetBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window, _binding is null and
     * this getter throws.
     */
    private val binding: FragmentIntervalBottomSheetBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_interval_bottom_sheet, container, false)
        // Tracks which required id is being looked up, so the exception names the first view that
        // is missing. It starts as saveAction and moves to timePicker once saveAction is found.
        var missingId = R.id.saveAction
        val saveAction = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveAction)
        if (saveAction != null) {
            missingId = R.id.timePicker
            val timePicker = ViewBindings.findChildViewById<CyberixTimePicker>(view, R.id.timePicker)
            if (timePicker != null) {
                // The inflated layout's root must be a LinearLayout. Any other root makes this
                // cast throw.
                val root = view as LinearLayout
                _binding = FragmentIntervalBottomSheetBinding(root, saveAction, timePicker)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // Cleared before super so that no view reference outlives the fragment's view.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parent = parentFragment

        // The navigation-bar contrast is applied only when this fragment is nested in a
        // BottomSheetFragment.
        if (parent is BottomSheetFragment) {
            applyNavigationBarContrast(parent, R.color.bg)
        }
        binding.apply {
            timePicker.apply {
                columns = listOf(MinutesRange())
            }

            // The argument is converted to whole minutes and clamped to the minutes column, with
            // the hour fixed at 0. For example, 300 gives 00:05, 4000 gives 66 and then 59, and a
            // negative value clamps to 0.
            timePicker.time = (
                LocalTime.of(
                    0,
                    requireArguments().getInt("interval")
                        .div(60)
                        .coerceIn(0, 59)
                )
            )
            saveAction.setOnClickListener(IntervalSaveClick(this@IntervalBottomSheet))
        }
    }
}
