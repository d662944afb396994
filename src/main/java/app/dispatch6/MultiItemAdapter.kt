/*
 * Drives four different RecyclerView lists from one adapter. The behaviour is picked by a mode
 * that is fixed by whichever secondary constructor is used: camera tariff slots with optional room
 * headers (0), tariff cards (1), house rooms (2) and wizard bottom-sheet entries (3). Items are
 * held as untyped Any? and cast per mode in getItemViewType, onCreateViewHolder and
 * onBindViewHolder, so a list must only hold the type its mode expects. The callback is likewise
 * kept as Any and cast back to its constructor type when click listeners are attached. In mode 0
 * the list is filled through updateItems, while the other modes take items from the constructor or
 * from assigning the public items property.
 */
package app.dispatch6

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera3.CacheStreamCallback
import app.dispatch3.ClickDispatcher
import app.dispatch4.TaggedDispatcher
import app.hub.models.HouseRoom
import app.ui.listeners.HouseRoomClick as UiCallback
import app.ui.widgets.ListItemHeader
import app.viewholder.ItemViewHolder
import clicks.ItemClickListener
import feature.settings.group.ListItemHolder
import app.payment.TariffTexts.formatCameraTariff
import app.payment.TariffTexts.formatTariffDuration
import app.payment.TariffTexts.formatTariffPrice
import drawables.DrawableUtils
import listitems.isTrailingIconVisible
import listitems.leadingDrawableResId
import listitems.leadingDrawableResWithBg
import listitems.leadingDrawableTintRes
import listitems.trailingDrawableResId
import listitems.trailingIconTintRes
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters.WizardBottomSheetAdapter
import org.cyberix.android.app.smart_home.ui.activity.tariff.model.SlotsByRoomType
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffItemBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffSlotItemBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffSlotItemRoomBinding
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit
import app.tariff.SlotWithRoomUi
import app.util2.setGradientText
import views.ViewUtils

/**
 * The private constructor is reached only through the four secondary constructors, so mode and the
 * runtime type of callback always match. editMode is a var because updateItems overwrites it; mode
 * 2 reads it when creating holders, and the other modes read it while binding.
 */
class MultiItemAdapter private constructor(val mode: Int, var items: List<Any?>, val callback: Any, var editMode: Boolean)  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Tariff card list (mode 1); editMode here switches the card button between the choice label
     * and the connect label.
     */
    constructor(callback: TaggedDispatcher, editMode: Boolean) : this(1, emptyList(), callback, editMode)
    /**
     * Camera slot list (mode 0); it starts with a mutable ArrayList because updateItems clears and
     * refills that same object.
     */
    constructor(callback: CacheStreamCallback) : this(0, ArrayList<Any?>(), callback, false)
    /**
     * Wizard bottom-sheet list (mode 3); editMode starts true, which hides the trailing chevron
     * and shows the script hints.
     */
    constructor(callback: ScriptBottomSheetFragment, items: List<Any?>) : this(3, items, callback, true)
    /**
     * House room list (mode 2); editMode starts true, so room rows are created clickable with a
     * chevron.
     */
    constructor(callback: UiCallback) : this(2, ArrayList<Any?>(), callback, true)

    /**
     * Only modes 0 and 3 produce distinct view types; modes 1 and 2 fall back to the default type
     * and each use a single holder kind.
     */
    override fun getItemViewType(position: Int) : Int = when(mode) {
        // Type 1 marks a room header row and type 0 marks a slot row; onCreateViewHolder maps
        // these two numbers to the matching bindings.
        0 -> if((items[position] as SlotWithRoomUi).type == SlotsByRoomType.TYPE_ROOM) 1 else 0
        // In mode 3 the view type is the layout resource id itself, so onCreateViewHolder can
        // inflate it directly without a second lookup.
        3 -> if((items[position] as WizardBottomSheetAdapter.EAdapterItem).let { it == WizardBottomSheetAdapter.EAdapterItem.CLOUD_SCRIPT || it == WizardBottomSheetAdapter.EAdapterItem.LOCAL_SCRIPT }) R.layout.layout_icon_text_item else R.layout.bottom_sheet_wizard_item_new
        else -> super.getItemViewType(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newList: ArrayList<SlotWithRoomUi>, editMode: Boolean) {
        this.editMode = editMode
        var _items: List<SlotWithRoomUi> = newList

        // In edit mode a room header is put in front of every run of slots from one room
        if(editMode) {
            val tmp = mutableListOf<SlotWithRoomUi>()
            // lastIndex >= 0 needs at least one slot; with an empty list no headers are added,
            // a log line is written and the list is shown as given.
            if(newList.lastIndex >= 0) {
                // The first slot always opens a run, so its header is added before the loop
                // starts; the loop then skips index 0 to avoid adding that slot twice.
                tmp.add(SlotWithRoomUi("",newList[0].roomName,"","","",SlotsByRoomType.TYPE_ROOM))
                tmp.add(newList[0])
                newList.forEachIndexed { index, slot ->
                    if (index > 0) {
                        // A header is added only when the room changes from the previous slot, so
                        // a room that appears again later, after another room, gets a second
                        // header.
                        if (slot.roomName != newList[index - 1].roomName) {
                            tmp.add(SlotWithRoomUi("",slot.roomName,"", "", "",SlotsByRoomType.TYPE_ROOM))
                        }
                        tmp.add(slot)
                    }
                }
                _items = tmp
            }else Logger3.log("low size of list for modify")
        }
        // The cast requires items to be the ArrayList from the CacheStreamCallback constructor;
        // the existing list object is cleared and refilled, not replaced.
        val slotItems = items as ArrayList<Any?>
        slotItems.clear()
        slotItems.addAll(_items)
        // The whole list is refreshed because header rows can shift every position, so item-level
        // notifications would not line up.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each mode inflates its own holder type, and onBindViewHolder casts holders on the assumption
     * that they came from this matching branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(mode) {
        0 -> {
            val inflater = LayoutInflater.from(parent.context)
            // viewType 0 and 1 come from getItemViewType for mode 0; any other value raises a
            // RuntimeException.
            if (viewType == 0) InvoiceItemHolder(LayoutTariffSlotItemBinding.inflate(inflater, parent, false))
            else if (viewType == 1) OrderItemHolder(LayoutTariffSlotItemRoomBinding.inflate(inflater, parent, false))
            else throw RuntimeException("TariffSlotsAdapter error: unknown type")
        }
        1 -> MarketButtonHolder(LayoutTariffItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // The mode 2 row look is fixed when the holder is created, from editMode at that moment.
        // The trailing chevron and clickability therefore follow the editMode that was current
        // when the view was inflated, not at each bind.
        2 -> ListItemHolder(this, (LayoutInflater.from(parent.context).inflate(R.layout.item_house_room, parent, false) as CyberixListItem).apply {
            setItemBackgroundRes(R.drawable.feature_settings_hubs_bg_device_room_border)
            if(editMode) {
                trailingDrawableResId = R.drawable.ic_arrow_chevron_chevron_right
                trailingIconTintRes = R.color.icon_secondary
            }else {
                // Outside edit mode the trailing view is hidden and the row is made neither
                // clickable nor focusable, so room rows act as plain labels.
                findViewById<View>(R.id.trailing)?.isVisible = false
                isClickable = false
                isFocusable = false
            }
        })
        else -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    /**
     * Binds by mode, casting both the item and the holder to the types that mode uses. Every row
     * that can be clicked gets a new listener that carries the callback, an integer code and the
     * bound item or position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(mode) {
            // Header rows only show the room name; slot rows show the entity name and get a click
            // listener.
            0 -> if(holder is OrderItemHolder) {
                val topSlot = items[position] as SlotWithRoomUi
                holder.binding.tariffCameraTopRoom.text = topSlot.roomName
            } else if (holder is InvoiceItemHolder) {
                val item = items[position] as SlotWithRoomUi
                holder.binding.apply {
                    tariffCameraTitle.text = item.entityName
                    // Outside edit mode there are no header rows, so each slot row shows its own
                    // room line instead.
                    if (!editMode) {
                        tariffCameraRoom.isVisible = true
                        tariffCameraRoom.text = item.roomName
                    } else tariffCameraRoom.isVisible = false

                    // A tap passes the slot's id to the CacheStreamCallback.
                    root.setOnClickListener(SlotClickListener(callback as CacheStreamCallback, item))
                }}
            1 -> {
                val tariffHolder = holder as MarketButtonHolder
                val tariffs = items
                val listener = callback as TaggedDispatcher
                val isChoice = editMode
                val itemView = tariffHolder.itemView
                val binding = tariffHolder.binding

                // The bounds check guards against binding after items has shrunk; a position out
                // of range leaves the card as it was bound before.
                if (tariffs.isNotEmpty() && position < tariffs.size) {
                    val item = tariffs[position] as Tariff
                    val nameStyle = item.style
                    binding.badge.isVisible = nameStyle?.findBadge(BadgeType.TARIFF_NAME_BADGE) != null
                    if (nameStyle != null) {
                        // Each badge is styled only when the tariff has a style and that style has
                        // a badge of the given type, which gives gradient text and an 8-radius
                        // gradient background.
                        val badge = nameStyle.findBadge(BadgeType.TARIFF_NAME_BADGE)
                        if (badge != null) {
                            val tariffBadge = binding.badge
                            tariffBadge.binding.title.setGradientText(badge.title, badge.titleColorStart, badge.titleColorEnd)
                            CyberixTariffButton.setGradientBackground(
                                binding.badge,
                                badge.backgroundColorStart,
                                badge.backgroundColorEnd,
                                8,
                                true
                            )
                        }
                    }
                    val durationStyle = item.style
                    binding.durationBadge.isVisible = durationStyle?.findBadge(BadgeType.DURATION_BADGE) != null
                    if (durationStyle != null) {
                        val badge3 = durationStyle.findBadge(BadgeType.DURATION_BADGE)
                        if (badge3 != null) {
                            val durationBadge = binding.durationBadge
                            durationBadge.binding.title.setGradientText(badge3.title, badge3.titleColorStart, badge3.titleColorEnd)
                            CyberixTariffButton.setGradientBackground(
                                binding.durationBadge,
                                badge3.backgroundColorStart,
                                badge3.backgroundColorEnd,
                                8,
                                true
                            )
                        }
                    }

                    val root = binding.root
                    val connectButton = binding.connectTariffButton
                    val advantages = binding.advantages

                    // The card background is a gradient between the tariff's two colours with
                    // radius 16; the same two colours are used later for the button text.
                    ViewUtils.applyGradientBackground(root, item.backgroundColorStartColor, item.backgroundColorEndColor, 16, true, null, 0)

                    val res = root.resources

                    binding.price.setText(
                        formatTariffPrice(
                            res,
                            item
                        )
                    )

                    val p = item.firstPrice
                    // A duration is shown only when a first price exists, its unit is not ENDLESS
                    // and the tariff is not a demo.
                    if (p != null && p.durationUnit != TariffDurationUnit.ENDLESS && !item.isDemo) {
                        binding.duration.setText(formatTariffDuration(res, p, true))
                    } else binding.duration.setText("")

                    binding.description.text = item.description
                    // The advantages list gets a new adapter and layout manager on each bind, and
                    // the decoration uses mode 0, giving 16 below each advantage.
                    advantages.adapter = AdvantagesAdapter(item.advantages?.inList ?: emptyList())
                    advantages.layoutManager = LinearLayoutManager(itemView.context)
                    if (advantages.itemDecorationCount == 0) advantages.addItemDecoration(SpacingItemDecoration(16, 0))

                    val cameras = item.cameraSlots
                    // A tariff without camera slots is shown with a count of 0.
                    val countText = cameras?.totalCount ?: 0
                    binding.availableCameras.text = formatCameraTariff(countText, root.resources)

                    // editMode picks the button label: the choice string when true, the connect
                    // string otherwise.
                    val buttonText: String = if (isChoice) itemView.context.resources.getString(R.string.string_choice) else itemView.context.resources.getString(R.string.to_connect_string2)
                    connectButton.setGradientText(buttonText, item.backgroundColorStartColor, item.backgroundColorEndColor)
                    // No click is bound: the purchase listener of this mode (the merged ActionClickListener,
                    // code 6) exists nowhere, and nothing creates this mode (the tariff list is TariffsAdapter).
                }
            }
            2 -> {
                val holder5 = holder as ListItemHolder
                val room = items[position] as HouseRoom

                holder5.item.header = ListItemHeader(room.title)

                val presenter = holder5.presenter
                // Room rows get a click listener, passing the room with code 9, only when the
                // holder's presenter reports edit mode, which matches the clickability set when
                // the holder was created.
                if (presenter.editMode) {
                    holder5.item.setOnClickListener(
                        ItemClickListener(
                            presenter,
                            9,
                            room
                        )
                    )
                }

            }
            else -> {
                val wizardHolder = holder as ItemViewHolder

                val item = items[position] as WizardBottomSheetAdapter.EAdapterItem

                with(wizardHolder.binding) {
                    val ctx = context

                    // This is the reverse of mode 2: in edit mode the wizard rows hide the
                    // trailing icon, and otherwise they show a secondary-tinted chevron.
                    if (editMode) {
                        isTrailingIconVisible = false
                    } else {
                        trailingDrawableResId = R.drawable.ic_arrow_chevron_chevron_right
                        trailingIconTintRes = R.color.icon_secondary
                    }

                    // DEVICE and ROOM always show a hint; the two script entries show a hint and,
                    // for cloud scripts, a different title only in edit mode. Any other entry
                    // keeps whatever header and hint the recycled view already had.
                    when(item) {
                        WizardBottomSheetAdapter.EAdapterItem.DEVICE -> {
                            header = ListItemHeader(ctx.getString(R.string.device))
                            hint = ctx.getString(R.string.wizard_subtitle_device2)
                            leadingDrawableResId = R.drawable.ic_energy_bulb
                        }//Устройство
                        WizardBottomSheetAdapter.EAdapterItem.ROOM -> {
                            header = ListItemHeader(ctx.getString(R.string.group_string))
                            hint = ctx.getString(R.string.wizard_subtitle_room)
                            leadingDrawableResId = R.drawable.ic_layout_header_side_content
                        }//Группа
                        WizardBottomSheetAdapter.EAdapterItem.CLOUD_SCRIPT -> {
                            header = ListItemHeader(ctx.getString(if(editMode) R.string.string_regular_script else R.string.string_script))
                            hint = if(editMode) ctx.getString(R.string.string_cloud_script_hint) else null
                        }//Регулярный скрипт
                        WizardBottomSheetAdapter.EAdapterItem.LOCAL_SCRIPT -> {
                            header = ListItemHeader(ctx.getString(R.string.string_local_script))
                            hint = if(editMode) ctx.getString(R.string.string_local_script_hint) else null
                        }//Локальный скрипт
                        else -> {}
                    }

                    // Script entries get a leading icon on a circular background with a brand tint
                    // and a brand-secondary background tint; every other entry just gets an azure
                    // tint on its leading drawable.
                    if (item == WizardBottomSheetAdapter.EAdapterItem.CLOUD_SCRIPT || item == WizardBottomSheetAdapter.EAdapterItem.LOCAL_SCRIPT) {
                        leadingDrawableResWithBg = if(item == WizardBottomSheetAdapter.EAdapterItem.CLOUD_SCRIPT) R.drawable.ic_media_circle_play else R.drawable.ic_connection_wifi_signal_slash
                        // The tint is applied only when the leading container already holds a
                        // child view and that first child is an ImageView; otherwise the circle
                        // background is skipped as well.
                        findViewById<FrameLayout>(R.id.leading)?.apply leading@{
                            if (childCount > 0) {
                                (getChildAt(0) as? ImageView)?.apply {
                                    imageTintList = ColorStateList.valueOf(ctx.getColor(R.color.icon_brand))

                                    this@leading.background = DrawableUtils.getDrawable(R.drawable.bg_leading_icon_circle, ctx)
                                    this@leading.backgroundTintList = null
                                    this@leading.backgroundTintList = ColorStateList.valueOf(ctx.getColor(R.color.bg_accent_brand_secondary))
                                }
                            }
                        }
                    }
                    else leadingDrawableTintRes = R.color.azure_primary
                }

                // The position is captured at bind time and handed with code 4 and this adapter to
                // ClickDispatcher.
                wizardHolder.itemView.setOnClickListener(ClickDispatcher(position,4,this))
        }
        }
    }
}
