/*
 * Shows a RecyclerView list in one of two fixed modes chosen at construction. The no-argument
 * constructor gives icon-and-title rows built from ContentWrapper items. The constructor taking a
 * ListHost gives script property rows built from Row items. The mode decides which layout
 * onCreateViewHolder inflates and how onBindViewHolder casts both the holder and the item, so
 * every row in one adapter has the same form and the viewType argument is never consulted. Items
 * enter only through addItem, which appends and then rebinds the whole list.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import adapters.ListHost
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import drawables.DrawableUtils
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import app.ui.widgets.ListItemHeader

class ScriptListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Binding casts each element to the type of the current mode: Row in property mode,
     * ContentWrapper in icon mode.
     */
    val items: MutableList<Any> = mutableListOf()
    private var host: ListHost? = null

    /**
     * Icon mode's tap target (StepFirstFragment's ScriptStepNavigator or StepActionHandler):
     * ScriptViewHolder2's click hands it the tapped ContentWrapper.
     */
    var listener: OnSelectListener? = null

    /** 0 — строки свойств скрипта, 1 — элементы с иконкой. */
    private var type: Int = 1

    /**
     * This is the only way to get property mode; host is set only here and stays null after the
     * no-argument constructor.
     */
    constructor(host: ListHost) : this() {
        this.type = 0
        this.host = host
    }

    override fun getItemCount(): Int {
        return when (this.type) {
            0 -> items.size
            else -> items.size
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                viewHolder as ScriptItemViewHolder
                val row = items[position] as Row
                val property = row.title
                val group = row.type
                val item = viewHolder.property
                // A heater row in the "MODE_GROUP" group gets the vertical-sliders icon. Otherwise
                // the group string is matched against the names of the IrActionGroupType entries,
                // and a group with no matching entry falls back to the plain sliders icon.
                val iconRes = when {
                    row.isHeater && group == "MODE_GROUP" -> R.drawable.ic_tools_sliders_vertical
                    else -> IrActionGroupsAdapter.IrActionGroupType
                        .entries
                        .firstOrNull { it.name == group }
                        ?.icon ?: R.drawable.ic_tools_sliders
                }
                ConditionTypeAdapter.bindHeader(item, property, iconRes)
            }
            else -> {
                viewHolder as ScriptViewHolder2
                viewHolder.boundPosition = position
                val contentWrapper = items[position] as ContentWrapper
                val context: Context = viewHolder.itemView.context
                val item = viewHolder.property
                // The title is cast to String?, so a null title is accepted and a non-string title
                // throws ClassCastException.
                item.setHeader(ListItemHeader((contentWrapper.content.title as String?).orEmpty()))
                AppHelper.setLeadingIconWithBackground(item, contentWrapper.content.iconRes)
                // The restyling below runs only when the leading slot is a FrameLayout whose first
                // child is an ImageView; otherwise the icon stays as AppHelper set it.
                val imageView = item.findViewById<FrameLayout?>(R.id.leading)
                if (imageView != null && imageView.childCount != 0) {
                    val childAt = imageView.getChildAt(0)
                    if (childAt is ImageView) {
                        childAt.imageTintList =
                            ColorStateList.valueOf(context.getColor(R.color.icon_brand))
                        // Replaces the slot background with a circle drawable that is then tinted,
                        // so the brand-tinted icon sits on an accent-tinted circle.
                        imageView.background = DrawableUtils.getDrawable(
                            R.drawable.bg_leading_icon_circle,
                            context
                        )
                        val colorStateList: ColorStateList? = null
                        imageView.backgroundTintList = colorStateList
                        imageView.backgroundTintList = ColorStateList.valueOf(
                            context.getColor(R.color.bg_accent_brand_secondary)
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.type) {
            0 -> {
                // The cast requires the root of layout_script_property to be an CyberixListItem;
                // otherwise it throws ClassCastException here.
                val inflate = LayoutInflater.from(viewGroup.context)
                    .inflate(
                        R.layout.layout_script_property,
                        viewGroup,
                        false
                    ) as CyberixListItem
                ScriptItemViewHolder(inflate)
            }
            else -> {
                val viewH = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.layout_icon_text_item, viewGroup, false)
                ScriptViewHolder2(viewH)
            }
        }
    }

    inner class ScriptItemViewHolder(val property: CyberixListItem) :
        RecyclerView.ViewHolder(property) {
        init {
            // A property row hands its tap to the host given to the adapter.
            property.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) host?.onItemClick(position)
            }
        }
    }

    inner class ScriptViewHolder2(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * The root of layout_icon_text_item must likewise be an CyberixListItem, or construction of
         * the holder throws ClassCastException.
         */
        val property: CyberixListItem = view as CyberixListItem
        var boundPosition: Int = 0

        init {
            // A tap hands the row's entry to the listener (the step sheet's host).
            view.setOnClickListener { listener?.onSelect(items[boundPosition] as ContentWrapper) }
        }
    }

    fun addItem(contentWrapper: ContentWrapper) {
        // notifyDataSetChanged rebinds every visible row, even though only one item was appended
        // at the end.
        items.add(contentWrapper)
        notifyDataSetChanged()
    }
}
