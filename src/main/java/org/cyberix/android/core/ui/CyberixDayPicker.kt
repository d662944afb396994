/*
 * Builds a row of toggle buttons, one per entry in the short day-name array, plus an "every day"
 * row with a trailing switch, and keeps the two in sync. Tapping a day flips its selection and
 * sets the switch on only when every day is selected. Toggling the switch either selects all days
 * or restores the last partial selection held in pickedIndices. The updatingEveryDay flag lets
 * code change the switch without re-entering the switch listener. Callers read the selection back
 * as zero-based indices, a one-based digit string or uppercase day names, and get a notice through
 * the single listener set with setOnCheckedChangeListener.
 */
package org.cyberix.android.core.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.databinding.CoreUiDayPickerBinding as ListRowBinding
import listitem.setTrailingSwitchChangeListener
import listitem.setTrailingSwitchChecked
import logging.Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixSwitchMaterial
import org.cyberix.android.designapi.CyberixToggleButton

class CyberixDayPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Bound to the inflated row layout; secondaryLayout holds the day buttons and switchEveryDay
     * is the "every day" row.
     */
    internal val binding: ListRowBinding

    /**
     * Kept in the same order as the day-name array, so a button's list position is the day index
     * used by every getter and by setPickedDays.
     */
    internal val dayButtons = ArrayList<CyberixToggleButton>()

    /**
     * Stays true only while setEveryDayChecked is running, so the switch listener ignores changes
     * the code makes itself.
     */
    internal var updatingEveryDay = false

    /**
     * The last selection that was not every day, used to restore the days when the switch is
     * turned off; it stays null until a partial selection has been seen.
     */
    internal var pickedIndices: ArrayList<Int>? = null

    internal var onCheckedChange: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.core_ui_day_picker, this, false)

        addView(view)

        binding = ListRowBinding.bind(view)

        val daysTitles = resources.getStringArray(R.array.core_ui_days_short)

        val spacing1x = resources.getDimensionPixelSize(R.dimen.spacing_1x)
        val minSp = 10f // 10sp
        val minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSp, resources.displayMetrics).toInt()

        daysTitles.forEachIndexed { index, title ->
            val dayButton = CyberixToggleButton(context).apply {
                text = title
                setPadding(0, paddingTop, 0, paddingBottom)
                maxLines = 1
                // Уменьшать размер текста вместо обрезки
                val initialPx = textSize.toInt()
                // Auto-size needs the upper bound to be at least the lower one, so a text size
                // below 10sp is raised to the 10sp floor and the range collapses to that single
                // size.
                val maxPx = if (initialPx >= minPx) initialPx else minPx
                setAutoSizeTextTypeUniformWithConfiguration(minPx, maxPx, 1, TypedValue.COMPLEX_UNIT_PX)
                setOnClickListener {
                    onDayToggled(this)
                }
            }
            // Zero width with weight 1 gives every button an equal share of the row whatever its
            // label length.
            val lp = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            // Only buttons after the first get a start margin, so spacing appears between buttons
            // and not before the first one.
            if (index > 0) {
                lp.marginStart = spacing1x
            }
            binding.secondaryLayout.addView(dayButton, lp)
            dayButtons.add(dayButton)
        }

        binding.switchEveryDay.disableSwitchText()

        binding.switchEveryDay.setTrailingSwitchChangeListener { _, _ ->
            if (updatingEveryDay) {
                return@setTrailingSwitchChangeListener
            }

            if (binding.switchEveryDay.isTrailingSwitchChecked()) {
                selectAllDays()
                onCheckedChange?.invoke()
                return@setTrailingSwitchChangeListener
            }

            // The switch went off while all days were selected: the saved partial selection is
            // restored, and setPickedDays then turns the switch off to match. For example, with
            // Monday and Tuesday picked, pickedIndices is [0, 1], and after all days are selected,
            // turning the switch off brings back [0, 1].
            if (getSelectedIndices().size == daysTitles.size) {
                if (pickedIndices?.isNotEmpty() == true) {
                    setPickedDays(pickedIndices!!)
                }
                onCheckedChange?.invoke()
                return@setTrailingSwitchChangeListener
            }

            // The switch went off while the days were not all selected: the current days are saved
            // and the switch is turned back on with every day selected.
            pickedIndices = getSelectedIndices()
            setEveryDayChecked(true)
            selectAllDays()
            onCheckedChange?.invoke()
        }

        // Строка «Каждый день»: нажатие переключает свитч
        binding.switchEveryDay.setOnItemClickListener {
            // The lambda's last expression is the switch state after the toggle, and that Boolean
            // is the click handler's result.
            binding.switchEveryDay.toggleTrailingSwitchChecked()
            binding.switchEveryDay.isTrailingSwitchChecked()
        }
    }

    fun selectAllDays() {
        setEveryDayChecked(true)

        dayButtons.forEach {
            it.isSelected = true
        }
    }

    /**
     * Raises the guard flag around the change so the switch listener returns at once instead of
     * changing day selection.
     */
    private fun setEveryDayChecked(checked: Boolean) {
        updatingEveryDay = true
        // Программно выставляет переключатель «Каждый день»
        binding.switchEveryDay.setTrailingSwitchChecked(checked)
        updatingEveryDay = false
    }

    fun getSelectedIndices(): ArrayList<Int> {
        val indices = ArrayList<Int>()
        for (i in 0 until dayButtons.size) {
            if (dayButtons[i].isSelected) {
                indices.add(i)
            }
        }
        return indices
    }

    /**
     * Maps each selected index to a one-based day number and joins them with no separator; Monday
     * and Wednesday selected gives "13", and no selection gives an empty string.
     */
    fun getPickedDays(): String {
        val pickedDaysIndices = getSelectedIndices().map { it + 1 }
        val builder = StringBuilder()
        pickedDaysIndices.forEach {
            builder.append(it)
        }
        val pickedDays = builder.toString()
        Logger.log("onSelection %s", pickedDays)
        return pickedDays
    }

    /**
     * Index 0 is taken as Monday, so the names follow the order of the day buttons.
     */
    fun getPickedDaysList(): List<String> {
        val daysNamesUPPER = listOf(
            "MONDAY",
            "TUESDAY",
            "WEDNESDAY",
            "THURSDAY",
            "FRIDAY",
            "SATURDAY",
            "SUNDAY"
        )

        return getSelectedIndices().map { index -> daysNamesUPPER[index] }
    }

    /**
     * Same as getPickedDays but zero-based: Monday and Wednesday selected gives "02".
     */
    fun getPickedDaysPositions(): String {
        return getSelectedIndices().joinToString("")
    }

    internal fun onDayToggled(child: CyberixToggleButton) {
        // edit selected toggle button
        child.isSelected = !child.isSelected

        // The switch follows the buttons after each tap: it turns on when the last unselected day
        // is picked and off as soon as any day is unselected.
        val allDaysChecked = dayButtons.all { it.isSelected }

        setEveryDayChecked(allDaysChecked)

        // Only a partial selection is stored, so pickedIndices always holds the days to go back to
        // when "every day" is turned off.
        if (!allDaysChecked) {
            pickedIndices = getSelectedIndices()
        }

        onCheckedChange?.invoke()
    }

    fun setOnCheckedChangeListener(onCheckedChange: () -> Unit) {
        this.onCheckedChange = onCheckedChange
    }

    /**
     * Selects exactly the listed indices; indices with no matching button are ignored. Unlike a
     * tap, this does not call the change listener.
     */
    fun setPickedDays(pickedDays: List<Int>) {
        dayButtons.forEachIndexed { index, cyberixToggleButton ->
            cyberixToggleButton.isSelected = pickedDays.contains(index)
        }

        val isAllDaysSelected = dayButtons.all { it.isSelected }

        setEveryDayChecked(isAllDaysSelected)

        if (!isAllDaysSelected) {
            pickedIndices = getSelectedIndices()
        }
    }

    companion object {
        /**
         * Walks the view tree depth-first and turns off the on/off text of every
         * CyberixSwitchMaterial found; other leaf views are left as they are.
         */
        private fun View.disableSwitchText() {
            when (this) {
                is CyberixSwitchMaterial -> setShowText(false)
                is ViewGroup -> {
                    for (i in 0 until childCount) {
                        getChildAt(i).disableSwitchText()
                    }
                }
            }
        }
    }
}
