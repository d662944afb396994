/*
 * Holds a paired list item whose first view is the row. It also offers a helper that makes every
 * radio button in a view tree ignore taps and focus.
 */
package app.scripts.ui

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPairBinding

class RadioGroupViewHolder(val binding: ListItemPairBinding):
    RecyclerView.ViewHolder(binding.rootView) {

    companion object {
        @JvmStatic
        fun disableRadioButtons(view: View) {
            // Walks the tree depth-first; views that are neither radio buttons nor groups are left
            // unchanged.
            if (view is RadioButton) {
                view.isClickable = false
                view.isFocusable = false
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    disableRadioButtons(child)
                }
            }
        }
    }
}
