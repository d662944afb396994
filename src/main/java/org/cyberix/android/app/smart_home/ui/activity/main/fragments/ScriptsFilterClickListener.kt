/*
 * Switches the scripts list to this chip's filter. Choosing the current filter again does nothing;
 * otherwise the chips' selection, the list and the scroll position are updated.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import androidx.recyclerview.widget.RecyclerView
import android.view.View

internal class ScriptsFilterClickListener(
    val fragment: ScriptsListFragment,
    val itemFilter: ScriptsListFragment.EFilter
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (
            fragment.currentFilter == itemFilter
        ) return

        fragment.currentFilter =
            itemFilter

        // A chip is marked selected only when its filter equals the new current filter.
        fragment.filterChips.forEach {
            it.second.setSelected(
                it.first == fragment.currentFilter
            )
        }

        fragment.updateList()
        (fragment.binding!!.e as RecyclerView).scrollToPosition(
            0
        )
    }
}
