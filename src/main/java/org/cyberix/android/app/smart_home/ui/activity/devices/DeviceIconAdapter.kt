/*
 * Supplies a grid or list with one cell per IRDeviceIcon entry, in enum order, and marks the cell
 * whose icon equals selectedIcon. Cells are built in code and recycled through a view holder kept
 * in the view's tag.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.common.snackbar.AppUtils
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.irdevices.IRDeviceIcon

class DeviceIconAdapter(
    val activity: AppCompatActivity,
) : BaseAdapter() {
    /**
     * Item positions and ids are indexes into this entry list.
     */
    val icons = IRDeviceIcon.entries
    /**
     * When this is null, no cell is marked. A change shows up only when getView runs again for the
     * affected cells.
     */
    var selectedIcon: IRDeviceIcon? = null

    override fun getCount(): Int = icons.size

    override fun getItem(position: Int): Any = icons[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val itemContainer: FrameLayout
        val viewHolder: IconViewHolder
        // A new cell is a 63dp square holding a 57dp round background, a 43dp centred icon and a
        // full-size overlay that starts hidden.
        if (convertView == null) {
            itemContainer = FrameLayout(activity)
            itemContainer.layoutParams =
                FrameLayout.LayoutParams(
                    AppUtils
                        .dpToPx(
                            63,
                            activity,
                        ).toInt(),
                    AppUtils
                        .dpToPx(
                            63,
                            activity,
                        ).toInt(),
                )

            val iconView = ImageView(activity)
            iconView.layoutParams =
                FrameLayout.LayoutParams(
                    AppUtils
                        .dpToPx(
                            43,
                            activity,
                        ).toInt(),
                    AppUtils
                        .dpToPx(
                            43,
                            activity,
                        ).toInt(),
                    Gravity.CENTER,
                )
            iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE

            val selectionOverlay = View(activity)
            selectionOverlay.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            selectionOverlay.setBackground(DrawableUtils.getDrawable(R.drawable.border_device_icon_selector, activity))
            selectionOverlay.visibility = View.GONE

            val circleBgView = View(activity)
            val circleBgLp =
                FrameLayout.LayoutParams(
                    AppUtils
                        .dpToPx(
                            57,
                            activity,
                        ).toInt(),
                    AppUtils
                        .dpToPx(
                            57,
                            activity,
                        ).toInt(),
                    Gravity.CENTER,
                )
            circleBgView.layoutParams = circleBgLp
            circleBgView.setBackground(DrawableUtils.getDrawable(R.drawable.bg_round_device, activity))

            // The order of addView sets the stacking, so the overlay is drawn above the icon and
            // the icon above the circle.
            itemContainer.addView(circleBgView)
            itemContainer.addView(iconView)
            itemContainer.addView(selectionOverlay)

            viewHolder = IconViewHolder(iconView, selectionOverlay)
            itemContainer.setTag(viewHolder)
        } else {
            // A recycled view is assumed to have come from this adapter, with an IconViewHolder in
            // its plain tag.
            itemContainer = convertView as FrameLayout
            viewHolder = itemContainer.getTag() as IconViewHolder
        }

        val icon = icons[position]
        viewHolder.icon.setImageResource(icon.getDrawableRes())
        // The holder's overlay view is made visible only in the cell whose icon equals selectedIcon
        // and hidden in every other cell. This matters because recycled cells keep the visibility
        // of the icon they showed before.
        viewHolder.view.visibility = if (icon == selectedIcon) View.VISIBLE else View.GONE
        // The icon is also stored under the icon_name_tag key, separate from the holder tag, so
        // code holding only the cell view can read which icon it shows.
        itemContainer.setTag(R.id.icon_name_tag, icon)

        return itemContainer
    }
}
