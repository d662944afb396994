/*
 * Provides a round button showing an icon, with a spinner that can overlay it, inflated from
 * layout_basic_button. The init block checks that the icon and spinner exist, applies an optional
 * image from XML, and sets the default tint and background. The binding holds the icon as
 * presenter and the spinner as state, as the casts show. touchBlocked swallows every touch until
 * reset clears it, and setEnabled switches the icon tint between its normal and disabled colours.
 */
package org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import app.push.StyleableAttrs
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixSpinner
import app.ui.util.ViewUtils

class BasicButton(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    internal val binding: ScreenViewHolder

    /**
     * While true, dispatchTouchEvent swallows every event; only reset sets it back to false.
     */
    var touchBlocked = false

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_basic_button, this, false)
        addView(view)
        binding = view.let {
            val icon = ViewBindings.findChildViewById<ImageView>(it, R.id.icon)
            // The spinner is looked up only after the icon is found, so the exception names the
            // first missing ID.
            val spinner = if (icon != null) {
                ViewBindings.findChildViewById<CyberixSpinner>(it, R.id.spinner)
            } else {
                null
            }
            if (icon == null || spinner == null) {
                val missingId = if (icon == null) R.id.icon else R.id.spinner
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        it.resources.getResourceName(
                            missingId
                        )
                    )
                )
            }
            ScreenViewHolder(it as LinearLayout, icon, spinner, 18)
        }

        // Index 0 of badgeAttrs is read as a drawable resource. A value of 0 means the attribute
        // is unset, and the layout's own image is then left as it is.
        val styledAttrs =
            context.theme.obtainStyledAttributes(attr, StyleableAttrs.badgeAttrs, 0, 0)
        try {
            styledAttrs.getResourceId(
                0,
                0
            ).takeIf { it != 0 }?.let {
                setImage(it)
            }
        } finally {
            // Recycling happens in finally, so it still runs if setImage throws.
            styledAttrs.recycle()
        }

        setIconColor(R.color.icon)

        background = resources.getDrawable(R.drawable.bg_round_basic_button, null)
    }

    /**
     * Takes a colour resource ID, not a colour value, resolves it for this view and applies it as
     * a single-colour tint to the icon.
     */
    private fun setIconColor(color: Int) {
        (binding.presenter as ImageView).imageTintList =
            ColorStateList.valueOf(ViewUtils.color(this, color))
    }

    /**
     * Also makes the icon visible, because it may have been hidden.
     */
    private fun setImage(resId: Int) {
        (binding.presenter as ImageView).setImageResource(resId)
        (binding.presenter as ImageView).isVisible = true
    }

    /**
     * Returns the button to an idle power button: touches are accepted again, the spinner is
     * hidden and the power icon is shown.
     */
    fun reset() {
        touchBlocked = false
        (binding.state as CyberixSpinner).hide()
        (binding.state as CyberixSpinner).isVisible = false
        setImage(R.drawable.ic_system_power)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchBlocked) {
            // Returning true marks the event as handled, so neither the children nor this view's
            // own click handling receive it.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            // Clearing the pressed state stops a press that was in progress from staying drawn
            // once the button is disabled.
            isPressed = false
        }
        setIconColor(if (enabled) R.color.icon else R.color.icon_disabled)
    }
}
