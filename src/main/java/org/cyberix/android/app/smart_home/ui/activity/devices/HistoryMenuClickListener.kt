/*
 * Handles taps on the property-history screen's toolbar controls: action 0 closes the activity,
 * and any other action opens a popup menu for choosing the history period. The menu view is
 * inflated fresh on every tap. Its four items are located and wired to HistoryRangeClickListener
 * instances that share the new popup. The popup is stored in activity.valueFormatter so that the
 * next tap can dismiss it first. If any menu item is missing from the layout, nothing is shown and
 * a NullPointerException naming that view is thrown.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.R
import app.handler.adapter.DeviceSetupHelper
import app.ui.widgets.ContextMenuPosition
import app.common.snackbar.AppUtils

class HistoryMenuClickListener(
    private val activity: PropertyHistoryActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.finish()
            else -> {
                // The popup left by an earlier tap, if any, is dismissed here because
                // activity.valueFormatter is overwritten below and no other reference to it is
                // kept.
                activity.valueFormatter?.dismissPopup()

                // Inflated with a null parent, so the root gets no layout params from the layout
                // file; they are assigned explicitly further down.
                val popupView =
                    LayoutInflater.from(activity)
                        .inflate(
                            R.layout.layout_property_history_period_menu,
                            null,
                            false
                        )
                // Id of the view that is looked up next; reported if it is missing.
                var missingId = R.id.periodCustomRange
                val customRangeMenuItem =
                    ViewBindings.findChildViewById<TextView>(popupView, R.id.periodCustomRange)
                // The lookups are nested so each runs only after the previous one succeeded;
                // missingId therefore always names the first view not found.
                if (customRangeMenuItem != null) {
                    missingId = R.id.periodDay
                    val dayMenuItem = ViewBindings.findChildViewById<TextView>(popupView, R.id.periodDay)
                    if (dayMenuItem != null) {
                        missingId = R.id.periodMonth
                        val monthMenuItem =
                            ViewBindings.findChildViewById<TextView>(popupView, R.id.periodMonth)
                        if (monthMenuItem != null) {
                            missingId = R.id.periodWeek
                            val weekMenuItem =
                                ViewBindings.findChildViewById<TextView>(popupView, R.id.periodWeek)
                            if (weekMenuItem != null) {
                                // The cast requires the layout's root to be a LinearLayout; any
                                // other root type throws ClassCastException here.
                                val linearLayout = popupView as LinearLayout
                                val width =
                                    activity.resources.getDimensionPixelSize(R.dimen.property_history_period_menu_width)
                                linearLayout.layoutParams =
                                    ViewGroup.LayoutParams(
                                        width,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )

                                val popup = DeviceSetupHelper(linearLayout)
                                activity.valueFormatter = popup
                                // Day, week and month map to range indices 0, 1 and 2; the custom
                                // range item uses the other constructor, which takes no index.
                                dayMenuItem.setOnClickListener(
                                    HistoryRangeClickListener(
                                        activity,
                                        popup,
                                        0
                                    )
                                )
                                weekMenuItem.setOnClickListener(
                                    HistoryRangeClickListener(
                                        activity,
                                        popup,
                                        1
                                    )
                                )
                                monthMenuItem.setOnClickListener(
                                    HistoryRangeClickListener(
                                        activity,
                                        popup,
                                        2
                                    )
                                )
                                customRangeMenuItem.setOnClickListener(
                                    HistoryRangeClickListener(
                                        popup,
                                        activity
                                    )
                                )

                                // The menu is right-aligned with the anchor button.
                                val parentWidth = activity.binding.container.width
                                // For example, a 1080 px container and a 600 px menu width give an
                                // xOffset of 480 px; a menu wider than the container would give a
                                // negative offset.
                                val xOffset = parentWidth - width
                                // The vertical gap is given in dp and converted to pixels for the
                                // current display.
                                val yOffset = AppUtils.dpToPixels(14, activity)
                                val contextMenuPosition = ContextMenuPosition(offsetX = xOffset, offsetY = yOffset)

                                popup.showMenuPopup(
                                    activity,
                                    activity.binding.container,
                                    contextMenuPosition
                                )
                                // Returning here skips the throw below, which is reached only when
                                // one of the lookups returned null.
                                return
                            }
                        }
                    }
                }
                val resourceName = popupView.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }
}
