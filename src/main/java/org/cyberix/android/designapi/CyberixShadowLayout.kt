/*
 * Design-system card frame with a coloured shadow (house cards, support tickets): a ShadowLayout
 * whose shadow colour is given as a colour value through setShadow_color.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import org.cyberix.android.core.ui.ShadowLayout

open class CyberixShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ShadowLayout(context, attrs, 0) {

    fun setShadow_color(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineAmbientShadowColor = color
            outlineSpotShadowColor = color
        }
    }
}
