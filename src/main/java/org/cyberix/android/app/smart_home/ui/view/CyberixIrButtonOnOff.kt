/*
 * A rounded IR button row with an icon and a label, drawn in one of four visual states: disabled,
 * selected, learned or not learned. Init builds a RippleDrawable with a GradientDrawable layer and
 * a rounded mask. Every later change goes through updateVisuals, which picks the state from the
 * enabled, selected, learned and noToggle flags. It then restyles the stroke, ripple colour, mask
 * inset, icon tint and text colour. Callers usually go through configure or configurePowerButton,
 * which set the flags first and then replace the toggling click listener installed in init.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.common.ui.RoundedRectDrawable
import app.ir.fragments.IrCommandAction
import app.push.StyleableAttrs
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixIrButtonOnOffBinding as IconRowBinding
import app.common.snackbar.dpToPixels
import org.cyberix.android.app.smart_home_services.R
import java.util.Arrays

class CyberixIrButtonOnOff(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, DEFAULT_STATE) {

    companion object{
        const val DEFAULT_STATE = 0
    }

    private val binding = IconRowBinding.inflate(
        LayoutInflater.from(context), this, true)

    /**
     * Kept in a field so updateVisuals can change its inset later without looking it up in the
     * RippleDrawable.
     */
    private val rippleMask = RoundedRectDrawable()

    private var learned = false
    internal var selected = false
    /**
     * When true, a selected button is drawn as learned instead of selected (see updateVisuals).
     */
    private var noToggle = false

    /**
     * Last label given to setText; updateVisuals writes it back to the TextView on every pass.
     */
    private var text: String? = null

    init {

        val initialState = IrButtonVisualState.NOT_LEARNED
        // One radius is shared by the shape and the mask; for example, 8dp at density 2.0 is 16px.
        val cornerRadius = 8.dpToPixels(context).toFloat()

        val shapeDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setCornerRadius(cornerRadius)
            initialState.applyShape(this, context)
        }

        rippleMask.apply {
            isOval = false
            // All eight radius entries get the same value, so the mask matches the uniform
            // corners. Its inset is 1dp only when the state draws a border, which keeps the ripple
            // inside the stroke.
            Arrays.fill(cornerRadii, 0, cornerRadii.size, cornerRadius)
            updatePath()
            setInset(if (initialState.hasBorder) 1.dpToPixels(context) else 0)
        }

        binding.root.background = RippleDrawable(
            initialState.rippleColor(context),
            shapeDrawable,
            rippleMask
        )


        // init content
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.subHeaderAttrs, DEFAULT_STATE, 0).run {
            try {
                // Indices are positions in StyleableAttrs.subHeaderAttrs: 0 is the icon, 1
                // learned, 2 selected and 3 the text.
                val textVal = getString(3)
                val iconDrawable = getDrawable(0)
                val learnedState = getBoolean(1, false)
                val selectedState = getBoolean(2, false)

                iconDrawable?.let { setIcon(it) }
                textVal?.let { setText(it) }
                learned = learnedState
                selected = selectedState
                // Runs once after both flags are read, so the first frame shows the attribute
                // state. The recycle in finally runs even if reading throws.
                updateVisuals()
            } finally {
                recycle()
            }
        }

        // Default tap flips the selection. configure and the setOnClickListener variants replace
        // this listener on binding.root.
        binding.root.setOnClickListener {
            setOn(!selected)
        }
    }

    private val gradientDrawable: GradientDrawable
        get() {
            // Throws unless the background is still the RippleDrawable built in init, with the
            // GradientDrawable in layer 0.
            val ripple = binding.root.background as? RippleDrawable
                ?: error("Expected RippleDrawable background")
            return ripple.getDrawable(0) as? GradientDrawable
                ?: error("Expected GradientDrawable layer")
        }

    fun configure(
        isOn: Boolean,
        isLearned: Boolean,
        isNoToggle: Boolean,
        isButtonEnabled: Boolean,
        onNoToggleClick: (() -> Unit)?,
        onCheckAction: (() -> Unit)?,
        onUncheckAction: (() -> Unit)?
    ) {
        // The flags are written and updateVisuals runs before setOn, because setOn returns early
        // when the selection is unchanged and would then skip redrawing for new learned or
        // noToggle values. Assigning isEnabled also redraws, through the setEnabled override.
        noToggle = isNoToggle
        isEnabled = isButtonEnabled
        learned = isLearned
        updateVisuals()
        setOn(isOn)

        // There are three click modes. In no-toggle mode a tap runs onUncheckAction when learned
        // and onCheckAction otherwise. An enabled toggle button runs onNoToggleClick without
        // flipping selection itself. A disabled button loses its listener and stops being
        // clickable.
        if (isNoToggle && isButtonEnabled) {
            setOnClickListenerNoToggle {
                if (isLearned) onUncheckAction?.invoke() else onCheckAction?.invoke()
            }
        } else if (isButtonEnabled) {
            setOnClickListenerNoToggle { onNoToggleClick?.invoke() }
        } else {
            binding.root.setOnClickListener(null)
            binding.root.isClickable = false
        }
    }

    /**
     * The two-sided form the IR device screens call: a side is enabled when a command is learned
     * for it. With a border (setup mode) the button does not toggle and a tap goes to the on side
     * when nothing is learned, else to the off side; otherwise a tap runs onPowerClick.
     */
    @JvmName("configureTwoSided") // the JVM signature of the nullable form above, which keeps configure
    fun configure(
        enableOff: Boolean,
        enableOn: Boolean,
        showBorder: Boolean,
        isClickableState: Boolean,
        onPowerClick: () -> Unit,
        turnOffClickListener: () -> Unit,
        turnOnClickListener: () -> Unit,
    ) {
        configure(
            isOn = false, isLearned = enableOff || enableOn, isNoToggle = showBorder, isButtonEnabled = isClickableState,
            onNoToggleClick = onPowerClick, onCheckAction = turnOnClickListener, onUncheckAction = turnOffClickListener,
        )
    }

    fun configurePowerButton(
        isOn: Boolean,
        isLearned: Boolean,
        isNoToggle: Boolean,
        isButtonEnabled: Boolean,
        toggleAction: (() -> Unit)?,
        uncheckAction: IrCommandAction?,
        powerOffAction: IrCommandAction?
    ) {
        if (isNoToggle) {
            setText(R.string.ac_power_turn_off_action)
            // When learned, a tap runs powerOffAction; when not learned, it runs uncheckAction,
            // matching configure's argument order.
            configure(isOn, isLearned,true, isButtonEnabled, null, uncheckAction, powerOffAction)
        } else {
            setText(if (isOn) R.string.ac_power_turn_on else R.string.ac_power_turn_off)
            // The callback flips the selection itself, because configure's onNoToggleClick path
            // does not. The label reflects isOn only at the time of this call.
            configure(isOn, isLearned, false, isButtonEnabled, {
                setOn(!selected)
                toggleAction?.invoke()
            }, null, null)
        }

    }

    fun updateVisuals() {
        binding.root.isSelected = selected

        // Disabled wins, then selected unless noToggle, then learned. For example, an enabled,
        // selected, noToggle and learned button gets LEARNED.
        val visualState = when {
            !isEnabled -> IrButtonVisualState.DISABLED
            selected && !noToggle -> IrButtonVisualState.SELECTED
            learned -> IrButtonVisualState.LEARNED
            else -> IrButtonVisualState.NOT_LEARNED
        }

        val strokeWidthPx = 1.dpToPixels(context)
        visualState.applyShape(gradientDrawable, context, strokeWidthPx)

        (binding.root.background as? RippleDrawable)?.setColor(
            visualState.rippleColor(context)
        )

        // The mask is inset by the stroke width only when the state has a border, so the ripple
        // never covers the stroke.
        rippleMask.setInset(if (visualState.hasBorder) strokeWidthPx else 0)

        binding.icon.imageTintList = visualState.iconTint(context)
        binding.text.setTextColor(visualState.textColors(context))

        text?.let { binding.text.text = it }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateVisuals()
    }

    override fun setPressed(pressed: Boolean) {
        // A press is ignored while disabled, but a release always passes so the pressed state can
        // still be cleared. The state is mirrored onto binding.root, which carries the background.
        if (!isEnabled && pressed) return
        super.setPressed(pressed)
        binding.root.isPressed = pressed
    }

    fun setIcon(@DrawableRes resId: Int) {
        binding.icon.setImageResource(resId)
        binding.icon.isVisible = true
    }

    fun setIcon(icon: Drawable) {
        binding.icon.setImageDrawable(icon)
        binding.icon.isVisible = true
    }

    fun setText(@StringRes resId: Int) {
        setText(resources.getString(resId))
    }

    fun setText(text: String) {
        this.text = text
        binding.text.text = text
        binding.text.isVisible = true
    }

    fun setOn(isOn: Boolean) {
        // Does nothing when the value is unchanged, so changes to other flags need an explicit
        // updateVisuals call.
        if (selected == isOn) return
        selected = isOn
        updateVisuals()
    }

    fun setOnClickListenerNoToggle(listener: OnClickListener?) {
        binding.root.setOnClickListener {
            // The listener receives this button rather than binding.root, and the selection stays
            // as it was.
            listener?.onClick(this)
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Flips the selection before calling the listener, so the listener sees the new state. It
        // is attached to binding.root, not to this view.
        binding.root.setOnClickListener {
            setOn(!selected)
            listener?.onClick(this)
        }
    }
}
