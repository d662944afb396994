/*
 * Lets the user set a script time condition as either one exact time or a from/to range, and,
 * outside legacy mode, the days of the week it applies to. onCreateView builds three bindings: the
 * main layout, page 0 (exact time) and page 1 (range). setupViews needs those bindings, so it must
 * run after onCreateView. It seeds selectedTime for the exact page and fromTime/exactTime for the
 * range page, either from an existing condition or from the current time, then wires listeners and
 * opens the matching page. buildTimeValue turns the visible page and the picked days into one
 * string. updateSaveButton compares that string with the savedValue snapshot to decide whether
 * saving is allowed.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.LinearListItemsBinding
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepTimeBinding
import org.cyberix.android.app.smart_home_services.databinding.FragmentStepTimeExactPageBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.ViewStateHolder
import app.gateway.TimeChangeListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.TimeRange
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.designapi.CyberixTimePicker
import org.cyberix.android.iotapi.entity.script.Condition
import app.controllers.wizard.PageChangeListener
import app.camera.util2.getConditionPositionOrNull
import app.scripts.ui.ScriptPatchLogger
import app.scripts.ui.ScriptStepFragment
import scriptsteps.TimePagerAdapter
import app.scripts.ui.TimePickerSheetFragment
import app.scripts.ui.TimeStepCallbacks
import scriptsteps.TimeStepListener
import app.dispatch.DeferredAction
import app.camera.util.formatTime
import app.camera.util.parseTimeRange
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.ControlType
import app.ui.widgets.TwoButtonDialog
import java.time.LocalTime
import java.util.Collections
import kotlin.math.roundToInt

class TimeStepFragment : ScriptStepFragment() {
    companion object {
        @JvmStatic
        fun bindTimeItem(item: CyberixListItem, time: LocalTime) {
            val timeAsString = formatTime(time)
            item.setTrailingItem(ControlType.DATE_TIME_PICKER)
            val view = item.trailingView as? TextView

            view?.text = timeAsString

            val trailingContainer = item.findViewById<View>(R.id.trailing)
            trailingContainer.setBackgroundResource(R.drawable.bg_script_time_value)
        }
    }

    /**
     * Root binding, assigned in onCreateView. Its timePager index decides which value
     * buildTimeValue produces.
     */
    lateinit var binding: FragmentStepTimeBinding

    /**
     * Page 0 of the pager. Its list item is shown in legacy mode and its wheel time picker is
     * shown otherwise.
     */
    lateinit var exactPageBinding: FragmentStepTimeExactPageBinding

    /**
     * Page 1 of the pager. firstItem shows fromTime and secondItem shows exactTime, the range end.
     */
    lateinit var rangePageBinding: LinearListItemsBinding

    /**
     * Any dialog held here is dismissed and cleared in onDestroyView before the view goes away.
     */
    var disposable: TwoButtonDialog? = null

    /**
     * Snapshot of buildTimeValue taken only when an existing condition is edited. While it is
     * null, updateSaveButton treats every value as changed.
     */
    var savedValue: String? = null

    /**
     * In legacy mode the day picker and titles are hidden, the exact page shows a tappable list
     * item instead of the wheel picker, and buildTimeValue adds no day suffix.
     */
    var useLegacyCondition: Boolean = false

    /**
     * Range start, paired with exactTime, which despite its name is the range end shown on page 1.
     */
    lateinit var fromTime: LocalTime
    lateinit var exactTime: LocalTime
    /**
     * Time for the exact page (page 0), kept separate from the range pair so switching tabs keeps
     * both choices.
     */
    lateinit var selectedTime: LocalTime

    override fun setupViews() {
        binding.customToolbar.title.setText(R.string.scripts_picker_time)
        useLegacyCondition = requireArguments().getBoolean("useLegacyTimeCondition")
        binding.timeTitle.visibility = if (useLegacyCondition) View.GONE else View.VISIBLE
        // The condition is read from the arguments only when a condition position exists, so a new
        // step starts with no condition.
        val conditionPosition = arguments.getConditionPositionOrNull()
        val condition =
            if (conditionPosition == null) {
                null
            } else {
                requireArguments().getSerializable("condition") as Condition?
            }

        var initialTimeRange: TimeRange? = null
        // Legacy mode takes the range from the view model's condition at the given position.
        // Otherwise it parses the argument condition's duration and startTime. In both branches,
        // initialTimeRange is set only when the result is non-null.
        val isInitialConditionAvailable =
            if (useLegacyCondition) {
                val conditionTimeRange =
                    run {
                        val currentCondition =
                            if (conditionPosition == null) {
                                null
                            } else {
                                viewModel.getCondition(conditionPosition)
                            }
                        val parts =
                            if (currentCondition == null) arrayOfNulls<Int>(0) else currentCondition.timeRangeParts ?: arrayOfNulls<Int>(0)
                        // The parts must be exactly from-hour, from-minute, to-hour and to-minute.
                        // For example, [8, 30, 18, 0] gives 08:30–18:00.
                        if (parts == null || parts.size != 4) return@run null

                        // A single null part discards the whole range, rather than filling in a
                        // default.
                        val nulls = parts.count { it == null }
                        if (nulls > 0) {
                            null
                        } else {
                            val typedParts: List<Int> = parts.map { it!! }

                            val fromHours = typedParts[0]
                            val fromMinutes = typedParts[1]
                            val toHours = typedParts[2]
                            val toMinutes = typedParts[3]

                            // Invalid hour or minute values yield no initial range
                            runCatching {
                                val from = LocalTime.of(fromHours, fromMinutes)
                                val to = LocalTime.of(toHours, toMinutes)
                                TimeRange(from, to)
                            }.getOrNull()
                        }
                    }

                initialTimeRange = conditionTimeRange
                conditionTimeRange != null
            } else {
                val initialTimeRanges =
                    if (condition == null) null else parseTimeRange(condition.duration, condition.startTime)

                initialTimeRange = initialTimeRanges
                initialTimeRanges != null
            }

        // Current time rounded to the nearest five minutes
        val nowTime = LocalTime.now()
        // Seconds and nanos are dropped, then the time is rounded to the nearest 300 s. For 14:37
        // that is 52620/300 = 175.4, which rounds to 175, giving 52500 s = 14:35. For 14:38, 175.6
        // rounds to 176, giving 14:40.
        val fivePerMinuteFormat = (nowTime.withSecond(0).withNano(0).toSecondOfDay() / 300.0).roundToInt() * 300
        // Rounding can reach 86400 s: 23:58 rounds to 288 × 300. The modulo wraps this to 00:00,
        // since ofSecondOfDay rejects 86400.
        val defaultTime = LocalTime.ofSecondOfDay((fivePerMinuteFormat % 86400).toLong())
        fromTime = defaultTime
        // The default range ends one hour after the start. plusHours wraps past midnight, so 23:30
        // gives 00:30.
        exactTime = fromTime.plusHours(1)
        selectedTime = fromTime

        val shouldShowExactTimePicker =
            if (isInitialConditionAvailable) {
                // The !! holds because isInitialConditionAvailable is true only in the branches
                // that stored a non-null initialTimeRange.
                val (initialFrom: LocalTime, initialTo: LocalTime) = initialTimeRange!!

                // Equal ends mean an exact time. For example, 07:00–07:00 opens page 0 at 07:00. A
                // range such as 07:00–09:00 fills page 1 and leaves selectedTime at the rounded
                // current time.
                val isExactTimePicker = initialFrom == initialTo
                if (isExactTimePicker) {
                    selectedTime = initialFrom
                } else {
                    fromTime = initialFrom
                    exactTime = initialTo
                }
                isExactTimePicker
            } else {
                // With no usable stored condition, the exact-time page is shown first.
                true
            }

        exactPageBinding.listItem.setOnItemClickListener(TimeStepListener(this, 0))
        // Legacy mode edits the exact time through the list item, whose listener is index 0.
        // Otherwise it uses the inline picker; only one of the two is visible.
        exactPageBinding.listItem.visibility = if (useLegacyCondition) View.VISIBLE else View.GONE
        exactPageBinding.timePicker.visibility = if (useLegacyCondition) View.GONE else View.VISIBLE

        CyberixTimePicker.setDefaultColumns(exactPageBinding.timePicker)
        // The picker gets its columns and starting time before the change listener is attached on
        // the next line.
        exactPageBinding.timePicker.time = selectedTime
        exactPageBinding.timePicker.onValueChanged = TimeChangeListener(this)
        bindTimeItem(exactPageBinding.listItem, selectedTime)

        // Page order matters: index 0 is the exact page and index 1 is the range page.
        // buildTimeValue and setCurrentItem below both rely on it.
        binding.timePager.adapter =
            TimePagerAdapter(
                arrayOf(
                    exactPageBinding.root,
                    rangePageBinding.root,
                ),
            )
        binding.timePager.offscreenPageLimit = 1
        binding.timePager.isUserInputEnabled = true

        TabLayoutMediator(binding.scriptTabsLayout, binding.timePager, TimeStepCallbacks(this)).attach()
        binding.timePager.registerOnPageChangeCallback(PageChangeListener(1, this))
        // Opens the page chosen from the stored condition without a scroll animation.
        binding.timePager.setCurrentItem(if (shouldShowExactTimePicker) 0 else 1, false)

        if (useLegacyCondition) {
            // In legacy mode the pager gets height 0 with weight 1, so it fills the remaining
            // vertical space. Otherwise a deferred action is posted to run after the pager is laid
            // out.
            val timePagerLayoutParams = binding.timePager.layoutParams as LinearLayout.LayoutParams
            timePagerLayoutParams.height = 0
            timePagerLayoutParams.weight = 1f
            binding.timePager.layoutParams = timePagerLayoutParams
        } else {
            binding.timePager.post(DeferredAction(13, this))
        }

        rangePageBinding.firstItem.setOnItemClickListener(TimeStepListener(this, 1))
        rangePageBinding.secondItem.setOnItemClickListener(TimeStepListener(this, 2))

        // Results from the time picker sheet arrive under this request key. The listener is bound
        // to viewLifecycleOwner, so it stops when the view is destroyed.
        childFragmentManager.setFragmentResultListener("script_time_picker_request", viewLifecycleOwner, TimeStepCallbacks(this))

        bindTimeItem(rangePageBinding.firstItem, fromTime)
        bindTimeItem(rangePageBinding.secondItem, exactTime)

        if (useLegacyCondition) {
            binding.dayTitle.visibility = View.GONE
            binding.dayPicker.visibility = View.GONE
        } else {
            // A stored condition with picked days restores them on the day picker; an empty list
            // goes to the picker's c() call instead.
            val selectedDayIndices = condition?.selectedDayIndices ?: Collections.emptyList()
            if (selectedDayIndices.isNotEmpty()) {
                binding.dayPicker.setPickedDays(selectedDayIndices)
            } else {
                binding.dayPicker.selectAllDays()
            }
        }

        // The snapshot is taken only after every time and day has been seeded, so it matches the
        // stored condition. It must come before updateSaveButton, which compares against it.
        if (conditionPosition != null) {
            savedValue = buildTimeValue()
        }
        updateSaveButton()
        // The day listener is attached only after the initial days and savedValue are set.
        binding.dayPicker.setOnCheckedChangeListener(TimeStepListener(this, 3))

        // Сохранение настроенных интервалов
        binding.saveAction.setOnClickListener(TimeConditionSaveListener(this, conditionPosition, condition))
    }

    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(16))
    }

    /**
     * Page 0 gives one formatted time. Page 1 gives from~to, for example formatted 08:00 and 09:00
     * joined as "08:00~09:00". Outside legacy mode, "|" and the picked-days string are appended,
     * so a change of page, time or days changes the result.
     */
    fun buildTimeValue(): String {
        val timeString =
            if (binding.timePager.getCurrentItem() == 0) {
                formatTime(selectedTime)
            } else {
                formatTime(fromTime) + "~" + formatTime(exactTime)
            }
        val value = if (!useLegacyCondition) timeString + "|" + binding.dayPicker.getPickedDays() else timeString

        return value
    }

    /**
     * Opens the time picker in a bottom sheet. A sheet already present under the tag blocks a
     * second one, so repeated taps cannot stack sheets.
     */
    fun showTimePicker(
        target: String?,
        time: LocalTime,
    ) {
        if (childFragmentManager.findFragmentByTag("script_time_picker") != null) {
            return
        }

        // Target "from" or "to" picks the range titles. Null or any other target gets the generic
        // time title.
        val title =
            when (target) {
                "from" -> getString(R.string.from)
                "to" -> getString(R.string.to)
                else -> getString(R.string.scripts_picker_time)
            }
        // The time is passed as second of day, so 08:30 is sent as 30600, and the target travels
        // with it so the result can be routed back.
        val fragment = (TimePickerSheetFragment()).apply { arguments = bundleOf("target" to target, "second_of_day" to time.toSecondOfDay()) }

        val sheetFragment = BottomSheetFragment()
        sheetFragment.setArguments(
            Bundle().apply {
                putString("title", title)
                putBoolean("with_grabber", true)
                putBoolean("is_full_height", false)
                putBoolean("with_close_button", false)
            },
        )
        sheetFragment.contentFragment = fragment
        sheetFragment.backgroundColor = null
        // Shown under the same tag that is checked at the top of this method.
        sheetFragment.show(childFragmentManager, "script_time_picker")
    }

    /**
     * Saving is enabled only when days are picked (or legacy mode ignores days) and the value
     * differs from the snapshot. A new condition, with savedValue null, is always counted as
     * changed.
     */
    fun updateSaveButton() {
        val isDayChecked = useLegacyCondition || !TextUtils.isEmpty(binding.dayPicker.getPickedDays())
        val isValueChanged = savedValue == null || savedValue != buildTimeValue()
        binding.saveAction.setEnabled(isDayChecked && isValueChanged)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent; the Fragment framework attaches the returned root.
        val rootView = inflater.inflate(R.layout.fragment_step_time, null, false)
        // Holds the id of the view looked up next. Each view found advances it, so the final throw
        // names the first missing view.
        var missingViewId = R.id.customToolbar
        val customToolbar = ViewBindings.findChildViewById<View>(rootView, R.id.customToolbar)
        if (customToolbar != null) {
            val customToolbarBinding = ToolbarBinding.bind(customToolbar)

            missingViewId = R.id.dayPicker
            val dayPicker = ViewBindings.findChildViewById<CyberixDayPicker>(rootView, R.id.dayPicker)
            if (dayPicker != null) {
                missingViewId = R.id.dayTitle
                val dayTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.dayTitle)
                if (dayTitle != null) {
                    missingViewId = R.id.saveAction
                    val saveAction = ViewBindings.findChildViewById<CyberixButton>(rootView, R.id.saveAction)
                    if (saveAction != null) {
                        missingViewId = R.id.scriptTabsLayout
                        val scriptTabsLayout = ViewBindings.findChildViewById<CyberixTabLayout>(rootView, R.id.scriptTabsLayout)
                        if (scriptTabsLayout != null) {
                            missingViewId = R.id.timeContent
                            val timeContent = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.timeContent)
                            if (timeContent != null) {
                                missingViewId = R.id.timePager
                                val timePager = ViewBindings.findChildViewById<ViewPager2>(rootView, R.id.timePager)
                                if (timePager != null) {
                                    missingViewId = R.id.timeTitle
                                    val timeTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.timeTitle)
                                    if (timeTitle != null) {
                                        missingViewId = R.id.toolbarDivider
                                        val toolbarDivider = ViewBindings.findChildViewById<View>(rootView, R.id.toolbarDivider)
                                        if (toolbarDivider != null) {
                                            val multiLayoutBinding =
                                                FragmentStepTimeBinding(
                                                    rootView as ConstraintLayout,
                                                    customToolbarBinding,
                                                    dayPicker,
                                                    dayTitle,
                                                    saveAction,
                                                    scriptTabsLayout,
                                                    timePager,
                                                    timeTitle,
                                                    toolbarDivider,
                                                )
                                            binding = multiLayoutBinding

                                            val chronometerRootView =
                                                inflater.inflate(R.layout.fragment_step_time_exact_page, null, false)
                                            var missingExactViewId = R.id.exactTime
                                            val chronometerRootViewListItem =
                                                ViewBindings.findChildViewById<CyberixListItem>(chronometerRootView, R.id.exactTime)
                                            if (chronometerRootViewListItem != null) {
                                                missingExactViewId = R.id.exactTimePicker
                                                val chronometerRootViewTimePicker =
                                                    ViewBindings.findChildViewById<CyberixTimePicker>(chronometerRootView, R.id.exactTimePicker)
                                                if (chronometerRootViewTimePicker != null) {
                                                    val layout = chronometerRootView as FrameLayout

                                                    exactPageBinding =
                                                        FragmentStepTimeExactPageBinding(
                                                            layout,
                                                            chronometerRootViewListItem,
                                                            chronometerRootViewTimePicker,
                                                        )
                                                    val intervalRootView =
                                                        inflater.inflate(R.layout.fragment_step_time_range_page, null, false)
                                                    var missingRangeViewId = R.id.timeFrom
                                                    val intervalRootViewFirstItem =
                                                        ViewBindings.findChildViewById<CyberixListItem>(intervalRootView, R.id.timeFrom)
                                                    if (intervalRootViewFirstItem != null) {
                                                        missingRangeViewId = R.id.timeTo
                                                        val intervalRootViewSecondItem =
                                                            ViewBindings.findChildViewById<CyberixListItem>(intervalRootView, R.id.timeTo)
                                                        if (intervalRootViewSecondItem != null) {
                                                            val intervalRootViewLayout = intervalRootView as LinearLayout

                                                            rangePageBinding =
                                                                LinearListItemsBinding(
                                                                    intervalRootViewLayout,
                                                                    intervalRootViewFirstItem,
                                                                    intervalRootViewSecondItem,
                                                                    1,
                                                                )
                                                            // Reached only when every required view in all three
                                                            // layouts was found. The page bindings live in
                                                            // fields, and only the main root is returned.
                                                            return binding.root
                                                        }
                                                    }
                                                    val resourceName =
                                                        intervalRootView.resources.getResourceName(missingRangeViewId)
                                                    throw NullPointerException("Missing required view with ID: " + resourceName)
                                                }
                                            }
                                            // Reports a view missing from the exact-page layout.
                                            val resourceName = chronometerRootView.resources.getResourceName(missingExactViewId)
                                            throw NullPointerException("Missing required view with ID: " + resourceName)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports a view missing from the main layout.
        val resourceName = rootView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The dialog is dismissed before super.onDestroyView, while the view still exists.
        disposable?.dismiss()
        disposable = null
        super.onDestroyView()
    }
}
