/*
 * Shows an hour and minute picker for a camera schedule, set up from fragment arguments and
 * possibly hosted in a bottom sheet. onCreateView inflates the layout and binds the save button
 * and the picker by hand. onViewCreated sets the picker's columns and initial time from the
 * arguments and attaches the save click listener. onDestroyView drops the binding, so the binding
 * is non-null only between view creation and destruction.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import fragments.BaseFragment
import app.ui.binding.TimePickerBinding
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.HoursItem
import app.ui.widgets.MinutesRange
import java.time.LocalTime
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTimePicker

class CameraScheduleTimePickerFragment : BaseFragment() {
    internal var binding: TimePickerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_schedule_time_picker, container, false)
        // missingId follows the lookup under way, so the exception names the first required view
        // not found: save first, then timePicker.
        var missingId = R.id.save
        val button = ViewBindings.findChildViewById<CyberixButton>(view, R.id.save)
        if (button != null) {
            missingId = R.id.timePicker
            val picker = ViewBindings.findChildViewById<CyberixTimePicker>(view, R.id.timePicker)
            if (picker != null) {
                val root = view as LinearLayout
                binding = TimePickerBinding(root, button, picker, 4)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        (parentFragment as? BottomSheetFragment)?.let {
            AppUtils.applyNavigationBarContrast(it, R.color.bg)
        }
        val allowEndOfDay = args.getBoolean("key_allow_end_of_day")
        val hours = args.getInt("key_hours")
        // onViewCreated runs after onCreateView has set the binding, so the non-null assertion
        // holds here.
        val pickerBinding = binding!!
        pickerBinding.picker.columns = (
            listOf(
                HoursItem(allowEndOfDay = allowEndOfDay),
                MinutesRange(
                    range = IntRange(
                        args.getInt("key_minutes_first"),
                        args.getInt("key_minutes_last")
                    )
                )
            )
        )
        if (allowEndOfDay && hours == 24) {
            // 24:00 is shown as the picker's end-of-day entry
            pickerBinding.picker.selectTime(pickerBinding.picker.endOfDayTime, true)
        } else {
            // Other values are clamped into range: hours 25 becomes 23 and minutes -5 becomes 0.
            // Hours 24 without end-of-day allowed also becomes 23.
            pickerBinding.picker.time = (
                LocalTime.of(
                    hours.toInt().coerceIn(0, 23),
                    args.getInt("key_minutes").coerceIn(0, 59)
                )
            )
        }
        // The save listener gets the fragment and the whole argument bundle.
        pickerBinding.button.setOnClickListener(ScheduleTimeSaveClickListener(this, args))
    }
}
