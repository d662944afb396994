/*
 * Adapts two kinds of selectable list, and the constructor fixes which one in op. Op 0 shows
 * option labels backed by a float array and opens a ClickDispatcher per row. Op 1 shows
 * TextSetting rows that report clicks to a Function1. The untyped fields source, items and state
 * change meaning with op, so every method casts them by mode. i supplies the row count, x creates
 * the holder for the mode and v binds it, while the setters replace data and then call l or q.
 */
package app.dispatch3

import android.view.LayoutInflater
import android.view.ViewGroup
import kotlin.jvm.functions.Function1
import app.camera.settings.ItemRowHolder
import app.camera.settings.TextSetting
import app.ui.binding.DeviceUpdateItemBinding
import app.ui.widgets.ListItemHeader
import format.StringFormatter
import kg.o_2
import listitem.markEnabled
import listitem.markSelected
import listitem.prepareSelectable
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

class SelectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val op: Int
    /**
     * Holds the option labels in op 0 and the click Function1 in op 1.
     */
    val source: Any
    /**
     * Holds a FloatArray of option values in op 0 and a mutable ArrayList<TextSetting> in op 1.
     */
    val items: Any
    /**
     * Holds the view model in op 0; in op 1 it is the id of the selected row, matched against each
     * row's text.
     */
    var state: Any
    /**
     * Marks the highlighted option in op 0; in op 1 it instead holds the string resource used to
     * label disabled rows.
     */
    var selectedIndex = 0

    /** Option labels with their float values; [selectedIndex] marks the current option. */
    constructor(vm: DevicesViewModelCallbacks, options: Array<String>, values: FloatArray) : super() {
        op = 0
        source = options
        state = vm
        items = values
    }

    /** Item list whose rows report clicks to a [Function1]. */
    constructor(onSelected: Function1<String, Unit>) : super() {
        op = 1
        source = onSelected
        state = ""
        items = ArrayList<TextSetting>()
    }

    /**
     * Only valid in op 1, because items is cast to ArrayList and the op 0 FloatArray fails that
     * cast.
     */
    fun setSelectedId(id: String) {
        state = id
        val size = (items as ArrayList<*>).size
        notifyItemRangeChanged(0, size)
    }

    fun setItems(items: List<String>) {
        val target = this.items as ArrayList<TextSetting>
        // Existing rows are dropped first, and every new row is enabled.
        target.clear()
        o_2.i0(
            items.map { TextSetting(it, true) },
            target,
        )
        notifyDataSetChanged()
    }

    /** Replaces the items, enabling those in [selectedItems], and stores the string resource used for disabled rows. */
    fun setItemsWithSelection(
        items: ArrayList<String>,
        selectedItems: ArrayList<String>,
        resourceId: Int,
    ) {
        // The resource id is kept in selectedIndex, and v later reads it as the format string for
        // disabled rows.
        selectedIndex = resourceId

        val target = this.items as ArrayList<TextSetting>
        target.clear()

        o_2.i0(
            items.map { item ->
                TextSetting(
                    value = item,
                    enabled = item in selectedItems
                )
            },
            target
        )

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = when (op) {
        0 -> (source as Array<*>).size
        else -> (items as ArrayList<*>).size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (op) {
            0 -> {
                (holder as OptionHolder).also {
                    val indicator = it.indicator
                    val itemView = it.a_4
                    val options = source as Array<String>
                    if (position < options.size) {
                        it.label.setText(options[position])
                    }
                    if (position == this.selectedIndex) {
                        itemView.setSelected(true)
                        // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden
                        // indicator keeps its space and the rows stay aligned.
                        indicator.setVisibility(0)
                    } else {
                        itemView.setSelected(false)
                        indicator.setVisibility(4)
                    }
                    // A new listener is made on every bind so its position matches the row now
                    // shown.
                    itemView.setOnClickListener(ClickDispatcher(position, 0, this))
                }
            }
            else -> {
                val value = holder as ItemRowHolder
                val item = (items as ArrayList<TextSetting>)[position]

                val text = item.value
                val enabled = item.enabled
                val header = selectedIndex
                val selected = text == state as String

                val onSelected = source as Function1<String, Unit>
                val view = value.binding.item
                val headerText = if (enabled) text else {
                    // Disabled rows show the resource formatted with the text; a resource with one
                    // %s placeholder, for example, embeds the row text.
                    view.context.getString(header, text)
                }
                view.setHeader(ListItemHeader(headerText))
                view.prepareSelectable()

                view.markSelected(selected)
                view.markEnabled(enabled)
                view.isEnabled = enabled
                // Disabled rows are drawn at half opacity.
                view.setAlpha(when (enabled) {
                    true -> 1f
                    else -> 0.5f
                })

                view.setOnClickListener(ZoneSelectClickListener(onSelected, text))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (op) {
            // Op 0 inflates through the view model's context rather than the parent's.
            0 -> OptionHolder(
                LayoutInflater.from((state as DevicesViewModelCallbacks).context)
                    .inflate(R.layout.exo_styled_sub_settings_list_item, parent, false),
            )
            else -> {
                // A null inflation result becomes a NullPointerException naming rootView.
                val view = StringFormatter.inflate(
                    parent,
                    R.layout.feature_camera_item_video_quality_option, parent, false,
                ) ?: throw NullPointerException("rootView")
                ItemRowHolder(
                    DeviceUpdateItemBinding(view as CyberixListItem, 7)
                )
            }
        }
}
