/*
 * Builds a rounded IR action tile with an optional icon, a label and an optional delete or select
 * control, all configured from XML attributes. The init block inflates layout_action_button,
 * checks each required child and wraps them in views. It then reads toolbarAttrs for the icon,
 * label, colours, label gravity and deletability. The tile has two looks: applyDisabledStyle greys
 * everything and clears on, while setEnabled(true) restores the stored colours, adds a ripple
 * background and sets on. Delete and select controls are added and removed on demand and found
 * again by their tags, so each setter acts only when the requested state differs from what is
 * already present.
 */
package org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import app.push.StyleableAttrs
import app.ui.binding.StepCameraAbilityBinding
import app.ui.ir.IRActionClickListener
import drawables.DrawableUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixCheckbox
import ui.callbacks.Callbacks

class IRActionButton(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private val views: StepCameraAbilityBinding
    internal var clickListener: Callbacks? = null
    /**
     * Kept as fields because setEnabled(true) has to reapply them after the disabled style has
     * overwritten the colours.
     */
    private val textColor: Int
    private val iconColor: Int
    internal var selectable = false
    var on = false

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_action_button, this, false)

        addView(view)

        views = view.let {
            // Each child is looked up only if the previous one was found, so the exception names
            // the first missing ID in the order buttons, img, main, text.
            val buttons = ViewBindings.findChildViewById<LinearLayout>(it, R.id.buttons)
            val img = if (buttons != null) {
                ViewBindings.findChildViewById<ImageView>(it, R.id.img)
            } else null
            val main = if (img != null) {
                ViewBindings.findChildViewById<LinearLayout>(it, R.id.main)
            } else null
            val text = if (main != null) {
                ViewBindings.findChildViewById<TextView>(it, R.id.text)
            } else null
            if (buttons == null || img == null || main == null || text == null) {
                val missingId = when {
                    buttons == null -> R.id.buttons
                    img == null -> R.id.img
                    main == null -> R.id.main
                    else -> R.id.text
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        it.resources.getResourceName(
                            missingId
                        )
                    )
                )
            }
            StepCameraAbilityBinding(it as LinearLayout, buttons, it as View, img, text, 15)
        }
        layoutParams

        clipChildren = false

        // The click listener is created with 1 here and with 0 for the delete button in
        // setDeletable.
        view.setOnClickListener(IRActionClickListener(this, 1))

        val attributes = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.toolbarAttrs,
        )

        // Indices into toolbarAttrs are: 0 icon colour, 1 text colour, 2 label gravity, 3
        // deletable, 4 icon, 5 text. The defaults are the icon and text colour resources, CENTER
        // and false.
        val icon = attributes.getDrawable(4)
        val text = attributes.getString(5)
        textColor =
            attributes.getColor(1, context.getColor(R.color.text))
        iconColor = attributes.getColor(0, context.getColor(R.color.icon))
        val textGravity = attributes.getInt(2, Gravity.CENTER)
        val deletable = attributes.getBoolean(3, false)
        attributes.recycle()
        ((views.factoryProducer as TextView).layoutParams as LinearLayout.LayoutParams).gravity = textGravity
        (views.factoryProducer as TextView).gravity = textGravity
        setDeletable(deletable)
        bindContent(
            icon = icon,
            text = text,
        )
        // Every new tile therefore looks disabled and has on set to false until setEnabled(true)
        // is called, whatever isEnabled reports.
        applyDisabledStyle()
    }

    /**
     * Builds a rectangle with 10dp corners filled with the given colour resource. When press is
     * true, the shape is wrapped in a RippleDrawable using the pressed accent colour, so only the
     * enabled look gives touch feedback.
     */
    private fun createBackground(color: Int, press: Boolean): Drawable {
        val shape = GradientDrawable()

        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = AppUtils.dpToPixels(10, context).toFloat()

        shape.setColor(context.getColor(color))

        return if (press) {
            val colorStateList = DrawableUtils.colorStateList(R.color.bg_accent_secondary_pressed, context)
            RippleDrawable(colorStateList, shape, null)
        } else {
            shape
        }
    }

    /**
     * A null icon hides the image view rather than leaving the previous drawable shown.
     */
    fun bindContent(icon: Drawable?, text: String?) = with(views) {
        if (icon == null) {
            (viewModel as ImageView).isVisible = false
        } else {
            (viewModel as ImageView).isVisible = true
            (viewModel as ImageView).setImageDrawable(icon)
        }
        (factoryProducer as TextView).text = text
    }

    private fun applyDisabledStyle() = with(views) {
        // on tracks which style was applied last: this method clears it and setEnabled(true) sets
        // it.
        on = false
        (extrasProducer as LinearLayout).background = createBackground(R.color.bg_accent_disabled, false)
        (viewModel as ImageView).colorFilter =
            BlendModeColorFilter(context.getColor(R.color.icon_disabled), BlendMode.SRC_IN)
        (factoryProducer as TextView).setTextColor(context.getColor(R.color.text_disabled))
    }

    fun setClickListener(listener: Callbacks) {
        // Only stores the callback; nothing in this class invokes it.
        clickListener = listener
    }

    fun setDeletable(isDeletable: Boolean) {
        views.run{
            // inner and outBox refer to the same container, the buttons row in storeProducer.
            val inner = storeProducer as LinearLayout
            val outBox = storeProducer as LinearLayout

            val deleteButton = inner.findViewWithTag<View>("deleteButton")

            // The delete button is added only when none is tagged yet and removed only when one
            // exists, so repeated calls with the same value change nothing. When it is added, the
            // label is also aligned to the start to make room for it.
            if (isDeletable && deleteButton == null) {
                (factoryProducer as TextView).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                outBox.isVisible = true
                val button = LayoutInflater.from(context)
                    .inflate(R.layout.layout_delete_button, extrasProducer as LinearLayout, false) as ImageButton
                button.tag = "deleteButton"
                button.setOnClickListener(IRActionClickListener(this@IRActionButton, 0))
                outBox.addView(button)
            } else if (!isDeletable && deleteButton != null) {
                outBox.isVisible = false
                outBox.removeView(deleteButton)
            }
        }

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        with(views) {
            if (enabled) {
                (extrasProducer as LinearLayout).isClickable = true
                on = true
                (extrasProducer as LinearLayout).background = createBackground(R.color.bg_accent_secondary, true)
                (viewModel as ImageView).colorFilter =
                    BlendModeColorFilter(iconColor, BlendMode.SRC_IN)
                (factoryProducer as TextView).setTextColor(textColor)
            } else {
                (extrasProducer as LinearLayout).isClickable = false
                applyDisabledStyle()
            }
        }
    }

    fun setSelect(value: Boolean) {
        // This call is ignored unless setSelectable(true) has added the checkbox. The checkbox is
        // found by its tag anywhere under the root view.
        if (selectable) {
            ((views.root as LinearLayout).findViewWithTag<View>("selectButton") as CyberixCheckbox).setCheckedAnimated(
                value,
                true
            )
        }
    }

    fun setSelectable(isSelectable: Boolean) = with(views) {
        // Despite its name, deleteButton holds the checkbox tagged selectButton.
        val deleteButton = (storeProducer as LinearLayout).findViewWithTag<View>("selectButton")
        if (isSelectable && deleteButton == null) {
            (storeProducer as LinearLayout).isVisible = true
            this@IRActionButton.selectable = true
            (factoryProducer as TextView).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            val button = LayoutInflater.from(context)
                .inflate(R.layout.layout_select_button, storeProducer as LinearLayout, false) as CyberixCheckbox
            button.tag = "selectButton"
            // The checkbox is neither clickable nor focusable, so taps pass through to the tile
            // and its checked state changes only through setSelect.
            button.isClickable = false
            button.isFocusable = false
            (storeProducer as LinearLayout).addView(button)
        } else if (!isSelectable && deleteButton != null) {
            (storeProducer as LinearLayout).isVisible = false
            (storeProducer as LinearLayout).removeView(deleteButton)
            this@IRActionButton.selectable = false
        }
    }

    companion object {
        const val IR_BUTTON_DEFAULT_STATE = 0
    }
}
