/*
 * Item animator whose additions a subclass can animate its own way through animateAddImpl; by
 * default a new row fades in over addDuration. Removals, moves and changes are applied at once.
 * An add animation must end with onAnimationEnded so the list learns it finished.
 */
package app.common.recycler

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

abstract class BaseItemAnimator : SimpleItemAnimator() {
    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val runningAdds = ArrayList<RecyclerView.ViewHolder>()

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        pendingAdds.add(holder)
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        dispatchRemoveFinished(holder)
        return false
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        dispatchMoveFinished(holder)
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int,
    ): Boolean {
        dispatchChangeFinished(oldHolder, true)
        if (newHolder != null && newHolder !== oldHolder) dispatchChangeFinished(newHolder, false)
        return false
    }

    override fun runPendingAnimations() {
        val adds = ArrayList(pendingAdds)
        pendingAdds.clear()
        for (holder in adds) {
            runningAdds.add(holder)
            dispatchAddStarting(holder)
            animateAddImpl(holder)
        }
    }

    /** Fades the row in; subclasses may animate differently and must then call onAnimationEnded. */
    open fun animateAddImpl(viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(addDuration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.animate().setListener(null)
                onAnimationEnded(viewHolder)
            }
        }).start()
    }

    /** Ends an add animation: the row is shown as it is and the list is told. */
    fun onAnimationEnded(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
        holder.itemView.translationY = 0f
        if (runningAdds.remove(holder)) {
            dispatchAddFinished(holder)
        }
        if (!isRunning) dispatchAnimationsFinished()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().cancel()
        if (pendingAdds.remove(item)) {
            item.itemView.alpha = 1f
            dispatchAddFinished(item)
        }
        onAnimationEnded(item)
    }

    override fun endAnimations() {
        for (holder in ArrayList(pendingAdds) + ArrayList(runningAdds)) endAnimation(holder)
    }

    override fun isRunning(): Boolean = pendingAdds.isNotEmpty() || runningAdds.isNotEmpty()
}
