/*
 * Lists motion sensitivity levels as radio rows, each with a title and a hint, and checks the row
 * equal to selected. Callers fill items and set selected, then refresh the adapter themselves,
 * since neither property notifies it. A tap passes onStateChanged and the tapped level to
 * BitrateLevelClickListener.
 */
package app.camera.settings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.camera2.BitrateLevel
import listitem.disableLeadingRadioClick
import listitem.setLeadingRadioChecked
import common.StringFormatter
import app.ui.binding.DeviceUpdateItemBinding
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class MotionSensitivityAdapter(
    val onStateChanged: (BitrateLevel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Currently selected sensitivity. */
    var selected: BitrateLevel? = null

    /** Ordered list of available sensitivity levels. */
    val items = ArrayList<BitrateLevel>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SettingsRowHolder
        val sensitivity = items[position]
        // With selected null no row is checked. For example, selected HIGH checks only the HIGH
        // row.
        val current = selected
        val callback = onStateChanged
        // getValue throws NoSuchElementException for a level missing from SENSITIVITY_LABELS, so
        // every level put in items needs an entry.
        val (nameRes, hintRes) = SENSITIVITY_LABELS.getValue(sensitivity)
        val item = vh.binding.rootView
        item.setHeader(ListItemHeader(item.context.getString(nameRes)))
        item.setHint(item.context.getString(hintRes))
        // Radio taps are disabled, so the whole row's listener handles selection.
        item.disableLeadingRadioClick()
        item.setLeadingRadioChecked(current == sensitivity)
        item.setOnClickListener(BitrateLevelClickListener(callback, sensitivity))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An inflate call that returns null raises a NullPointerException naming rootView.
        val view = StringFormatter.inflate(parent, R.layout.feature_camera_motion_sensitivity_item, parent, false)
            ?: throw NullPointerException("rootView")
        val item = view as CyberixListItem
        return SettingsRowHolder(DeviceUpdateItemBinding(item, 9))
    }

    companion object {
        /**
         * Each level maps to a pair of string resources: the row title first, then its hint.
         */
        val SENSITIVITY_LABELS = mapOf(
            BitrateLevel.VERY_HIGH to (R.string.sensitivity_very_high to R.string.sensitivity_very_high_hint),
            BitrateLevel.HIGH to (R.string.sensitivity_high to R.string.sensitivity_high_hint),
            BitrateLevel.AVERAGE to (R.string.sensitivity_average to R.string.sensitivity_average_hint),
            BitrateLevel.LOW to (R.string.sensitivity_low to R.string.sensitivity_low_hint),
            BitrateLevel.VERY_LOW to (R.string.sensitivity_very_low to R.string.sensitivity_very_low_hint)
        )
    }
}
