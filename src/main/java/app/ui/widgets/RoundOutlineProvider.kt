/*
 * Outlines a view as a rectangle with rounded corners of radiusDp dp, so a square avatar image is
 * clipped to its rounded shape.
 */
package app.ui.widgets

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.common.snackbar.AppUtils

class RoundOutlineProvider(private val radiusDp: Int, private val context: Context) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, AppUtils.dpToPixelsFloat(radiusDp, context))
    }
}
