/*
 * A two-sided IR control: two tappable halves split by a dashed line, placed side by side or
 * stacked, each with its own icon. A header is shown only in the horizontal layout. Each half gets
 * its own RippleDrawable from createRippleBackground. The layout methods then give each half
 * corner radii so that together they form one rounded shape. viewStates records whether each half
 * is learned, and updateSideVisuals combines that with the setup flag to restyle one half. The
 * companion extensions assume these backgrounds: a RippleDrawable with a GradientDrawable in layer
 * 0 and a RoundedRectDrawable mask.
 */
package org.cyberix.android.app.smart_home.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.common.ui.RoundedRectDrawable
import app.push.StyleableAttrs
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixIrButtonOrientationBinding as AlarmHintBinding
import app.common.snackbar.dpToPixels
import app.settings.AppSettings

class CyberixIrButtonOrientationCustom(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs, DEFAULT_STYLE) {

    internal val views = AlarmHintBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Learned flag per half, keyed by the half's View. A half with no entry is not treated as
     * learned by updateSideVisuals, and it does not count as false in hasNoClickableSide.
     */
    val viewStates = LinkedHashMap<View, Boolean>()
    internal var hideMargins = false
    /**
     * Decides between NOT_LEARNED and DISABLED for a half that is not learned (see
     * updateSideVisuals).
     */
    internal var isSetupSettings: Boolean = false

    init {
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.rowAttrs, DEFAULT_STYLE, 0).run {
            try {
                // Indices are positions in StyleableAttrs.rowAttrs: 0 is the start icon, 1 the
                // vertical flag, 2 the end icon and 3 the header text.
                val isVertical = getBoolean(1, false)

                val drawableIconStart = getDrawable(0)
                val drawableIconEnd= getDrawable(2)
                val text = getString(3)

                drawableIconStart?.let { views.firstIcon.setImageDrawable(it) }
                drawableIconEnd?.let { views.secondIcon.setImageDrawable(it) }
                text?.let { views.textHeader.text = it }

                // The ripple backgrounds must be in place before the layout calls below, because
                // applyCornerRadii casts them to RippleDrawable.
                views.firstSide.background = createRippleBackground()
                views.secondSide.background = createRippleBackground()
                views.textHeader.visibility = if (isVertical) View.GONE else View.VISIBLE
                views.customDash.setIsVerticalLine(isVertical)
                views.customDash.setState(CyberixLineState.LineState.DASHED)
                if (isVertical) setVerticalLayout() else setHorizontalLayout()

                // viewStates is still empty during construction, so this branch always runs here.
                // It strips the side strokes and gives the container an unstroked NOT_LEARNED
                // fill.
                if (hasNoClickableSide()) {
                    clearStrokes()
                    IrButtonVisualState.NOT_LEARNED.applyShape(
                        getOrCreateCenterBackground(),
                        context,
                        withStroke = false
                    )
                }

                // Both halves start non-clickable, so setOnCLickLeftSide and setOnClickRightSide
                // attach nothing until a half is made clickable.
                views.firstSide.isClickable = false
                views.secondSide.isClickable = false
            } finally {
                recycle()
            }
        }
    }

    // True when no side state is known yet or both sides are marked as not learned
    fun hasNoClickableSide(): Boolean =
        viewStates[views.firstSide] == false && viewStates[views.secondSide] == false || viewStates.isEmpty()

    /**
     * A learned half is LEARNED; otherwise it is NOT_LEARNED in setup mode and DISABLED outside
     * it. One width value is used both as applyShape's stroke width and as the mask inset, and it
     * drops to 0 when hideMargins is set.
     */
    fun updateSideVisuals(side: View, strokeWidthPx: Int) {
        val visualState = when {
            viewStates[side] == true -> IrButtonVisualState.LEARNED
            isSetupSettings -> IrButtonVisualState.NOT_LEARNED
            else -> IrButtonVisualState.DISABLED
        }

        val inset = if (hideMargins) 0 else strokeWidthPx
        visualState.applyShape(
            (side.background as RippleDrawable).getRippleGradient(),
            context,
            inset
        )

        (side.background as RippleDrawable).setColor(visualState.rippleColor(context))

        (side.background as RippleDrawable)
            .findDrawableByLayerId(android.R.id.mask)
            .let { it as RoundedRectDrawable }
            .setInset(if (visualState.hasBorder) inset else 0)

        // Any view other than firstSide is styled through the second icon.
        val icon = if (side == views.firstSide) views.firstIcon else views.secondIcon
        icon.imageTintList = visualState.iconTint(context)
    }

    fun setOnCLickLeftSide(action: (View) -> Unit) {
        // Clickability is checked when this is called; making the half clickable later does not
        // attach the action.
        if (views.firstSide.isClickable) {
            views.firstSide.setOnClickListener { action(it) }
        }
    }

    fun setOnClickRightSide(action: (View) -> Unit) {
        if (views.secondSide.isClickable) {
            views.secondSide.setOnClickListener { action(it) }
        }
    }

    /**
     * Starts with no corner radius and a default mask. Real per-corner radii come later from
     * applyCornerRadii in the layout methods. The mask passed here is the layer that
     * android.R.id.mask lookups return.
     */
    fun createRippleBackground(): RippleDrawable {
        val visualState = IrButtonVisualState.NOT_LEARNED

        val shapeDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 0.dpToPixels(context).toFloat()
            visualState.applyShape(this, context)
        }

        return RippleDrawable(
            visualState.rippleColor(context),
            shapeDrawable,
            RoundedRectDrawable()
        )
    }

    /**
     * Leaves both halves without a stroke, so only the container's fill outlines the control.
     */
    fun clearStrokes() {
        (views.firstSide.background as RippleDrawable).getRippleGradient()
            .setStroke(0, null)

        (views.secondSide.background as RippleDrawable).getRippleGradient()
            .setStroke(0, null)
    }

    /**
     * Reuses a GradientDrawable already set on the root, so repeated calls restyle the same
     * drawable. Otherwise it installs a new rectangle with 10dp corners.
     */
    /** The root's rounded background, as the IR remote screens restyle it. */
    val centerBackground: GradientDrawable
        get() = getOrCreateCenterBackground()

    fun getOrCreateCenterBackground(): GradientDrawable {
        (views.root.background as? GradientDrawable)?.let { return it }

        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10.dpToPixels(context).toFloat()
            views.root.background = this
        }
    }

    /**
     * The view's layoutParams must be FrameLayout.LayoutParams, or the cast throws. Margins are
     * given in dp; for example, 16 at density 3.0 becomes 48px. Reassigning layoutParams makes the
     * view pick up the change.
     */
    fun applyGravityAndMargins(
        view: View,
        gravity: Int,
        marginStart: Int,
        marginTop: Int,
        marginEnd: Int,
        marginBottom: Int
    ) {
        (view.layoutParams as FrameLayout.LayoutParams).apply {
            this.gravity = gravity
            setMargins(
                marginStart.dpToPixels(context),
                marginTop.dpToPixels(context),
                marginEnd.dpToPixels(context),
                marginBottom.dpToPixels(context)
            )
            view.layoutParams = this
        }
    }

    fun setHorizontalLayout() {
        views.linearLayout.orientation = HORIZONTAL
        // Both halves get zero width and full height, with a 1dp wide dash between them.
        views.firstSide.setSize(0, ViewGroup.LayoutParams.MATCH_PARENT)
        views.secondSide.setSize(0, ViewGroup.LayoutParams.MATCH_PARENT)
        views.customDash.setSize(1.dpToPixels(context), ViewGroup.LayoutParams.MATCH_PARENT)

        // Each icon sits at its outer edge, with 16dp margins except on the side facing the dash.
        applyGravityAndMargins(views.firstIcon, Gravity.CENTER_VERTICAL or Gravity.START,
            16, 16, 0, 16,)

        applyGravityAndMargins(views.secondIcon, Gravity.CENTER_VERTICAL or Gravity.END,
            0, 16,16, 16)

        // Only the outer corners are rounded, by 10dp, so the two halves read as one rounded
        // rectangle split at the dash.
        views.firstSide.applyCornerRadii(10f, 0f, 0f, 10f)
        views.secondSide.applyCornerRadii(0f, 10f, 10f, 0f)
    }

    fun setVerticalLayout() {
        views.linearLayout.orientation = VERTICAL
        views.firstSide.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        views.secondSide.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        views.customDash.setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1.dpToPixels(context))

        // The first icon is centred at the top and the second at the bottom; the second icon has
        // only a 16dp bottom margin.
        applyGravityAndMargins(views.firstIcon, Gravity.CENTER_HORIZONTAL or Gravity.TOP,
            16, 16, 16, 0)

        applyGravityAndMargins(views.secondIcon, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
            0, 0, 0, 16)

        // The top half rounds its top corners and the bottom half rounds its bottom corners.
        views.firstSide.applyCornerRadii(10f,10f,0f,0f)
        views.secondSide.applyCornerRadii(0f,0f,10f,10f)
    }

    fun setIsSetupSettings(isSetupSettings: Boolean) {
        // Only stored; the halves change on the next updateSideVisuals call.
        this.isSetupSettings = isSetupSettings
    }

    fun setText(@StringRes resId: Int) {
        views.textHeader.setText(resId)
    }

    fun setText(text: String) {
        views.textHeader.text = text
    }

    fun setLeftIcon(icon: Drawable) {
        views.firstIcon.setImageDrawable(icon)
    }

    fun setLeftIconRes(@DrawableRes resId: Int) {
        views.firstIcon.setImageResource(resId)
    }

    fun setRightIcon(icon: Drawable) {
        views.secondIcon.setImageDrawable(icon)
    }

    fun setRightIconRes(@DrawableRes resId: Int) {
        views.secondIcon.setImageResource(resId)
    }

    companion object {
        const val DEFAULT_STYLE = 0

        fun Drawable.getRippleGradient(): GradientDrawable {
            // Throws ClassCastException unless the receiver is a RippleDrawable whose layer 0 is a
            // GradientDrawable.
            return ((this as RippleDrawable).getDrawable(0)) as GradientDrawable
        }

        fun View.applyCornerRadii(
            topStart: Float,
            topEnd: Float,
            bottomEnd: Float,
            bottomStart: Float
        ) {
            // The four values map onto GradientDrawable's fixed order of top-left, top-right,
            // bottom-right, bottom-left.
            val topStartPx = AppSettings.dpToPx(topStart)
            val topEndPx = AppSettings.dpToPx(topEnd)
            val bottomEndPx = AppSettings.dpToPx(bottomEnd)
            val bottomStartPx = AppSettings.dpToPx(bottomStart)

            // Each radius is written twice, as its corner's x and y radius. For example, (10, 0,
            // 0, 10) dp at density 2.0 gives [20,20,0,0,0,0,20,20].
            val radii = floatArrayOf(
                topStartPx, topStartPx,
                topEndPx, topEndPx,
                bottomEndPx, bottomEndPx,
                bottomStartPx, bottomStartPx
            )

            (background.getRippleGradient()).cornerRadii = radii

            // синхронизация mask
            (background as RippleDrawable)
                .findDrawableByLayerId(android.R.id.mask)
                .let { it as RoundedRectDrawable }
                .apply {
                    isOval = false
                    // Copied in place into the mask's own array, which must hold at least eight
                    // entries, so the ripple is clipped to the same corners as the shape.
                    System.arraycopy(radii, 0, cornerRadii, 0, radii.size)
                    updatePath()
                }

            // Redraws the view so the new radii show at once.
            invalidate()
        }

        fun View.setSize(width: Int, height: Int) {
            // Reassigns layoutParams instead of only mutating them, so the view requests a new
            // layout. The view must already have layoutParams.
            layoutParams = layoutParams.apply {
                this.width = width
                this.height = height
            }
        }
    }
}
