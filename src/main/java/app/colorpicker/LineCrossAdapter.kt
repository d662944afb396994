/*
 * Backs a RecyclerView of coloured line entries, drawn either as numbered list rows with a colour
 * dot and trash icon or as round colour squares. The caller fills items, then sets selectedId and
 * editable, and those two setters notify only the rows whose look depends on them. Each bind reads
 * the adapter's current state, and clicks report the item's id rather than its position.
 */
package app.colorpicker

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.AppUtils
import app.helpers.AppHelper
import app.targetcache.AppHelpers
import app.ui.widgets.ContentType
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R

class LineCrossAdapter(
    val onRemove: Function1<Int, Unit>,
    @JvmField
    val onItemClick: Function1<Int, Unit>,
    @param:StringRes val titleRes: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list notifies nothing by itself. Ids in it must be unique because getItemId
     * also uses them as stable RecyclerView ids.
     */
    var items: List<LineCrossItem> = emptyList()
    /**
     * The setter rebinds only the rows holding the old and the new id, which it finds by scanning
     * items. An unchanged value returns at once, and an id missing from items is stored without
     * any notification. Moving from 3 to 5, for example, rebinds the two rows whose ids are 3 and
     * 5.
     */
    var selectedId: Int? = null
        set(id) {
            val oldId = field
            if (oldId == id) return
            field = id

            if (oldId != null) {
                val oldIndex = items.indexOfFirst { it.id == oldId }
                if (oldIndex != -1) notifyItemChanged(oldIndex)
            }

            if (id != null) {
                val newIndex = items.indexOfFirst { it.id == id }
                if (newIndex != -1) notifyItemChanged(newIndex)
            }
        }
    /**
     * Only getItemViewType reads this, so a change affects rows created afterwards, and it
     * notifies nothing.
     */
    var showFooter = false
    /**
     * The setter rebinds every row because the trash click handler captures editability at bind
     * time. Without the rebind, existing rows would keep acting on the previous value.
     */
    var editable = true
        set(value) {
            if (field == value) return
            field = value
            if (items.isNotEmpty()) {
                notifyItemRangeChanged(0, items.size)
            }
        }

    /**
     * Rows of either editor: cross lines as they are, perimeter polygons as rows in id order
     * (AppHelpers.toTrackedObjects). The whole list is redrawn.
     */
    fun submitList(rows: List<*>?) {
        val list = rows.orEmpty()
        items = if (list.firstOrNull() is PolygonItem) {
            AppHelpers.toTrackedObjects(list.filterIsInstance<PolygonItem>())
        } else {
            list.filterIsInstance<LineCrossItem>()
        }
        notifyDataSetChanged()
    }

    /** Whether a tap on a row's trash icon removes the row. */
    fun setItemsRemovable(removable: Boolean) {
        editable = removable
    }

    override fun getItemCount(): Int = items.size

    /**
     * The item id is widened to Long and, together with setHasStableIds in init, lets rows keep
     * their identity when the list changes.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type. It is 1, the square layout, only when showFooter is
        // set and items is not empty; otherwise it is 0 for list rows.
        return if (showFooter && items.isNotEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when (holder) {
            is ListItemViewHolder -> {
                val isEditable = editable
                val isSelected = item.id == selectedId
                with(holder) {
                    // The header number is one-based, so position 0 fills the titleRes format with
                    // 1.
                    listItem.setHeader(
                        ListItemHeader(
                            text = itemView.resources.getString(
                                presenter.titleRes,
                                position + 1
                            )
                        )
                    )

                    itemView.findViewById<TextView>(R.id.header).setTextColor(
                        itemView.context.getColor(
                            if (isSelected) R.color.text_brand else R.color.text
                        )
                    )

                    val circle = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(itemView.context.getColor(item.color))
                    }
                    listItem.setLeadingItem(ContentType.ICON)
                    (listItem.leadingView as? ImageView)?.setImageDrawable(circle)
                    itemView.findViewById<ImageView>(R.id.leading)?.run {
                        val params = layoutParams
                        // The leading colour dot is resized to 24 dp in both width and height.
                        val sizePx24 = AppUtils.dpToPixels(24, itemView.context)
                        params.width = sizePx24
                        params.height = sizePx24
                        layoutParams = params
                    }
                    AppHelper.setTrailingIconRes(listItem, R.drawable.ic_unsorted_trash_bin)
                    AppHelper.setTrailingIconTint(listItem, R.color.icon_secondary)
                    // The trash icon shows only when more than one item exists, so a single
                    // remaining line has no visible remove button.
                    AppHelper.setTrailingIconVisible(listItem, presenter.items.size > 1)
                    listItem.setIsSecondary(true)
                    if (isSelected) {
                        listItem.setItemBackgroundRes(R.drawable.feature_camera_bg_line_cross_item_active)
                    }
                    // Editability is taken at bind time, not at click time
                    val onTrailingClick = { if (isEditable) presenter.onRemove(item.id) }
                    (listItem.trailingView as? ImageView)?.setOnClickListener { onTrailingClick() }
                    // Row clicks fire whether or not the adapter is editable; only removal is
                    // gated.
                    listItem.setOnItemClickListener { presenter.onItemClick(item.id) }
                }
            }

            is SquareColorHolder -> {
                val isSelected = item.id == selectedId

                with(holder) {
                    val colorRes = item.color
                    val context = itemView.context
                    // item.selectedColor is used directly as a colour value, while item.color is a
                    // resource id resolved through the context.
                    val fillColor = if (isSelected) item.innerColor else context.getColor(colorRes)
                    colorCircle.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(fillColor)
                    }

                    // Selected square gets a brand-coloured ring around it
                    if (!isSelected) {
                        root.background = null
                    } else {
                        val rootContext = root.context
                        root.background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.TRANSPARENT)
                            // The ring width is 1.5 dp truncated to whole pixels; at 3 px per dp
                            // that gives 4.5, drawn as 4 px.
                            setStroke(
                                (AppUtils.dpToPixels(1, rootContext) * 1.5f).toInt(),
                                rootContext.getColor(R.color.border_brand)
                            )
                        }
                    }

                    // When the square is selected, the inner circle paints the base resource
                    // colour over the selectedColor fill; otherwise its background is cleared.
                    if (!isSelected) {
                        innerCircle.background = null
                    } else {
                        val innerContext = innerCircle.context
                        innerCircle.background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(innerContext.getColor(colorRes))
                        }
                    }
                    root.setOnClickListener { adapter.onItemClick(item.id) }
                }
            }
        }
    }

    /**
     * View type 0 inflates the list row and any other value inflates the square, and both holders
     * receive this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            ListItemViewHolder(
                this,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.line_cross_item_line, parent, false)
            )
        } else {
            SquareColorHolder(
                this,
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.line_cross_item_square, parent, false)
            )
        }

    init {
        // Stable ids make RecyclerView use getItemId. The flag can't be changed once observers are
        // registered, which is why it is set in init.
        setHasStableIds(true)
    }
}
