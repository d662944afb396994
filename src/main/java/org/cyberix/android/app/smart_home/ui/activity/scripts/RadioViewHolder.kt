/*
 * Uses binding.firstItem as the row view. disableRadioClicks walks a view tree depth-first and
 * makes every RadioButton neither clickable nor focusable, so touches reach the enclosing row,
 * while other views keep their settings.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemPairBinding

class RadioViewHolder(
    val binding: ListItemPairBinding
) : RecyclerView.ViewHolder(binding.rootView) {

    companion object {
        fun disableRadioClicks(view: View) {
            if (view is RadioButton) {
                view.isClickable = false
                view.isFocusable = false
            } else if (view is ViewGroup) {
                val vg = view
                for (i in 0 until vg.childCount) {
                    disableRadioClicks(vg.getChildAt(i))
                }
            }
        }
    }
}
