/*
 * Shows an hours and minutes picker inside the reminder form's bottom sheet. The initial time is
 * the ISO string read from the arguments under "alert_time", or now if that is absent. The button
 * hands the picked time to the form (DeviceClickDispatcher code 1), which then closes the sheet.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.TimePickerBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTimePicker
import java.time.LocalTime

class ChooseTimeFragment : Fragment() {

    /** Set in onCreateView and cleared in onDestroyView. */
    var bindingOrNull: TimePickerBinding? = null

    val binding: TimePickerBinding
        get() = requireNotNull(bindingOrNull)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_choose_time, container, false)
        val button = ViewBindings.findChildViewById<CyberixButton>(view, R.id.choiceButton)
        val picker = ViewBindings.findChildViewById<CyberixTimePicker>(view, R.id.timePicker)
        if (button == null || picker == null) {
            val missingId = if (button == null) R.id.choiceButton else R.id.timePicker
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        bindingOrNull = TimePickerBinding(view as LinearLayout, button, picker, 0)
        return view
    }

    override fun onDestroyView() {
        bindingOrNull = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val initial = arguments?.getString("alert_time")
            ?.let { runCatching { LocalTime.parse(it) }.getOrNull() }
            ?: LocalTime.now()
        binding.picker.time = initial
        binding.button.setOnClickListener(DeviceClickDispatcher(1, this))
    }
}
