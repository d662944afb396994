/*
 * Supplies view outlines, with kind choosing both the shape and what target must be: 1 rounds the
 * corners by a frame view's handle size, 0 rounds them by 8 dp, 2 copies a recycler's background
 * outline, and any other kind copies a chip drawable's outline.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.google.android.material.chip.Chip

import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBlockRecyclerView
import org.cyberix.android.feature.camera.ui.settings.crosslines.LineCrossFrameView

class ClipOutlineProvider(private val kind: Int, private val target: Any) : ViewOutlineProvider() {

    override fun getOutline(
        view: View,
        outline: Outline,
    ) {
        // A target of the wrong type for its kind throws ClassCastException on the cast.
        when (kind) {
            1 -> outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                (target as LineCrossFrameView).handleSize,
            )

            0 -> outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                AppUtils.dpToPixelsFloat(8, target as Context),
            )

            2 -> {
                val recycler = target as ScriptBlockRecyclerView
                // Without a background drawable, the outline falls back to a plain rectangle sized
                // by the recycler's width and clipHeight, not by the view's height.
                val d = recycler.backgroundDrawable ?: run {
                    outline.setRect(
                        0,
                        0,
                        recycler.width,
                        recycler.clipHeight,
                    )
                    return
                }
                d.getOutline(outline)
            }

            else -> {
                val chip = target as Chip
                val b = chip.chipDrawable ?: run {
                    // Zero alpha keeps the outline but makes any shadow it casts invisible.
                    outline.setAlpha(0.0f)
                    return
                }
                b.getOutline(outline)
            }
        }
    }
}
