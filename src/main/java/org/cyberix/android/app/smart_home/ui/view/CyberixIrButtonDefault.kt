/*
 * Builds an IR remote button: up to two icons and a header text on a ripple background. The shape,
 * stroke, tints and text color follow an IrButtonVisualState. The constructor reads circle mode,
 * text and icons from XML attributes and builds the background. It leaves the root non-clickable,
 * so setOnClick attaches a listener only after enableClick has run. updateLearnedState maps the
 * learned flag plus isSetupSettings to a state that applyVisualState writes into the drawable from
 * createBackground.
 */
package org.cyberix.android.app.smart_home.ui.view

import app.common.snackbar.AppUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import viewtools.ViewLookup as ViewUtils
import com.google.firebase.messaging.ThreeViewBinding
import app.common.ui.RoundedRectDrawable
import org.cyberix.android.app.smart_home_services.R
import app.push.StyleableAttrs
import java.util.Arrays

public class CyberixIrButtonDefault : LinearLayout {

    private var isCircle: Boolean = false
    internal var isBorderless: Boolean = false
    /**
     * NOT_LEARNED is the state createBackground uses during construction.
     */
    internal var visualState: IrButtonVisualState = IrButtonVisualState.NOT_LEARNED
    public var isSetupSettings: Boolean = false
        internal set

    /**
     * The ripple's mask. createBackground and applyVisualState update its oval flag, radii and
     * inset in place.
     */
    private val cornerShape = RoundedRectDrawable()

    internal val binding: ThreeViewBinding

    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_cyberix_button_default, this, false)
        addView(view)

        // Bind the child views, reporting the first one that is missing
        var missingId = R.id.firstIcon
        val firstIconView = ViewUtils.findChildViewById(view, R.id.firstIcon) as ImageView?
        if (firstIconView != null) {
            missingId = R.id.secondIcon
            val secondIconView = ViewUtils.findChildViewById(view, R.id.secondIcon) as ImageView?
            if (secondIconView != null) {
                missingId = R.id.textHeader
                val textHeader = ViewUtils.findChildViewById(view, R.id.textHeader) as TextView?
                if (textHeader != null) {
                    val layout = view as LinearLayout
                    binding = ThreeViewBinding(layout, firstIconView, secondIconView, textHeader, 21)

                    // The attributes are read by index into headerAttrs: 0 is the first icon, 1
                    // the circle flag, 2 the second icon and 3 the text.
                    val typedArray = context.theme.obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.headerAttrs,
                        0,
                        0,
                    )

                    try {
                        // This must be read before createBackground, which chooses an oval or a
                        // rectangle from isCircle.
                        isCircle = typedArray.getBoolean(1, false)

                        layout.background = createBackground()

                        val text = typedArray.getString(3)
                        val firstIcon = typedArray.getDrawable(0)
                        val secondIcon = typedArray.getDrawable(2)

                        if (firstIcon != null) {
                            firstIconView.setImageDrawable(firstIcon)
                        }
                        firstIconView.isVisible = firstIcon != null

                        if (secondIcon != null) {
                            secondIconView.setImageDrawable(secondIcon)
                        }
                        secondIconView.isVisible = secondIcon != null

                        if (text != null) {
                            textHeader.text = text
                        }

                        textHeader.isVisible = text != null

                        // The 8 dp start margin is added only when both the text and the first
                        // icon are shown.
                        if (textHeader.isVisible && firstIconView.isVisible) {
                            val params = LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            )

                            val margin = AppUtils.dpToPixels(8, context)
                            params.setMargins(margin, 0, 0, 0)
                            textHeader.layoutParams = params
                        }
                        // The root stays unclickable until enableClick runs, and setOnClick checks
                        // this flag at the moment it is called.
                        layout.isClickable = false
                        if (isCircle) {
                            applyCompactLayout()
                        } else {
                            // layoutParams is non-null because the view was inflated with this as
                            // its parent, so the params can be changed in place.
                            val params = layout.layoutParams
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT
                            AppUtils.setSquareSize(firstIconView, AppUtils.dpToPixels(24, context))
                        }
                    } finally {
                        // The finally block returns the TypedArray even if a read or layout step
                        // throws.
                        typedArray.recycle()
                    }
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Wraps the root to its content with 16 dp padding on every side and makes the first icon a 31
     * dp square, instead of 24 dp in the full-size layout.
     */
    private fun applyCompactLayout() {
        val root = binding.b as LinearLayout

        val params = root.layoutParams

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val padding = AppUtils.dpToPixels(16, context)
        root.setPadding(padding, padding, padding, padding)

        AppUtils.setSquareSize(binding.c as ImageView, AppUtils.dpToPixels(31, context))
    }

    /**
     * GridLayout params with column weight 1 let sibling buttons in a GridLayout share spare width
     * equally. The root also gets 16 dp horizontal and 8 dp vertical padding.
     */
    public fun setupLayout() {
        val params = GridLayout.LayoutParams().apply {
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        }
        layoutParams = params
        (binding.b as LinearLayout).setPadding(
            AppUtils.dpToPixels(16, context),
            AppUtils.dpToPixels(8, context),
            AppUtils.dpToPixels(16, context),
            AppUtils.dpToPixels(8, context),
        )
    }

    /**
     * Has no effect unless enableClick was called first. Enabling clicks later does not attach a
     * listener retroactively.
     */
    public fun setOnClick(action: () -> Unit) {
        if ((binding.b as LinearLayout).isClickable) {
            (binding.b as LinearLayout).setOnClickListener { action() }
        }
    }

    public fun setFirstIcon(@DrawableRes res: Int) {
        (binding.c as ImageView).setImageResource(res)
    }

    public fun setFirstIcon(icon: Drawable) {
        (binding.c as ImageView).setImageDrawable(icon)
    }

    public fun setSecondIcon(@DrawableRes res: Int) {
        (binding.d as ImageView).setImageResource(res)
    }

    public fun setSecondIcon(icon: Drawable) {
        (binding.d as ImageView).setImageDrawable(icon)
    }

    public fun setText(
        @StringRes res: Int,
    ) {
        val text = resources.getString(res)
        setText(text)
    }

    /**
     * Forces the header visible, undoing the hide applied at construction when the text attribute
     * was absent.
     */
    public fun setText(text: String) {
        (binding.e as TextView).text = text
        (binding.e as TextView).visibility = View.VISIBLE
    }

    /**
     * null removes the tint, so the icon shows its own colors.
     */
    public fun setIconFirstColor(@ColorRes res: Int?) {
        (binding.c as ImageView).imageTintList = if (res != null) {
            resources.getColor(res, null).let(ColorStateList::valueOf)
        } else {
            null
        }
    }

    public fun setIsSetupSettings(isSetupSettings: Boolean) {
        this.isSetupSettings = isSetupSettings
    }

    /**
     * The same dp value is used above and below the header. The new params replace any 8 dp start
     * margin set by the constructor.
     */
    public fun setVerticalMarginTextHeader(verticalMarginTextHeader: Int) {
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        val margin = AppUtils.dpToPixels(verticalMarginTextHeader, (binding.e as TextView).context)
        val topMargin = AppUtils.dpToPixels(verticalMarginTextHeader, (binding.e as TextView).context)
        params.setMargins(0, margin, 0, topMargin)
        (binding.e as TextView).layoutParams = params
    }

    /**
     * The content is a GradientDrawable, an oval or a rectangle with 10 dp corners, styled by
     * visualState. cornerShape is the mask and follows the same outline, so the ripple stays
     * inside the button. The mask is inset 1 dp when the state has a border.
     */
    private fun createBackground(): RippleDrawable {
        val radius = AppUtils.dpToPixels(10, context).toFloat()

        val gradient = GradientDrawable().apply {
            shape = if (isCircle) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            cornerRadius = radius
        }

        visualState.applyShape(gradient, context)

        if (isCircle) {
            cornerShape.isOval = true
            cornerShape.updatePath()
        } else {
            cornerShape.isOval = false
            val radii = cornerShape.radii
            Arrays.fill(radii, 0, radii.size, radius)
            cornerShape.updatePath()
        }

        cornerShape.inset = if (visualState.hasBorder) AppUtils.dpToPixels(1, context) else 0

        return RippleDrawable(
            visualState.rippleColor(context),
            gradient,
            cornerShape,
        )
    }

    /**
     * Expects the background built by createBackground: layer 0 of that RippleDrawable is its
     * GradientDrawable content. The stroke is 1 dp unless isBorderless is set. The mask inset
     * follows that width only for states with a border.
     */
    public fun applyVisualState(state: IrButtonVisualState) {
        visualState = state

        val ripple = (binding.b as LinearLayout).background as RippleDrawable
        val strokeWidth = if (isBorderless) 0 else AppUtils.dpToPixels(1, context)

        (ripple.getDrawable(0) as GradientDrawable).let { g ->
            state.applyShape(g, context, strokeWidth)
        }

        ripple.setColor(state.rippleColor(context))

        cornerShape.inset = if (state.hasBorder) strokeWidth else 0

        (binding.c as ImageView).imageTintList = state.iconTint(context)
        (binding.d as ImageView).imageTintList = state.iconTint(context)
        (binding.e as TextView).setTextColor(state.textColors(context))
    }

    public fun updateLearnedState(isLearned: Boolean) {
        if (isLearned) {
            applyVisualState(IrButtonVisualState.LEARNED)
        } else {
            // An unlearned button shows NOT_LEARNED during setup settings and DISABLED otherwise.
            val newState = when {
                isSetupSettings -> IrButtonVisualState.NOT_LEARNED
                else -> IrButtonVisualState.DISABLED
            }
            applyVisualState(newState)
        }
    }

    /**
     * A listener must still be attached afterwards with setOnClick.
     */
    public fun enableClick() {
        (binding.b as LinearLayout).isClickable = true
    }
}
