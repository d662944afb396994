/*
 * Extends DefaultItemAnimator so every recorded top position includes the item view's top padding.
 * recordPreLayoutInformation and recordPostLayoutInformation add the padding, and
 * animateDisappearance removes it again before starting removal or move animations. endAnimation
 * clears the translation used for removals.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo

class ScriptItemAnimator : DefaultItemAnimator() {

    // Item positions are shifted by the item's top padding
    override fun animateDisappearance(
        viewHolder: RecyclerView.ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo?
    ): Boolean {
        val itemView = viewHolder.itemView
        // A removed view with no post-layout info is moved back to where it was shown. For
        // example, a recorded top of 108 (top 100 plus padding 8) with the view now at 40 gives a
        // translation of 108 − 8 − 40 = 60.
        if (postLayoutInfo == null && (itemView.layoutParams as RecyclerView.LayoutParams).isItemRemoved) {
            itemView.translationY = (preLayoutInfo.top - itemView.paddingTop - itemView.top).toFloat()
            return animateRemove(viewHolder)
        }
        return if (postLayoutInfo != null) {
            super.animateDisappearance(viewHolder, preLayoutInfo, postLayoutInfo)
        } else {
            // For other disappearing items, a copy with the padding taken off is passed on, so the
            // move starts from the view's real top rather than the padded value.
            val info = ItemHolderInfo()
            info.left = preLayoutInfo.left
            info.top = preLayoutInfo.top - itemView.paddingTop
            super.animateDisappearance(viewHolder, info, null)
        }
    }

    override fun recordPostLayoutInformation(
        state: RecyclerView.State,
        viewHolder: RecyclerView.ViewHolder
    ): ItemHolderInfo {
        val info = super.recordPostLayoutInformation(state, viewHolder)
        // Both pre- and post-layout records add the same padding, so the offset cancels out in the
        // distances the base animator works out for moves.
        info.top += viewHolder.itemView.paddingTop
        return info
    }

    override fun recordPreLayoutInformation(
        state: RecyclerView.State,
        changeHolder: RecyclerView.ViewHolder,
        changeFlags: Int,
        payloads: MutableList<Any?>
    ): ItemHolderInfo {
        val info = super.recordPreLayoutInformation(state, changeHolder, changeFlags, payloads)
        info.top += changeHolder.itemView.paddingTop
        return info
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // Clears the removal offset so a view whose animation is ended does not stay shifted.
        item.itemView.translationY = 0f
        super.endAnimation(item)
    }
}
