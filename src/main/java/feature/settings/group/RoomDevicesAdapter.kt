/*
 * Feeds a RecyclerView with a mixed list of device rows, an optional section title, room headers
 * and a closing add-devices button row. Callers push a whole new list through applyItems, or
 * through filterDevices, which builds one; DiffUtil compares it with the previous contents before
 * the stored list is replaced and the changes are dispatched. getItemViewType maps each element's
 * runtime class to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the element back to fill the holder. Device rows read two pieces of
 * shared state: selectedDevices sets the checkbox, and selectionPredicate dims and disables rows
 * it rejects. setSelectedDevices notifies nothing, so a new selection appears only on rows bound
 * after the call.
 */
package feature.settings.group

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.camera3.ItemDiffCallback
import app.hub.models.RoomDevice
import app.hub.models.RoomDeviceKey
import app.hub.models.RoomHeader
import app.ui.binding.ButtonPlainRowBinding
import app.ui.binding.GuardZoneHeaderBinding
import app.ui.binding.ListRowBinding
import app.ui.binding.ServerStatusBinding
import listitem.setLeadingImage
import listitem.setTrailingCheckboxChangeListener
import listitem.setTrailingCheckboxChecked
import listitem.setTrailingIconButtonClick
import listitem.setTrailingIconButtonRes
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import ui.decoration.ItemSpacingDecoration

/**
 * selectionMode chooses the trailing control of device rows, a checkbox when true and a single
 * xmark icon button when false; selectionPredicate decides per device whether the row is drawn at
 * full alpha and clickable.
 */
internal class RoomDevicesAdapter(
    private val selectionMode: Boolean,
    val selectionPredicate: (RoomDevice) -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Uses a predicate that accepts every device, so every row is enabled.
     */
    constructor(selectionMode: Boolean) : this(selectionMode, { true })

    /**
     * Read when the button row is bound, not when it is clicked, so an assignment made later
     * reaches only button rows bound after it.
     */
    var addDevicesAction: (() -> Unit)? = null

    /**
     * Told about the devices the user acts on: in selection mode checking a row is an added item
     * and unchecking a changed one; otherwise each checkbox change or icon tap is an added item.
     */
    val listeners: MutableList<StatusListener> = mutableListOf()
    val items: MutableList<Any> = mutableListOf()
    private val selectedDevices: MutableList<RoomDevice> = mutableListOf()
    /**
     * Last predicate result per device key, written on every full bind of a device row and pruned
     * in applyItems to keys still in the list.
     */
    val enabledStates = HashMap<RoomDeviceKey, Boolean>()

    /**
     * A single instance is kept so that detaching removes exactly the decoration that attaching
     * added.
     */
    private val itemDecoration = ItemSpacingDecoration(5)

    fun applyItems(newItems: List<Any>) {
        // A copy is needed because items is cleared below, before DiffUtil's result is dispatched.
        val oldItems = items.toList()

        // The diff is computed against the old snapshot with move detection on, so reordered
        // devices are reported as moves rather than as removals and insertions.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(ArrayList(oldItems), newItems, 2), true)
        items.clear()
        items.addAll(newItems)
        // Drops states of devices no longer present; for example stored keys A, B and C with new
        // devices B and D leave only B.
        enabledStates.keys.retainAll(newItems.filterIsInstance<RoomDevice>().map { it.key }.toSet())
        // Dispatched only after items holds the new contents, because the adapter must already
        // report the new list when RecyclerView receives the change notifications.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Builds the devices, then the section title, then the token; roomId "r1" with two devices
     * gives [d1, d2, SectionTitle("r1"), SECTION_TOKEN], while a null roomId or an empty list
     * leaves only the devices and the token, so the button row is always present.
     */
    fun filterDevices(roomId: String?, devices: List<RoomDevice>) {
        val optionalRoomHeader = if (roomId != null && devices.isNotEmpty()) listOf(SectionTitle(roomId)) else emptyList()
        applyItems((devices + optionalRoomHeader) + SECTION_TOKEN)
    }

    /**
     * Replaces the devices whose rows show as checked; matching happens in onBindViewHolder by
     * key id alone.
     */
    fun setSelectedDevices(newDevices: List<RoomDevice>) {
        selectedDevices.clear()
        selectedDevices.addAll(newDevices)
    }

    override fun getItemCount(): Int = items.size

    /**
     * These numbers must agree with the branches of onCreateViewHolder, where 2, used for
     * SECTION_TOKEN and any other object, falls into the else branch.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is RoomDevice -> 0
            is SectionTitle -> 3
            is RoomHeader -> 1
            else -> 2
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * A bind carrying CHECKED_PAYLOAD only fades the device row to its new alpha over 100 ms and
     * updates clickability, leaving title, icon and checkbox untouched; any other payload, or
     * none, falls through to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains(PAYLOAD_ENABLED) && holder is CheckboxListHolder) {
            val device = items[position] as RoomDevice
            val selected = selectionPredicate(device)
            holder.binding.item.apply {
                animate()
                    .alpha(if (selected) ENABLED_ALPHA else DISABLED_ALPHA)
                    .setDuration(100L)
                    .start()
            }
            holder.setItemsClickable(selected)
            return
        }

        onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CheckboxListHolder -> {
                val data = items[position] as RoomDevice
                val id = data.key
                val selected = selectionPredicate(data)
                // Compares only the id part of the key, ignoring the camera flag.
                val isChecked = selectedDevices.any { it.key.id == id.id }

                holder.binding.item.apply {
                    if (selectionMode) {
                        setTrailingItem(ControlType.CHECKBOX)
                    } else {
                        setItemBackgroundRes(R.drawable.feature_settings_hubs_bg_device_room_border)

                        setTrailingItem(ControlType.ICON_BUTTONS)
                        setTrailingIconButtonRes(0, R.drawable.ic_symbol_xmark)
                    }
                    // The old listener is removed before the checked state is set, so a listener
                    // left on a recycled view cannot record this change against the device that
                    // view showed before.
                    setTrailingCheckboxChangeListener(null)
                    setTrailingCheckboxChecked(isChecked)

                    // checkNotNull throws IllegalStateException when a device has no title.
                    setHeader(
                        ListItemHeader(
                            text = checkNotNull(data.title)
                        )
                    )

                    setLeadingImage(data.icon)

                    // Stops any fade started by a payload bind, which would otherwise overwrite
                    // the alpha set here after the view is recycled.
                    animate().cancel()
                    alpha = if (selected) ENABLED_ALPHA else DISABLED_ALPHA
                }
                holder.setItemsClickable(selected)

                // Listeners are attached only after all state is set and capture this row's
                // device, so they act on the device now shown.
                holder.binding.item.apply {
                    setTrailingCheckboxChangeListener { _, isChecked ->
                        if (selectionMode && !isChecked) {
                            listeners.forEach { it.onItemChanged(data) }
                        } else {
                            listeners.forEach { it.onItemAdded(data) }
                        }
                    }
                    setTrailingIconButtonClick {
                        listeners.forEach { it.onItemAdded(data) }
                    }
                }

                enabledStates[id] = selected
            }
            is WarningHolder -> {
                val item = items[position] as RoomHeader
                // A header with an empty id shows the shared "without group" string instead of its
                // own title.
                holder.binding.serverAvailabilityText.text = if (item.id.isEmpty())
                    holder.binding.root.resources.getString(R.string.without_group)
                else item.title
            }
            is CriticalHolder -> {
                val data = items[position] as SectionTitle
                holder.binding.subtitleView.text = data.text
            }
            is ListHolder -> {
                val action = addDevicesAction
                holder.binding.button.setOnClickListener {
                    action?.invoke()
                }

                holder.binding.button.setText(holder.binding.root.context.getString(R.string.add_devices))

                holder.binding.button.setPaddingRelative(0, 0, 0, 0)
            }
        }
    }

    /**
     * Each branch builds its binding by hand; when a required child view is absent it throws
     * NullPointerException naming that view's resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.layout_device_rooms_new, parent, false)
                val root = view as LinearLayout
                val item = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.deviceItem)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.deviceItem)
                    )
                CheckboxListHolder(ListRowBinding(root, root, item, 1))
            }
            1 -> {
                val view = inflater.inflate(R.layout.layout_rooms_title_new, parent, false)
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.title)
                    )
                val root = view as FrameLayout
                WarningHolder(ServerStatusBinding(root, title, 1))
            }
            3 -> {
                val view = inflater.inflate(R.layout.feature_settings_item_devices_title, parent, false)
                    ?: throw NullPointerException("rootView")
                val textView = view as TextView
                CriticalHolder(GuardZoneHeaderBinding(textView, textView, 1))
            }
            else -> {
                val view = inflater.inflate(R.layout.layout_change_devices_new, parent, false)
                val button = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.addDevices)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.addDevices)
                    )
                val root = view as LinearLayout
                ListHolder(ButtonPlainRowBinding(root, button, 1))
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(itemDecoration)
    }

    /**
     * Both sentinels are plain Any instances that equal only themselves, so no list element or
     * payload can be mistaken for them.
     */
    companion object {
        private const val ENABLED_ALPHA = 1f
        private const val DISABLED_ALPHA = 0.5f

        /** Last item of the list, shown as the add-devices row. */
        private val SECTION_TOKEN = Any()

        /** Payload that only refreshes the enabled state of a device row. */
        val PAYLOAD_ENABLED = Any()
    }
}
