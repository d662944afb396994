/*
 * Binds each tab position to a new TabChipView labeled with the matching entry of items, created
 * with the tab layout's context.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.ui.widgets.TabChipView
import app.dispatch6.ViewLongClickListener
import app.ui2.u2

class ScriptsTabAdapterBinder(
    val items: List<String>,
    val fragment: ScriptsMainFragment
) : na.l_2 {

    override fun c(i: na.h, position: Int) {
        // The position must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[position]

        i.d(
            item
        )

        // A fresh chip is built on every bind, not reused.
        val tab: TabChipView = TabChipView(
            fragment.binding!!.tabLayout.context
        )

        tab.setText(
            item
        )
        tab.setBackground(
            true
        )

        i.b(
            tab
        )

        u2.a(
            i.h,
            null
        )
        i.h.setOnLongClickListener(
            ViewLongClickListener(
                1
            )
        )
    }
}
