/*
 * Holds a rule's conditions block. It has a nested RecyclerView that lists conditions through a
 * ConditionAdapter built on the shared HouseListAdapter, and a footer whose taps go to a
 * DeviceClickDispatcher created with this holder. conditionsState starts null and is not assigned
 * here.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import androidx.recyclerview.widget.DefaultItemAnimator
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home2.HouseListAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButtonPlain
import app.ui.widgets.PlainButtonStyle

/**
 * ViewHolder для блока условий
 */
class ConditionsViewHolder(
    val presenter: HouseListAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val conditionsRecycler: RecyclerView
    val adapter: ConditionAdapter
    val footer: View
    val footerButton: CyberixButtonPlain
    var conditionsState: ConditionGroup? = null

    init {
        // Clips the block and its children to the view's outline, such as a rounded background.
        view.clipToOutline = true
        conditionsRecycler = view.findViewById(R.id.rule_conditions_recycler)
        footer = view.findViewById(R.id.blockFooter)

        val fb = footer.findViewById<CyberixButtonPlain>(R.id.scriptFooterButton)
        fb.setButtonStyle(PlainButtonStyle.BRAND)
        // The button takes neither clicks nor focus, so taps on it reach the footer's listener.
        fb.isClickable = false
        fb.isFocusable = false
        footerButton = fb

        footer.setOnClickListener(DeviceClickDispatcher(17, this))

        // Nested scrolling, over-scroll and scrollbars are turned off, so the inner list shows no
        // scrolling of its own inside the outer one.
        conditionsRecycler.isNestedScrollingEnabled = false
        conditionsRecycler.overScrollMode = View.OVER_SCROLL_NEVER
        conditionsRecycler.isVerticalScrollBarEnabled = false
        conditionsRecycler.isHorizontalScrollBarEnabled = false
        conditionsRecycler.itemAnimator = DefaultItemAnimator()

        conditionsRecycler.layoutManager = LinearLayoutManager(view.context)

        adapter = ConditionAdapter(presenter)
        conditionsRecycler.adapter = adapter
    }
}
