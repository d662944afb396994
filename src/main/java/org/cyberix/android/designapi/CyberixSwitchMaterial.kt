/*
 * Switch built on MaterialSwitch. On construction it replaces the track, track-decoration and thumb tints
 * with the app's cyberix_custom color state lists and sets the background to a transparent
 * ColorDrawable.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import org.cyberix.android.app.smart_home_services.R
import com.google.android.material.materialswitch.MaterialSwitch

class CyberixSwitchMaterial : MaterialSwitch {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.trackTintList = context.getColorStateList(R.color.cyberix_custom_track)
        this.trackDecorationTintList = context.getColorStateList(R.color.cyberix_custom_track_border)
        this.thumbTintList = context.getColorStateList(R.color.cyberix_custom_thumb)
        // This runs after the super constructor, so it overrides any background set from
        // attributes during construction.
        this.background = ColorDrawable(Color.TRANSPARENT)
    }
}
