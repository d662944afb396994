/*
 * Gives a view a rounded-rectangle outline whose bottom edge lies cornerRadius pixels below the
 * view, so when the view clips to it only the top corners appear rounded.
 */
package org.cyberix.android.app.smart_home.ui.activity

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(private val cornerRadius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height + cornerRadius.toInt(),
            cornerRadius
        )
    }
}
