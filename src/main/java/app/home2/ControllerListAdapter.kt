/*
 * Shows one house's controllers as rows inside a house card, each with a leading hub icon coloured
 * by activity, a status hint and a trailing chevron. HouseListAdapter sets houseId, onGuard,
 * useHubIcon, listener and controllers on each of its own binds and then calls
 * notifyDataSetChanged, so every row reads this shared state at bind time. A tap on a row goes to
 * ControllerRowClickListener with the row's controller and the house id.
 */
package app.home2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.MultiListener
import app.session.SyncStateUtils
import app.status.parseStatus
import app.ui.binding.ListItemPairBinding
import app.helpers.setLeadingIconWithBgRes
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint
import listitem.setTrailingIconVisible
import app.ui.widgets.ListItemHeader
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.ControllerModel

class ControllerListAdapter(
    var onGuard: Boolean = false,
    var useHubIcon: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var houseId: String = ""

    /**
     * The list is replaced as a whole, and setting it does not notify RecyclerView, so the caller
     * must refresh the adapter afterwards.
     */
    var controllers: List<ControllerModel> = emptyList()

    var listener: MultiListener? = null

    override fun getItemCount() = controllers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BindingViewHolder
        val controller = controllers[position]
        with(viewHolder) {
            val context = itemView.context
            val listItem = binding.listItem
            val root = binding.root

            listItem.apply {
                setHeader(ListItemHeader(controller.title))
                setHeaderMultiline(false)
            }

            // Под охраной контроллер всегда показывается неактивным
            val camerasActive = when {
                // Outside guard mode, activity comes from the parsed status, and a null status
                // counts as inactive.
                onGuard -> false

                else -> controller.status?.parseStatus()?.isActive() ?: false
            }

            // The brand logo replaces the hub icon whenever sync is on, even if useHubIcon is
            // false.
            val icon = when {
                SyncStateUtils.isSyncEnabled() || useHubIcon -> {
                    R.drawable.logo_cyberix_vector
                }

                else -> R.drawable.ic_iot_hub
            }

            // Example: an active controller off guard gets icon_brand on
            // bg_accent_brand_secondary, while the same controller on guard, or one with no
            // status, gets icon_disabled on bg_surface_disabled.
            val iconTint = if (camerasActive) {
                R.color.icon_brand
            } else {
                R.color.icon_disabled
            }

            val iconBackground = if (camerasActive) {
                R.color.bg_accent_brand_secondary
            } else {
                R.color.bg_surface_disabled
            }

            listItem.setLeadingIconWithBgRes(icon)

            // The icon's ImageView is expected to be the frame's first child. If the frame is
            // absent, nothing is coloured, and if that child is absent, only the tint is skipped.
            root.findViewById<FrameLayout>(R.id.leading)?.let {
                (it.getChildAt(0) as? ImageView)?.imageTintList = ColorStateList.valueOf(
                    root.context.getColor(
                        iconTint
                    )
                )
                it.background = DrawableUtils.getDrawable(R.drawable.bg_leading_icon, root.context)
                it.backgroundTintList = null
                it.backgroundTintList =
                    ColorStateList.valueOf(root.context.getColor(iconBackground))
            }

            // Guard takes precedence over status. Otherwise a null status shows the unavailable
            // text, and any other status shows the string its parsed type carries.
            listItem.setHint(
                when {
                    onGuard -> context.getString(R.string.on_guard)
                    else -> {
                        controller.status?.let {
                            context.getString(it.parseStatus().statusString)
                        } ?: context.getString(R.string.unavailable)
                    }
                }
            )

            listItem.apply {
                setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
                setTrailingIconTint(R.color.icon_secondary)
                setTrailingIconVisible(true)
            }

            // The listener is rebuilt on every bind, so a recycled row sends the controller it
            // currently shows.
            itemView.isClickable = true
            root.setOnClickListener(
                ControllerRowClickListener(listener, houseId, controller)
            )
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BindingViewHolder(
            ListItemPairBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.controller_base_item_new,
                    parent,
                    false
                )
            )
        )
    }
}
