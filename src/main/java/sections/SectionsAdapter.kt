/*
 * Backs a RecyclerView in one of four modes stored in viewType, and the untyped fields content and
 * entries hold different things in each mode, so every read casts them to the type that mode
 * placed there. In mode 0, setItems flattens header-and-items pairs into content and records each
 * section's index range in entries. Binding then uses the first range to give the first header its
 * own top margin. In mode 2, entries holds the options, content holds the result listener, and
 * selectedPosition decides which radio button is checked. In modes 1 and 3, content holds the
 * rows.
 */
package sections

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ItemChangeListener
import sections.StateOptionClickListener
import app.cytador.HubItem
import app.cytador.SheetViewHolder
import app.helpers.AppHelper
import app.targetcache.AppHelpers
import app.ui.binding.GuardZoneHeaderBinding
import app.ui.binding.ModeItemBinding
import sections.HubItemClickListener as ActionClickListener
import app.ui.widgets.ListItemHeader
import dispatch.AppUtils
import common.StringFormatter
import org.cyberix.android.app.smart_home.ui.activity.scripts.BindingViewHolder2
import org.cyberix.android.app.smart_home.ui.activity.scripts.OnResultListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptItemListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptPhrase
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.StateOptionItem
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem

/**
 * Адаптер с несколькими режимами, выбираемыми [viewType]:
 * `0` — секции из заголовков комнат [RoomHeaderRow] и элементов [ListItem];
 * `1` — элементы сценариев [ScriptPhrase];
 * `2` — варианты выбора [StateOptionItem] с радиокнопкой;
 * `3` — элементы [HubItem] с радиокнопкой.
 */
class SectionsAdapter private constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any type other than 2 falls back to mode 0 with a first-header indent of 30, and content and
     * entries share one empty list until setItems replaces both.
     */
    constructor(type: Int, marker: Byte) : this() {
        this.viewType = type
        if (type == 2) {
            this.entries = ArrayList<Any>()
            // A value of -1 matches no position, so no option shows as checked until
            // selectPosition runs.
            this.selectedPosition = -1
        } else {
            this.viewType = 0
            this.selectedPosition = 30
            this.content = emptyList<Any>()
            this.entries = this.content
        }
    }

    /**
     * The value becomes the first header's top margin in dp and is read when header holders are
     * created.
     */
    constructor(defaultSelectedItem: Int = 30) : this() {
        this.viewType = 0
        this.selectedPosition = defaultSelectedItem
        this.content = emptyList<Any>()
        this.entries = this.content
    }

    constructor(listener: ScriptItemListener) : this() {
        this.viewType = 1
        this.selectedPosition = -1
        // In this mode the listener is kept in entries, while the rows live in content.
        this.entries = listener
        this.content = ArrayList<Any>()
    }

    constructor(
        items: List<HubItem>,
        fooCursor: Int,
        cb: (HubItem) -> Unit,
    ) : this() {
        // Mode 3 keeps the rows in content, the initially checked row index in selectedPosition
        // and the callback in entries.
        this.viewType = 3
        this.content = ArrayList<HubItem>(items)
        this.selectedPosition = fooCursor
        this.entries = cb
    }

    /**
     * Values outside 0 to 2 are handled as mode 3 by every when below, except getItemViewType,
     * which treats them like modes 1 and 2.
     */
    var viewType: Int = 0
    /**
     * Holds the flattened rows in mode 0, the listener in mode 2 and the row list in modes 1 and
     * 3.
     */
    @JvmField
    var content: Any? = null
    /**
     * Holds the section index ranges in mode 0, the option list in mode 2, and the listener or
     * callback in modes 1 and 3.
     */
    var entries: Any? = null

    /** Выбранная позиция; в режиме `0` — отступ заголовка первой секции. */
    @JvmField
    var selectedPosition: Int = 0

    fun selectPosition(sensorType: Int?) {
        val list = this.entries as ArrayList<StateOptionItem>
        // A sensorType that matches no option gives -1 and leaves every radio unchecked, while
        // null selects the first option; for example, options with values 5, 7 and 9 and a
        // sensorType of 7 select index 1.
        val index = if (sensorType != null) {
            list.indexOfFirst { it.id == sensorType }
        } else {
            0
        }

        this.selectedPosition = index
        // Every row is rebound, not just the old and new choice, because each option's click
        // listener captures selectedPosition at bind time and would otherwise keep the stale
        // value.
        notifyItemRangeChanged(0, list.size)
    }

    fun setItems(items: List<Any>) {
        when (this.viewType) {
            0 -> {
                // For example, sections [H1: a, b] and [H2: c] flatten to [H1, a, b, H2, c] with
                // ranges 0 until 3 and 3 until 5; the capacity of four rows per section only
                // presizes the list.
                val sectionStarts = ArrayList<IntRange>(items.size)
                val flattenedItems = ArrayList<Any>(items.size * 4)
                for (section in items as List<Pair<RoomHeaderRow, List<ListItem>>>) {
                    val startIndex = flattenedItems.size
                    flattenedItems.add(section.first)
                    section.second.forEach { flattenedItems.add(it) }
                    val endIndexExclusive = flattenedItems.size
                    sectionStarts.add(startIndex until endIndexExclusive)
                }
                this.content = flattenedItems
                this.entries = sectionStarts
                // A full refresh is used because both the flattened positions and the ranges are
                // rebuilt from scratch.
                notifyDataSetChanged()
            }
            else -> {
                val holder = (if (this.viewType == 2) this.entries else this.content) as ArrayList<Any>
                // The existing list is cleared and refilled in place, so the field holding the rows
                // keeps the same list object.
                holder.clear()
                holder.addAll(items)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = when (viewType) {
        0 -> (this.content as List<*>).size
        1 -> (this.content as ArrayList<*>).size
        2 -> (this.entries as ArrayList<*>).size
        else -> (this.content as ArrayList<*>).size
    }

    override fun getItemViewType(position: Int): Int = when (viewType) {
        // Mode 0 reports 0 for headers and 1 for items, which onCreateViewHolder receives as its
        // viewType parameter; other modes use the single default type.
        0 -> when ((content as List<ListRow>)[position]) {
            is RoomHeaderRow -> 0
            is ListItem -> 1
            else -> throw NoWhenBranchMatchedException()
        }
        else -> super.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        when (this.viewType) {
            2 -> {
                val itemAnimator = recyclerView.itemAnimator
                val simpleItemAnimator = (itemAnimator as? SimpleItemAnimator)
                if (simpleItemAnimator != null) {
                    // Turning off change animations keeps the radio rows from cross-fading each
                    // time selectPosition rebinds all of them.
                    simpleItemAnimator.supportsChangeAnimations = false
                    return
                } else {
                    return
                }
            }
            else -> return
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> setLabelsAndSensors(holder, position)

            1 -> {
                val holder2 = holder as ScriptViewHolder
                val item: ScriptPhrase = (this.content as ArrayList<ScriptPhrase>).get(position)
                val listItem = holder2.listItem
                holder2.item = item
                holder2.updateAppearance()

                listItem.setHeader(ListItemHeader(item.description))
                AppHelper.setLeadingIconWithBackground(listItem, item.index)
                // The first child of the leading frame is tinted only when it is an ImageView, and
                // an empty frame or any other view is left untouched.
                val frameLayout = listItem.findViewById<FrameLayout>(R.id.leading)
                if (frameLayout != null && frameLayout.childCount != 0) {
                    val childAt = frameLayout.getChildAt(0)
                    val imageView = if (childAt is ImageView) childAt else null
                    if (imageView != null) {
                        imageView.imageTintList = ColorStateList.valueOf(
                            holder2.itemView.context.getColor(R.color.icon_secondary),
                        )
                    }
                }
                AppHelper.setTrailingIconRes(listItem, R.drawable.ic_arrow_chevron_chevron_right)
                AppHelper.setTrailingIconTint(listItem, R.color.icon_secondary)
            }

            2 -> {
                val holder2 = holder as BindingViewHolder2
                val item: StateOptionItem = (this.entries as ArrayList<StateOptionItem>).get(position)
                val selectedPosition = this.selectedPosition
                // In this mode the listener lives in content, while the options are in entries.
                val listener = this.content as OnResultListener

                val listItem = holder2.binding.secondItem
                listItem.setHeader(ListItemHeader(item.title))
                val iconRes = item.iconRes
                // An icon resource of 0 means no icon, so the leading icon is left unset.
                if (iconRes != 0) {
                    AppHelper.setLeadingIconRes(listItem, iconRes)
                    AppHelper.setLeadingIconTint(listItem, R.color.icon_secondary)
                }
                val hint = item.hint
                if (hint != null) {
                    listItem.setHint(hint)
                }
                AppHelper.setTrailingRadioChecked(listItem, position == selectedPosition)
                AppUtils.disableRadioButtons(listItem)
                // The listener receives the position and the selection as they were at bind time,
                // which is why selectPosition rebinds every row.
                listItem.setOnClickListener(StateOptionClickListener(position, selectedPosition, listener, item))
            }

            else -> {
                val holder2 = holder as SheetViewHolder
                val item: HubItem = (this.content as ArrayList<HubItem>).get(position)
                // The row is compared against the index given at construction, so an index outside
                // the list leaves every radio unchecked.
                val checked = position == this.selectedPosition

                val listItem = holder2.binding.secondItem
                listItem.setHeader(ListItemHeader(item.title))
                listItem.setHeaderMultiline(false)
                AppHelper.setTrailingRadioChecked(listItem, checked)
                AppHelpers.disableRadioButtons(listItem)
                holder2.itemView.setOnClickListener(
                    ActionClickListener(this, holder2),
                )
            }
        }
    }

    private fun setLabelsAndSensors(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = (this.content as List<ListRow>).get(position)) {
            is RoomHeaderRow -> {
                val headerHolder = holder as HeaderViewHolder
                val binding = headerHolder.binding
                // Первый заголовок получает отступ из конструктора, остальные — 24dp
                val topMarginDp = if (isFirstItem(position)) headerHolder.indent else 24
                val root = binding.root
                val density = root.resources.displayMetrics.density
                val params = root.layoutParams as? ViewGroup.MarginLayoutParams
                if (params != null) {
                    // The margin is set only when the layout params support margins, and the
                    // product is truncated: at a density of 2.0 an indent of 30 gives 60px and the
                    // other headers get 48px.
                    params.topMargin = (topMarginDp * density).toInt()
                }
                // An empty id marks items with no group, which are shown under a fixed string
                // resource instead of the stored title.
                binding.titleView.text = if (item.id.length == 0) {
                    root.context.getString(R.string.without_group)
                } else {
                    item.title
                }
            }
            is ListItem -> {
                val itemHolder = holder as ItemViewHolder
                val listItem = itemHolder.listItem
                listItem.setHeader(ListItemHeader(item.title))
                listItem.setHint(item.hint)
                listItem.setHintColor(R.color.text_secondary)
                AppHelper.setLeadingIconRes(listItem, item.icon)
                // Флаг на время установки состояния, чтобы не сработал обработчик изменения
                itemHolder.isBinding = true
                AppHelper.setTrailingSwitchChecked(listItem, item.isChecked)
                itemHolder.isBinding = false
                // The change listener is attached after the state is set, so during
                // setTrailingChecked a listener left on this recycled holder by an earlier bind is
                // still active, and the isBinding flag guards against it.
                AppHelper.setTrailingSwitchChangeListener(listItem, ItemChangeListener(itemHolder, 10, item))
                itemHolder.binding.root.setOnClickListener(SectionItemClick(itemHolder))
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun isFirstItem(position: Int): Boolean {
        // Once setItems has run, the first range starts at 0, so only position 0 counts as first;
        // before that, entries is an empty list and no header qualifies.
        val section = (entries as List<IntRange>).firstOrNull()
        return section?.first == position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // The outer when chooses by adapter mode and the inner one by the row type from
        // getItemViewType, whose parameter shadows the field of the same name.
        return when (this.viewType) {
            0 -> {
                when (viewType) {
                    // Header holders receive selectedPosition as an Int value when they are
                    // created, so a later change to it does not reach holders already built.
                    0 -> HeaderViewHolder(
                        binding = GuardZoneHeaderBinding.inflateGuardZoneHeader(inflater, parent),
                        indent = this.selectedPosition,
                    )
                    else -> {
                        // A null inflation result becomes a NullPointerException naming rootView
                        // instead of failing at the cast.
                        val view = inflater.inflate(R.layout.item_service_settings_device_ds, parent, false)
                            ?: throw NullPointerException("rootView")
                        val listItem = view as CyberixListItem
                        ItemViewHolder(ModeItemBinding(listItem, listItem, 3))
                    }
                }
            }
            1 -> ScriptViewHolder(this, StringFormatter.inflate(parent, R.layout.item_camera_analytics, parent, false))
            2 -> BindingViewHolder2(ModeItemBinding.inflateModeItem(inflater, parent))
            else -> {
                val view = StringFormatter.inflate(parent, R.layout.bottom_sheet_hub_item_new, parent, false)
                    ?: throw NullPointerException("rootView")
                val listItem = view as CyberixListItem
                SheetViewHolder(ModeItemBinding(listItem, listItem, 0))
            }
        }
    }
}
