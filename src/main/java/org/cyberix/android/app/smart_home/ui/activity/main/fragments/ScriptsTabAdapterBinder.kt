/*
 * Binds each tab position to a new TabItemView labeled with the matching entry of items, created
 * with the tab layout's context.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.ui.widgets.TabItemView
import app.startup2.NoOpLongClickListener
import androidx.appcompat.widget.TooltipCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ScriptsTabAdapterBinder(
    val items: List<String>,
    val fragment: ScriptsMainFragment
) : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(i: TabLayout.Tab, position: Int) {
        // The position must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[position]

        i.setText(
            item
        )

        // A fresh chip is built on every bind, not reused.
        val tab: TabItemView = TabItemView(
            fragment.binding!!.tabLayout.context
        )

        tab.setText(
            item
        )
        tab.setBackground(
            true
        )

        i.setCustomView(
            tab
        )

        TooltipCompat.setTooltipText(
            i.view,
            null
        )
        i.view.setOnLongClickListener(
            NoOpLongClickListener()
        )
    }
}
