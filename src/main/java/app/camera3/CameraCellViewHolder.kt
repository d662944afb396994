/*
 * Binds one archive record cell to the state of its download slot: idle, preparing or queued,
 * deferred, or in progress. A full bind first clears listeners and hides the action button and
 * cover. Each state then decides whether the spinner, the circular progress ring inside the
 * CyberixProgress view, or the action button and cover are shown. When animate is set and the slot
 * reports positive progress, only the ring's value is moved and the reset is skipped. The
 * progressAnimator field is shared by all these calls, so each new animation cancels the one
 * before it.
 */
package app.camera3

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.binding.ScreenBinding
import app.camera2.ArchiveCellUi
import app.camera2.DeferredCell
import app.camera2.Idle
import app.camera2.PreparingCell
import app.camera2.ProgressCell
import app.camera2.Queued
import com.google.android.material.progressindicator.CircularProgressIndicator
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixProgress
import org.cyberix.android.designapi.CyberixSpinner

/**
 * ViewHolder for rendering a single archive record cell.
 */
class CameraCellViewHolder(
    val binding: ScreenBinding,
    onClick: (ArchiveCellUi) -> Unit,
    onDownload: (ArchiveCellUi) -> Unit,
    onDelete: (ArchiveCellUi) -> Unit,
    val onCancelDownload: (ArchiveCellUi) -> Unit,
) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout) {

    companion object {
        /**
         * DEFAULT_POSITION 0 is both the first child index searched and the zero progress value
         * used for deferred downloads.
         */
        const val DEFAULT_POSITION = 0

        /**
         * Recursively searches the view hierarchy for a [CircularProgressIndicator].
         * Returns the first one found depth-first, or null.
         */
        fun findProgressIndicator(viewGroup: ViewGroup): CircularProgressIndicator? {
            // The search is depth-first in child order, so a ring nested inside an earlier child
            // is found before a direct child that comes later.
            for (i in DEFAULT_POSITION until viewGroup.childCount) {
                val child = viewGroup.getChildAt(i)
                when (child) {
                    is CircularProgressIndicator -> return child
                    is ViewGroup -> {
                        val found = findProgressIndicator(child)
                        if (found != null) return found
                    }
                }
            }
            return null
        }
    }

    /**
     * onClickCallback is called with the cell from the Idle branch when the button or content
     * layout is tapped.
     */
    val onClickCallback = onClick
    val onDownloadCallback = onDownload
    val onDeleteCallback = onDelete

    /** onDownloadCallback and onDeleteCallback under the names the record menu's rows call (ClickActionListener 0 and 1). */
    @JvmField val onPrimaryMenuClick: (ArchiveCellUi) -> Unit = onDownload
    @JvmField val onSecondaryMenuClick: (ArchiveCellUi) -> Unit = onDelete

    /**
     * Holds the one running ring animation; animateProgress cancels and replaces it.
     */
    var progressAnimator: android.animation.ObjectAnimator? = null

    fun bindCell(cell: ArchiveCellUi, animate: Boolean) = with(binding) {
        // These casts fix the concrete view types the layout must use; a different view type
        // throws ClassCastException.
        val actionBtn = actionButton as CyberixIconButton
        val cover = contentView as ImageView
        val progressBar = listView as CyberixSpinner
        val menu = bodyView as CyberixProgress
        val contentLayout = stateView as FrameLayout

        val slot = cell.downloadSlot
        // While a download is running only the progress value is updated
        if (animate && slot is ProgressCell) {
            val progress = slot.progress
            if (progress != null && progress > 0) {
                // Progress is clamped to 5..100, so 2 becomes 5 and 130 becomes 100.
                val targetProgress = progress.coerceIn(5, 100)
                // Without a ring the bind ends here, and the full reset below does not run either.
                val progressIndicator = findProgressIndicator(menu) ?: return@with
                // Moving forward to 100 takes 400 ms and other forward moves take 200 ms; an equal
                // or lower target is set at once. For example, 40 to 60 animates over 200 ms,
                // while 60 to 40 jumps.
                val animDuration = if (targetProgress > progressIndicator.progress) {
                    if (targetProgress >= 100) 400L else 200L
                } else {
                    0L
                }
                animateProgress(progressIndicator, targetProgress, animDuration)
                // Returning here keeps the listeners and visibility set by the last full bind.
                return@with
            }
        }

        // These resets give every state branch the same starting point, whatever the previous bind
        // left behind.
        actionBtn.setOnClickListener(null)
        contentLayout.setOnClickListener(null)
        contentLayout.isClickable = true
        // An empty lambda removes any cancel action left from a download state.
        menu.setIconClickListener { }
        actionBtn.isVisible = false
        cover.isVisible = false

        when (val state = slot) {
            is Idle -> {
                progressBar.hide()
                progressBar.isVisible = false

                menu.hide()
                // The ring is put back to 5 without animation, so a later download starts from
                // that floor.
                findProgressIndicator(menu)?.let { progressIndicator ->
                    animateProgress(progressIndicator, 5, 0L)
                }
                menu.isVisible = false

                // The action button and cover are mutually exclusive. The action button opens the
                // record menu, the content layout the record.
                actionBtn.isVisible = cell.isActionable
                cover.isVisible = !cell.isActionable
                contentLayout.isVisible = true

                if (cell.isActionable) {
                    val dispatcher = View.OnClickListener { onClickCallback(cell) }
                    // The record menu (ArchiveMenuClickListener) holds the download and delete rows:
                    // nothing else reaches onDownloadCallback and onDeleteCallback.
                    actionBtn.setOnClickListener(ArchiveMenuClickListener(this@CameraCellViewHolder, cell, 0))
                    contentLayout.setOnClickListener(dispatcher)
                } else {
                    contentLayout.isClickable = false
                }
            }

            is PreparingCell, is Queued -> {
                // Preparing and queued downloads show the indeterminate spinner instead of the
                // ring.
                menu.hide()
                findProgressIndicator(menu)?.let { progressIndicator ->
                    animateProgress(progressIndicator, 5, 0L)
                }
                menu.isVisible = false

                progressBar.isVisible = true
                contentLayout.isVisible = true
                progressBar.show()
            }

            is DeferredCell -> {
                progressBar.hide()
                progressBar.isVisible = false

                contentLayout.isVisible = true

                // A deferred download shows the ring at 0, not at the floor of 5, with a cancel
                // action.
                findProgressIndicator(menu)?.let { progressIndicator ->
                    animateProgress(progressIndicator, DEFAULT_POSITION, 0L)
                }

                menu.isVisible = true
                // show is called only when the view is not already visible.
                if (!menu.visible) {
                    menu.show()
                }

                menu.setIconClickListener { onCancelDownload(cell) }
                menu.contentDescription = menu.context.getString(R.string.archive_record_cancel_download_cd)
            }

            is ProgressCell -> {
                val progress = state.progress
                // A full bind always restarts the ring from 5 and then animates to the target. For
                // example, progress 50 is set to 5 and then animated to 50 over 350 ms, unlike the
                // animate path above, which continues from the current value.
                if (progress != null && progress > 0) {
                    progressBar.hide()
                    progressBar.isVisible = false
                    contentLayout.isVisible = true
                    val targetProgress = progress.coerceIn(5, 100)

                    findProgressIndicator(menu)?.let { progressIndicator ->
                        animateProgress(progressIndicator, 5, 0L)
                    }
                    menu.isVisible = true

                    if (!menu.visible) {
                        menu.show()
                    }

                    // A target of exactly 5 has nothing left to animate after the reset.
                    if (targetProgress > 5) {
                        findProgressIndicator(menu)?.let { progressIndicator ->
                            val animDuration = if (targetProgress >= 100) 400L else 350L
                            animateProgress(progressIndicator, targetProgress, animDuration)
                        }
                    }

                    menu.setIconClickListener { onCancelDownload(cell) }
                    menu.contentDescription = menu.context.getString(R.string.archive_record_cancel_download_cd)
                } else {
                    // Null or non-positive progress is shown like a preparing download: ring
                    // hidden and spinner running.
                    menu.hide()
                    findProgressIndicator(menu)?.let { progressIndicator ->
                        animateProgress(progressIndicator, 5, 0L)
                    }
                    menu.isVisible = false
                    contentLayout.isVisible = true
                    progressBar.isVisible = true
                    progressBar.show()
                }
            }
        }
    }

    /**
     * Animates the progress indicator to the target value, cancelling any running animation.
     * If [animDuration] <= 0 or target equals current progress, sets progress directly.
     */
    fun animateProgress(indicator: CircularProgressIndicator, target: Int, animDuration: Long) {
        // Cancelling first stops an older animation from overwriting the new value.
        progressAnimator?.cancel()
        progressAnimator = null
        val current = indicator.progress
        if (animDuration <= 0L || target == current) {
            indicator.progress = target
            return
        }
        // ObjectAnimator drives the indicator through its "progress" property setter with a linear
        // interpolator, and it is stored before start so a later call can cancel it.
        android.animation.ObjectAnimator.ofInt(indicator, "progress", current, target).apply {
            duration = animDuration
            interpolator = android.view.animation.LinearInterpolator()
            progressAnimator = this
            start()
        }
    }
}
