/*
 * Watches the script editor's action list: every full change, insert or removal recomputes the
 * list's bottom padding, so the last action stays above the save button.
 */
package app.scripts.ui

import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment

class ActionsPaddingObserver(private val fragment: ScriptFragment) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        ScriptFragment.updatePadding(fragment)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        ScriptFragment.updatePadding(fragment)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        ScriptFragment.updatePadding(fragment)
    }
}
