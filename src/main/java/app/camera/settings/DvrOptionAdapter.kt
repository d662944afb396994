/*
 * Shows recording-depth options as radio rows. Row data comes from a lazily built list of
 * ParsedPercentValue entries. Each row is matched to selectedIndex by its hour value or its day
 * value, depending on the settings' depth mode.
 */
package app.camera.settings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.camera2.DurationUnit
import app.camera3.ActionDispatcher
import listitem.disableLeadingRadioClick
import listitem.setLeadingRadioChecked
import common.StringFormatter
import app.camera.settings.DvrDepthMode as DiscoveryCallback
import app.ui.binding.ModeItemBinding
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class DvrOptionAdapter(
    val dataSet: Array<String>,
    val dataSetAvailable: List<*>,
    val settings: DiscoveryCallback,
    val onOptionSelected: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds an option's raw hour or day value, not a list position, because binding compares it
     * against that value.
     */
    var selectedIndex = 0
    val items: Lazy<Any?> = lazy(ActionDispatcher(29, this))

    override fun getItemCount() = (items.value as ArrayList<*>).size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SettingsItemHolder
        // The lazy list must be an ArrayList of ParsedPercentValue, because both getItemCount and
        // binding cast it that way.
        val option = (items.value as ArrayList<*>)[position] as ParsedPercentValue
        val selected = selectedIndex
        val unit = if (settings.isHourDepth()) DurationUnit.HOURS else DurationUnit.DAYS
        val selectionCallback = DvrOptionSelection(this)
        var label = option.label
        val isEnabled = option.enabled
        // For example, in hour mode an option whose first value is 24 is checked when
        // selectedIndex is 24. In day mode its second value is compared instead.
        val rawValue = if (unit == DurationUnit.HOURS) option.first else option.second
        val item = vh.binding.secondItem
        if (!isEnabled) {
            // An unavailable option keeps its label, but wrapped in the pro-only text. It is
            // dimmed to half opacity below and still gets a click listener.
            label = item.context.getString(R.string.feature_camera_available_for_pro, label)
        }
        item.setHeader(ListItemHeader(label))
        // The radio itself ignores taps, so only the row's click listener drives selection.
        item.disableLeadingRadioClick()
        item.setLeadingRadioChecked(selected == rawValue)
        item.alpha = if (isEnabled) 1f else 0.5f
        // The listener receives the selection as of this bind, along with this row's value and the
        // adapter callback.
        item.setOnClickListener(DvrOptionClickListener(option, selected, rawValue, selectionCallback))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null inflate result becomes a NullPointerException naming rootView.
        val view = StringFormatter.inflate(parent, R.layout.feature_camera_item_dvr_option, parent, false)
            ?: throw NullPointerException("rootView")
        val item = view as CyberixListItem
        val binding = ModeItemBinding(item, item, 6)
        return SettingsItemHolder(binding)
    }
}
