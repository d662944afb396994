/*
 * Edits a camera recording schedule made of an on/off switch, a start and end time, and a row of
 * per-day toggle buttons. onCreateView builds a FeatureCameraScheduleBinding from the layout, and
 * onViewCreated creates the day buttons and wires the listeners. applySettings then copies a stored
 * CameraSchedule into settings2 and the views, so it needs binding and dayButtons to exist already.
 * Every user edit ends in updateSaveButton, which checks the input and asks hasUnsavedChanges
 * whether the edited state differs from settings2. Switch changes made in code are wrapped in
 * withUpdatingToggle so the switch listeners ignore them.
 */
package org.cyberix.android.feature.camera.ui.settings

import androidx.core.os.bundleOf
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import app.camera.settings.BaseActivity
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CameraScheduleTimePickerFragment
import app.camera2.CameraSchedule
import app.camera2.CameraSettings
import dispatch.AppUtils
import app.form.state.PlatformVersionCheck
import app.helpers.AppHelper
import app.media.BottomSheets
import com.google.gson.Gson
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.iotapi.entity.camera.CameraRecordScheduler
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraScheduleBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import views.ViewLookup
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixToggleButton

class CameraScheduleFragment : BaseCameraFragment() {

    /**
     * Lazy because requireContext only works once the fragment is attached, and the format is read
     * a single time for the fragment's life.
     */
    @get:JvmName("is24HourFormat")
    internal val is24HourFormat by lazy {
        android.text.format.DateFormat.is24HourFormat(requireContext())
    }

    /**
     * End of a full day: 23:59 in 24-hour mode, but ZERO_TIME in 12-hour mode, where the picker
     * offers whole hours only.
     */
    val defaultTimeTo by lazy {
        if (is24HourFormat) 23 to 59 else ZERO_TIME
    }

    /**
     * Set only inside withUpdatingToggle, so listeners can tell code-driven switch changes from
     * user taps.
     */
    var isUpdating = false
    /**
     * False until applySettings runs, so hasUnsavedChanges and updateSaveButton do nothing before
     * settings2 holds real data.
     */
    private var initialized = false
    /**
     * A button's index is the day number stored in settings2.days, and index 0 is the first entry
     * of core_ui_days_short.
     */
    val dayButtons: ArrayList<CyberixToggleButton> = arrayListOf()
    var timeFrom: Pair<Int, Int> = ZERO_TIME
    /**
     * Replaced by defaultTimeTo in onCreateView and by the stored end time in applySettings.
     */
    var timeTo: Pair<Int, Int> = 0 to 0
    @JvmField
    var binding: FeatureCameraScheduleBinding? = null

    /**
     * Baseline that edits are compared against; it is replaced only by applySettings.
     */
    private var settings2: CameraSchedule = CameraSchedule()

    /**
     * Resets every control to the given schedule and stores it as the baseline. The switches are
     * set inside withUpdatingToggle so their listeners cannot reset the times or select days while
     * loading.
     */
    override fun applySettings(settings: CameraSettings) {
        settings2 = settings.schedule

        initialized = true

        (binding!!.save as CyberixButton).setOnClickListener {
            // Sends the edited schedule to the camera; the screen closes once the camera accepts
            // it, and a failure stops the button's loading and shows the connection error.
            (binding!!.save as CyberixButton).showLoading()
            (requireActivity() as CameraDetailsActivity).applyAbilities(listOf(scheduleChange()), { exitAfterSave() }) {
                (binding?.save as CyberixButton?)?.hideLoading()
                showConnectionError()
            }
        }

        timeFrom = getTimeFrom()
        timeTo = getTimeTo()
        updateDisplays()

        // An empty day set means the schedule is off, so enabling and having days are one and the
        // same stored fact.
        val isEnabled = settings2.days.isNotEmpty()
        val c1 = binding!!
        withUpdatingToggle {
            AppHelper.setTrailingSwitchChecked(c1.enableSchedule as CyberixListItem, isEnabled)
        }
        (binding!!.scheduleSettings as LinearLayout).visibility = if (isEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Example: 24-hour mode with a stored 00:00–23:59 turns the full-day switch on, and
        // 00:00–23:58 leaves it off.
        val isDefaultSchedule = timeFrom == ZERO_TIME && timeTo == defaultTimeTo
        val c2 = binding!!
        withUpdatingToggle {
            AppHelper.setTrailingSwitchChecked(c2.fullDay as CyberixListItem, isDefaultSchedule)
        }

        // Stored day values outside the button indices match no button and are silently lost from
        // the display.
        settings2.days.toList().let { days ->
            dayButtons.forEachIndexed { index, cyberixToggleButton ->
                cyberixToggleButton.isSelected = index in days
            }
        }

        val d2 = binding!!
        withUpdatingToggle {
            // Runs after the buttons are selected, because areAllDaysSelected reads their current
            // state.
            AppHelper.setTrailingSwitchChecked(d2.everyDay as CyberixListItem, areAllDaysSelected())
        }
        updateSaveButton()
    }

    /**
     * Checked in this order: not loaded means no change, a flipped enable switch is always a
     * change, and a switch that stays off hides all other edits. Only then are times, the full-day
     * switch and the days compared.
     */
    override fun hasUnsavedChanges(): Boolean {
            val isEnabled = AppHelper.isTrailingSwitchChecked(binding!!.enableSchedule as CyberixListItem)
            if (!initialized) {
                return false
            }
            val settingsEnabled = !settings2.days.isEmpty()
            if (isEnabled != settingsEnabled) {
                return true
            }
            if (!isEnabled) {
                return false
            }
            val isDefaultSchedule = getTimeFrom() == ZERO_TIME && getTimeTo() == defaultTimeTo
            // Days are compared as ordered lists, and getSelectedDays always yields ascending
            // indices.
            if (timeFrom != getTimeFrom() || timeTo != getTimeTo() || AppHelper.isTrailingSwitchChecked(binding!!.fullDay as CyberixListItem) != isDefaultSchedule || settings2.days.toList() != getSelectedDays()) {
                return true
            }
            return false
        }

    override fun bindViews() {
        binding!!.customToolbar.title.setText(R.string.recording_schedule)
    }

    /**
     * Also true when there are no buttons.
     */
    fun areAllDaysSelected(): Boolean {
        for (button in dayButtons) {
            if (!button.isSelected) {
                return false
            }
        }
        return true
    }

    /**
     * The save button is on only when the input is valid and something differs from settings2;
     * with the schedule off, any input counts as valid.
     */
    fun updateSaveButton() {
        if (!initialized) {
            return
        }
        val isEnabled = AppHelper.isTrailingSwitchChecked(binding!!.enableSchedule as CyberixListItem)
        var isInputValid = true
        val c3 = binding!!
        if (isEnabled) {
            val days = getSelectedDays()
            // Example: 08:30 gives 8 * 60 + 30 = 510 minutes.
            val fromMinutes = timeFrom.first * 60 + timeFrom.second
            val toMinutes = timeTo.first * 60 + timeTo.second
            // Without minute selection only whole hours are compared
            if (days.isEmpty() || if (is24HourFormat) {
                    fromMinutes >= toMinutes
                } else {
                    // In 12-hour mode only hours are compared, so 08:00 to 17:00 passes and 17:00
                    // to 08:00 fails.
                    timeFrom.first >= timeTo.first && timeTo != defaultTimeTo
                }
            ) {
                isInputValid = false
            }
        }
        (c3.save as CyberixButton).isEnabled = isInputValid && hasUnsavedChanges()
    }

    /**
     * The edited schedule as the camera ability and value that store it. Days go as the digits 1
     * (Monday) to 7, none while the schedule is off. In 24-hour format the times keep their minutes
     * and go to the EVI scheduler; otherwise only the hours are sent.
     */
    private fun scheduleChange(): Pair<String, String> {
        val isEnabled = AppHelper.isTrailingSwitchChecked(binding!!.enableSchedule as CyberixListItem)
        val days = if (isEnabled) getSelectedDays().joinToString("") { (it + 1).toString() } else ""
        return if (is24HourFormat) {
            val range = CameraRecordScheduler.RecordTimeRange(
                android.util.Pair(timeFrom.first, timeFrom.second), android.util.Pair(timeTo.first, timeTo.second)
            )
            "CHANGE_EVI_SCHEDULER_RECORD" to Gson().toJson(CameraRecordScheduler(range, days))
        } else {
            val range = CameraRecordScheduler.RecordTimeRange(timeFrom.first, timeTo.first)
            "CHANGE_SCHEDULER_RECORD" to CameraRecordScheduler(range, days).toJson()
        }
    }

    /**
     * Scans the buttons in order, so the result is sorted ascending with no duplicates.
     */
    internal fun getSelectedDays(): ArrayList<Int> {
        return arrayListOf<Int>().apply {
            for (j in dayButtons.indices) {
                if (dayButtons[j].isSelected) {
                    add(j)
                }
            }
        }
    }

    @JvmName("getStoredTimeFrom") // the property timeFrom keeps getTimeFrom
    private fun getTimeFrom(): Pair<Int, Int> {
        return settings2.from.hours to settings2.from.minutes
    }

    @JvmName("getStoredTimeTo") // the property timeTo keeps getTimeTo
    private fun getTimeTo(): Pair<Int, Int> {
        return settings2.to.hours to settings2.to.minutes
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Gives the end time a format-dependent default before any settings are applied.
        timeTo = defaultTimeTo
        // Inflated with no parent, so the root keeps only its own layout params until the
        // container attaches it.
        val view = inflater.inflate(R.layout.feature_camera_schedule, null, false)

        // Reports the first required child missing from the layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each required child is looked up by ID and a missing one throws at once, naming the
        // resource.
        val customToolbar = ViewLookup.findChildViewById<View>(view, R.id.customToolbar)
            ?: throw missingView(R.id.customToolbar)
        val toolbarBinding = ToolbarBinding.bind(customToolbar)
        val days = ViewLookup.findChildViewById(view, R.id.days) as LinearLayout?
            ?: throw missingView(R.id.days)
        val enableSchedule = ViewLookup.findChildViewById(view, R.id.enableSchedule) as CyberixListItem?
            ?: throw missingView(R.id.enableSchedule)
        val everyDay = ViewLookup.findChildViewById(view, R.id.everyDay) as CyberixListItem?
            ?: throw missingView(R.id.everyDay)
        val fullDay = ViewLookup.findChildViewById(view, R.id.fullDay) as CyberixListItem?
            ?: throw missingView(R.id.fullDay)
        val hintText = ViewLookup.findChildViewById(view, R.id.hintText) as CyberixBanner?
            ?: throw missingView(R.id.hintText)
        val saveButton = ViewLookup.findChildViewById(view, R.id.save) as CyberixButton?
            ?: throw missingView(R.id.save)
        val scheduleSettings = ViewLookup.findChildViewById(view, R.id.scheduleSettings) as LinearLayout?
            ?: throw missingView(R.id.scheduleSettings)
        val timeFromItem = ViewLookup.findChildViewById(view, R.id.timeFrom) as CyberixListItem?
            ?: throw missingView(R.id.timeFrom)
        val timeToItem = ViewLookup.findChildViewById(view, R.id.timeTo) as CyberixListItem?
            ?: throw missingView(R.id.timeTo)

        val root = view as LinearLayout
        // The views are reached later only through this binding's properties.
        binding = FeatureCameraScheduleBinding(
            root, toolbarBinding, days, enableSchedule, everyDay, fullDay,
            hintText, saveButton, scheduleSettings, timeFromItem, timeToItem
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held; any later binding!! access throws until
        // onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.save as CyberixButton).isEnabled = false
        // Buttons from an earlier view are dropped so a recreated view does not double the list.
        dayButtons.clear()
        // A weighted Space goes before every button but the first, spreading the buttons evenly
        // across the row.
        resources.getStringArray(R.array.core_ui_days_short).
            forEachIndexed { index, dayText ->
            if (index > 0) {
                (binding!!.days as LinearLayout).addView(Space(requireContext()), LinearLayout.LayoutParams(
                    0, 0
                ).apply { weight = 1f })
            }
            (CyberixToggleButton(requireContext()).apply {
                text = dayText
                setOnClickListener {
                    updateSaveButton()
                }
            }).let { cyberixToggleButton ->
                (binding!!.days as LinearLayout).addView(cyberixToggleButton,LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ))
                dayButtons.add(cyberixToggleButton)
            }
        }
        // The enable switch shows or hides the schedule section; loading skips this because
        // applySettings sets that visibility itself.
        AppHelper.setTrailingSwitchChangeListener(binding!!.enableSchedule as CyberixListItem) {
            if (!isUpdating) {
                updateSaveButton()
                (binding!!.scheduleSettings as LinearLayout).visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        // Turning the full-day switch on resets the times to the full day, and turning it off
        // keeps the current times.
        AppHelper.setTrailingSwitchChangeListener(binding!!.fullDay as CyberixListItem) {
            if (!isUpdating) {
                if (it) {
                    timeFrom = ZERO_TIME
                    timeTo = defaultTimeTo
                }
                updateDisplays()
                updateSaveButton()
            }
        }
        // The every-day switch selects or clears all buttons, but tapping single buttons never
        // moves the switch back.
        AppHelper.setTrailingSwitchChangeListener(binding!!.everyDay as CyberixListItem) {
            if (!isUpdating) {
                if (it) {
                    dayButtons.forEach {
                        it.isSelected = true
                    }
                } else {
                    dayButtons.forEach {
                        it.isSelected = false
                    }
                }
                updateSaveButton()
            }
        }

        // Tapping anywhere on one of these rows flips its switch, which then fires the matching
        // listener above.
        listOf(
            binding!!.enableSchedule as CyberixListItem,
            binding!!.fullDay as CyberixListItem,
            binding!!.everyDay as CyberixListItem
        ).forEach { item ->
            item.setOnItemClickListener {
                AppHelper.setTrailingSwitchChecked(item, !AppHelper.isTrailingSwitchChecked(item))
            }
        }
        listOf(
            binding!!.timeFrom as CyberixListItem,
            binding!!.timeTo as CyberixListItem
        ).forEach {
            AppHelper.setTrailingIconRes(it, R.drawable.ic_arrow_chevron_chevron_right)
            AppHelper.setTrailingIconTint(it, R.color.icon_secondary)
        }
        (binding!!.timeFrom as CyberixListItem).setOnItemClickListener {
            showTimePicker(true)
        }
        (binding!!.timeTo as CyberixListItem).setOnItemClickListener {
            showTimePicker(false)
        }
        // Keys match the arguments built in showTimePicker, and key_is_time_from decides which end
        // of the range the result replaces.
        childFragmentManager.setFragmentResultListener(
            "schedule_time_picker_request", viewLifecycleOwner) { _, bundle ->
            val h = bundle.getInt("key_hours")
            val m = bundle.getInt("key_minutes")
            if (bundle.getBoolean("key_is_time_from")) {
                timeFrom = h to m
            } else {
                timeTo = h to m
            }
            updateDisplays()
            updateSaveButton()
        }

        requireActivity() as BaseActivity
        // The hint banner text depends on the result of the platform version check.
        PlatformVersionCheck.isVersion24Supported().let {
            if (it) {
                (binding!!.hintText as CyberixBanner).setBody(getString(R.string.schedule_hint))
            } else {
                (binding!!.hintText as CyberixBanner).setBody(getString(R.string.feature_camera_schedule_hint_new))
            }
        }
    }

    /**
     * Not wrapped in try/finally, so the flag is cleared only when block returns normally.
     */
    private inline fun withUpdatingToggle(block: () -> Unit) {
        isUpdating = true
        block()
        isUpdating = false
    }

    fun updateDisplays() {
        (binding!!.timeFrom as CyberixListItem).setHint(timeFrom.format())
        (binding!!.timeTo as CyberixListItem).setHint(timeTo.format())
    }

    /**
     * The tag lookup keeps a second tap from opening another picker while one is showing.
     */
    private fun showTimePicker(isFrom: Boolean) {
        if (childFragmentManager.findFragmentByTag(
                SCHEDULE_TIME_PICKER_FRAGMENT_TAG
            ) == null) {
            val timePair = if (isFrom) timeFrom else timeTo
            // In 12-hour mode the picker gets a minute range of 0..0, so only whole hours can be
            // picked.
            val minutesRange = if (is24HourFormat) FULL_DAY_MINUTES else ZERO_MINUTE_RANGE
            CameraScheduleTimePickerFragment().apply {
                // Sends the current value, the allowed minute range and whether the end-of-day
                // choice is allowed, which is only for the end picker in 12-hour mode.
                arguments = bundleOf("key_is_time_from" to isFrom,
                    "key_hours" to timePair.first,
                    "key_minutes" to timePair.second, "key_minutes_first" to minutesRange.first,
                    "key_minutes_last" to minutesRange.last,
                    "key_allow_end_of_day" to (!is24HourFormat && !isFrom))
            }.let {
                BottomSheets.newSheetFragment(
                    it,
                    getString(if (isFrom) {
                        R.string.feature_camera_time_from
                    } else {
                        R.string.feature_camera_time_to
                    }),
                    isFullHeight = false
                )
            }.show(childFragmentManager, SCHEDULE_TIME_PICKER_FRAGMENT_TAG)
        }
    }

    companion object {
        internal const val SCHEDULE_TIME_PICKER_FRAGMENT_TAG = "schedule_time_picker_sheet"

        private val ZERO_MINUTE_RANGE = 0..0
        private val FULL_DAY_MINUTES = 0..59
        @JvmField
        val ZERO_TIME = 0 to 0

        /**
         * Pads both parts to two digits, so 9 to 5 becomes "09:05".
         */
        private fun Pair<Int, Int>.format(): String {
            return "${String.format("%02d", first)}:${String.format("%02d", second)}"
        }
    }
}
