/*
 * Draws a round five-part joystick and turns touches on it into direction and center actions. The
 * view has a center circle and four 90° ring sectors (up, down, left, right), each tracked by a
 * SectorState that holds its pressed, disabled and border flags plus a ripple. Touch handling
 * picks a sector, marks it pressed and calls updateColors, which recomputes every paint and ripple
 * state and invalidates the view. onDraw then paints the sectors, ripples, label, optional dashed
 * borders and rotated arrow icons. A short tap on a direction goes to the helper's
 * JoystickController; a longer hold triggers a runnable posted after tapTimeoutMs.
 */
package org.cyberix.android.designapi

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import drawables.DrawableUtils
import app.camera3.JoystickHelper
import app.camera3.ControlsBinder as JoystickController
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import org.cyberix.android.app.smart_home_services.R
import tasks.JoystickPressRunnable
import app.common.snackbar.AppUtils
import app.ui.widgets.ElementColors
import app.ui.widgets.IconStateMarker
import app.ui.widgets.JoystickColors
import app.ui.widgets.SectorState
import app.ui.widgets.StyleAttrs
import widgets.JoystickBackgroundColors

class CyberixJoystick(context: Context, attrs: AttributeSet?) : View(context, attrs, 0)
{
    /**
     * Colors for the arrow icons; the pressed variants below differ only in defaultColor at
     * creation time.
     */
    internal var iconColors: ElementColors
    internal var iconPressedColors: ElementColors
    internal var textColors: ElementColors
    internal var textPressedColors: ElementColors
    /**
     * Fill and ripple colors for the sectors; mutated in place by theme attributes during init.
     */
    private val colors: JoystickColors
    private val centerSector = SectorState()
    private val upSector = SectorState()
    private val downSector = SectorState()
    private val leftSector = SectorState()
    private val rightSector = SectorState()
    /**
     * Order here only drives bulk loops; touch-up callbacks use their own priority (center, right,
     * down, left, up).
     */
    private val sectors = listOf(centerSector, upSector, downSector, leftSector, rightSector)
    private val outerBounds = RectF()
    private val clipBounds = Rect()
    private val pathBounds = RectF()
    private val pathRect = Rect()
    /**
     * Main-thread handler for the delayed press-and-hold runnable; every cancel path clears all of
     * its callbacks at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val textPaint: Paint
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * CLEAR erases pixels, so it is only drawn inside the saveLayer in onDraw to punch the ring
     * gap without wiping what lies beneath the view.
     */
    private val clearPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val centerFillPaint: Paint
    private val upSectorPaint: Paint
    private val downSectorPaint: Paint
    private val leftSectorPaint: Paint
    private val rightSectorPaint: Paint
    private  val dashOnPx: Float
    private  val dashOffPx: Float

    /**
     * One flag per dividing line between two neighboring sectors; a line is drawn when either
     * neighbor shows a border.
     */
    private var borderDownRight = false;
    private var borderDownLeft = false;
    private var borderUpLeft = false;
    private var borderRightUp = false;

    /**
     * Both start from the same resource; borderColorFor and the per-sector checks choose between
     * them by pressed state.
     */
    private  var inactiveBorderColor : Int
    private  var activeBorderColor : Int

    private  val dashedPaint: Paint
    private  val ringPaint: Paint

    /**
     * Center circle 35dp, ring from 41dp to 90dp, so a transparent gap of about 6dp separates the
     * center from the ring.
     */
    private  val centerRadius : Int
    private  val outerRadius : Float
    private  val innerRadius : Float
    internal var pressHoldActive = false
    /**
     * Serves both as the maximum duration of a tap and as the delay before the press-and-hold
     * runnable fires.
     */
    private val tapTimeoutMs = 300L
    private var touchDownTime = 0L
    private var touchUpTime = 0L

    /**
     * Angles are in Canvas degrees, measured clockwise from the +x axis because y grows downward:
     * 0 is right, 90 down, 180 left, 270 up; each sector spans 45° either side of its axis.
     */
    private val upStartAngle = 225f
    private val upEndAngle = 315f
    private val downStartAngle = 45f
    private val downEndAngle = 135f
    private val leftStartAngle = 135f
    private val leftEndAngle = 225f
    private val rightStartAngle = 315f
    /**
     * The right sector wraps past 0, so its end is numerically smaller than its start and the hit
     * test uses OR instead of AND.
     */
    private val rightEndAngle = 45f

    private val sectorSweep = 90f // Sweep for each quadrant


    private var label = ""
    /**
     * Holds "up", "down", "left", "right" or empty; the same string is sent to handleDirection and
     * embedded in the hold runnable's "start ..." text.
     */
    private var currentDirection: String = ""

    private val borderMode: Boolean
    private val upArrow: Drawable?
    private val downArrow: Drawable?
    private val leftArrow: Drawable?
    private val rightArrow: Drawable?

    private var isFullscreenJoystick: Boolean = false

    companion object
    {
        // Ripple states: pressed-and-enabled starts the ripple effect, the empty state releases
        // it.
        private val PRESSED_STATE = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        private val EMPTY_STATE = IntArray(0)

        // Places a point at half the given radius from the center; with 90dp outer and 41dp inner,
        // onDraw passes 90 - 41 + 90 - 5 = 134dp, so arrows sit 67dp out, inside the ring.
        private fun polarPoint(cx: Float, cy: Float, radius: Float, angle: Float) =
            PointF(
                cx + radius * 0.5f * cos(Math.toRadians(angle.toDouble())).toFloat(),
                cy + radius * 0.5f * sin(Math.toRadians(angle.toDouble())).toFloat(),
            )
    }

    /**
     * Reads colors and resources first, then theme attributes that may override them, and finally
     * applies enabled and fullscreen state, each of which recomputes paints through updateColors.
     */
    init
    {
        iconColors =  ElementColors(
            context.getColor(R.color.icon),
            context.getColor(R.color.icon_disabled),
            context.getColor(R.color.icon_contrast_on_bg_contrast),
            context.getColor(R.color.icon_disabled),
            context.getColor(R.color.gray900),
            context.getColor(R.color.gray450)
        )
        // Built before the theme overrides below, which assign only to iconColors and textColors,
        // so pressed icons keep the resource-based values for those fields.
        iconPressedColors = ElementColors(context.getColor(R.color.icon_pressed), iconColors.disabledColor, iconColors.fullscreenDefaultColor, iconColors.fullscreenDisabledColor, iconColors.borderDefaultColor, iconColors.borderMode)

        textColors = ElementColors(
            context.getColor(R.color.text_secondary),
        context.getColor(R.color.text_disabled),
        context.getColor(R.color.text_contrast_on_bg_contrast),
        context.getColor(R.color.text_disabled),
        context.getColor(R.color.gray900),
        context.getColor(R.color.gray450)
        )
        textPressedColors = ElementColors(context.getColor(R.color.text_secondary_pressed), textColors.disabledColor, textColors.fullscreenDefaultColor, textColors.fullscreenDisabledColor, textColors.borderDefaultColor, textColors.borderMode)
        // Local with the same name as the field; once assigned to the field below, the attribute
        // overrides that mutate it also change this.colors, since both refer to one object.
        val colors = JoystickColors(
            context.getColor(R.color.bg_accent_secondary),
            context.getColor(R.color.bg_accent_secondary_pressed),
        context.getColor(R.color.bg_accent_disabled),
        context.getColor(R.color.bg_accent_contrast),
        context.getColor(R.color.bg_accent_contrast_pressed),
        context.getColor(R.color.gray50),
        context.getColor(R.color.gray200_alpha30)
        )
        this.colors = colors
        // Center-aligned so drawText at cx centers the label horizontally.
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            isLinearText = true
            textSize = AppUtils.dpToPixels(16, context).toFloat()
            typeface = resources.getFont(R.font.opensans_semibold)
        }

        // Shared fill settings for the sector paints
        val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            isAntiAlias = false
        }
        // Each sector gets its own copy so updateColors can color them independently.
        centerFillPaint = Paint(basePaint)
        upSectorPaint = Paint(basePaint)
        downSectorPaint = Paint(basePaint)
        leftSectorPaint = Paint(basePaint)
        rightSectorPaint = Paint(basePaint)

        // Default 6dp dash and 4dp gap; applyDashEffect stretches these per stroke so dashes fit
        // the stroke length evenly.
        dashOnPx = AppUtils.dpToPixels(6, context).toFloat()  // stroke length
        dashOffPx = AppUtils.dpToPixels(4, context).toFloat()

        inactiveBorderColor = context.getColor(R.color.gray200)
        activeBorderColor   = context.getColor(R.color.gray200)

        // Paint for dashed strokes (arcs, lines, circle borders)
        dashedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = AppUtils.dpToPixels(1, context).toFloat()
            color = inactiveBorderColor
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // Initial pattern only; every border draw replaces it through applyDashEffect.
            pathEffect = DashPathEffect(floatArrayOf(dashOnPx, dashOffPx), 0f)
        }

        // Paint for ring (solid outer circles)
        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = AppUtils.dpToPixels(1, context).toFloat()
            color = context.getColor(R.color.gray50)
        }

        // Radii are converted once here; a density change after construction is not picked up.
        centerRadius = AppUtils.dpToPixels(35, context)
        outerRadius = AppUtils.dpToPixels(90, context).toFloat()
        innerRadius = AppUtils.dpToPixels(41, context).toFloat()
        // Setting the callback, together with verifyDrawable, lets ripple animations invalidate
        // this view.
        sectors.forEach { sector -> sector.ripple.callback = this }
        // Attributes are read by index into StyleAttrs.inputAttrs, so the indices must match that
        // array's order.
        val a = context.theme.obtainStyledAttributes(attrs, StyleAttrs.inputAttrs, 0, 0)
        try
        {
            val isEnabled = a.getBoolean(6, true)
            borderMode = a.getBoolean(5, false)
            // A fully transparent value (0, also the default) counts as unset, so an attribute
            // cannot force a transparent color.
            a.getColor(10, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let { colors.defaultColor = it }
            a.getColor(12, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let { colors.pressedColor = it }
            a.getColor(11, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let { colors.disabledColor = it }
            a.getColor(8, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let { colors.borderModeDefaultColor = it }
            a.getColor(9, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let { colors.borderModePressedColor = it }
            a.getColor(1, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let {
                    iconColors.borderDefaultColor = it
                    textColors.borderDefaultColor = it
                }
            a.getColor(2, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let {
                    iconColors.borderMode = it
                    textColors.borderMode = it
                }
            a.getColor(3, 0)
                .takeIf { it != Color.TRANSPARENT }
                ?.let {
                    iconColors.disabledColor = it
                    textColors.disabledColor = it
                }
            // Falls back to an up chevron; the same up-pointing icon serves all four directions
            // because onDraw rotates each copy.
            var icon: Drawable? =
                a.getDrawable(4)
                    ?: DrawableUtils.getDrawable(
                        R.drawable.ic_arrow_chevron_chevron_up,
                        context
                    )

            // Separate mutable copies so per-sector tinting in drawArrow does not leak between
            // arrows.
            upArrow = mutableCopy(icon)
            downArrow = mutableCopy(icon)
            leftArrow = mutableCopy(icon)
            rightArrow = mutableCopy(icon)
            val fullscreen =
                a.getBoolean(7, false)
            // The center label; falls back to the reset string when the attribute is absent.
            label = a.getString(0)
                ?: context.getString(R.string.reset)
            // Each of these calls runs updateColors, so paints and ripples are consistent before
            // the first draw.
            setIsFullscreenJoystick(fullscreen)
            this.isEnabled = isEnabled
            updateColors()
        }
        finally
        {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            a.recycle()
        }
    }

    /**
     * newDrawable().mutate() gives an instance with its own state; returns null when there is no
     * drawable or no constant state.
     */
    private fun mutableCopy(drawable: Drawable?) = drawable?.constantState?.newDrawable()?.mutate()

    /**
     * Rescales the dash and gap so a whole number of dash periods fits the stroke length, then
     * sets a phase to center them; zero or negative lengths leave the current effect unchanged.
     */
    private fun applyDashEffect(paint: Paint, lengthPx: Float) {
        if (lengthPx <= 0f) return

        //------------------------------------------------------------------
        // 1. Dash and gap lengths
        //------------------------------------------------------------------
        val dashLenPx = dashOnPx     // length of dash (in pixels)
        val gapLenPx  = dashOffPx    // gap length (in pixels)

        //------------------------------------------------------------------
        // 2. Estimate number of dash/gap segments
        //------------------------------------------------------------------
        val segmentPeriod = dashLenPx + gapLenPx

        // Integer segments
        val segments =
            DrawableUtils.segmentCount(lengthPx / segmentPeriod)
                .coerceAtLeast(1)

        //------------------------------------------------------------------
        // 3. Split line evenly
        //------------------------------------------------------------------
        val segmentLenPx = lengthPx / segments

        // Keep the dash:gap ratio within each segment
        val dash = dashLenPx * segmentLenPx / segmentPeriod
        // Worked example: 95 px with a 10 px period and n = 10 segments gives 9.5 px segments,
        // dash 5.7, gap 3.8, phase 7.6.
        val gap  = segmentLenPx - dash

        // Phase (offset) to center the dashes
        val phase = dash + gap / 2f

        // Replaces the paint's path effect, so callers must call this before each stroke that
        // shares the paint.
        paint.pathEffect = DashPathEffect(floatArrayOf(dash, gap), phase)
    }

    /**
     * Single place where sector, ripple and text colors are recomputed from enabled, disabled,
     * fullscreen, border and pressed state; every state change calls it, and it ends by
     * invalidating.
     */
    private fun updateColors()
    {
        // --- update border modes ---
        if (borderMode)
        {
            // showBorder is only refreshed in borderMode, which is also the only mode in which
            // borders are drawn.
            sectors.forEach {
                sector -> sector.showBorder = sector.borderEnabled
            }
            // Each dividing line belongs to two neighbors, e.g. the 45° line between down and
            // right.
            borderDownRight = (downSector.showBorder || rightSector.showBorder);
            borderDownLeft = (leftSector.showBorder || downSector.showBorder);
            borderUpLeft = (upSector.showBorder || leftSector.showBorder);
            borderRightUp = (rightSector.showBorder || upSector.showBorder);
        }
        centerFillPaint.color = sectorColor(centerSector)
        upSectorPaint.color = sectorColor(upSector)
        downSectorPaint.color = sectorColor(downSector)
        leftSectorPaint.color = sectorColor(leftSector)
        rightSectorPaint.color = sectorColor(rightSector)
        // rebuild ripple colors and state
        sectors.forEach { sector ->
            val enabled = isEnabled && !sector.disabled
            // Precedence: fullscreen beats borderMode, which beats the plain pressed color;
            // disabled sectors ripple in the disabled color.
            val rippleColor = when
            {
                enabled && isFullscreenJoystick -> colors.fullscreenPressedColor
                enabled && borderMode && sector.borderEnabled -> colors.borderModePressedColor
                enabled -> colors.pressedColor
                else -> colors.disabledColor
            }
            sector.ripple.setColor(ColorStateList.valueOf(rippleColor))
            // Setting the pressed state starts the ripple; the empty state lets it fade.
            sector.ripple.state = if (sector.pressed) PRESSED_STATE else EMPTY_STATE
        }
        // The label follows the center sector's state, using the pressed text colors while the
        // center is held.
        textPaint.color = colorFor(centerSector, if (centerSector.pressed) textPressedColors else textColors)
        invalidate()
    }

    /**
     * A shared dividing line takes the active color if either adjacent sector is pressed.
     */
    private fun borderColorFor(a: SectorState, b: SectorState): Int {
        return if (a.pressed || b.pressed) {
            activeBorderColor
        } else {
            inactiveBorderColor
        }
    }

    /**
     * Draws one radial divider from innerR to outerR at the given angle, with the dash pattern
     * fitted to that length.
     */
    private fun drawBorderLine(
        canvas: Canvas,
        cx: Float,
        cy: Float,
        angleDeg: Float,
        outerR: Float,
        innerR: Float,
        paint: Paint
    ) {
        val angleRad = Math.toRadians(angleDeg.toDouble())

        val startX = cx + innerR * cos(angleRad)
        val startY = cy + innerR * sin(angleRad)

        val endX = cx + outerR * cos(angleRad)
        val endY = cy + outerR * sin(angleRad)

        // Apply dash alignment for this line
        val lineLengthPx = outerR - innerR
        applyDashEffect(paint, lineLengthPx)

        canvas.drawLine(
            startX.toFloat(),
            startY.toFloat(),
            endX.toFloat(),
            endY.toFloat(),
            paint
        )
    }

    /**
     * Fits the dash pattern to the arc's length, not the chord, so dashes are spread evenly along
     * the curve.
     */
    private fun drawArcStroke(
        canvas: Canvas,
        bounds: RectF,
        startAngleDeg: Float,
        sweepAngleDeg: Float,
        paint: Paint
    ) {
        // Arc length (in pixels)
        val radiusPx = bounds.width() / 2f
        // Arc length = r · sweep · π/180; for a 90 px radius and 90° sweep this is about 141.4 px.
        val arcLengthPx = (radiusPx * sweepAngleDeg * Math.PI / 180f).toFloat()

        // Apply dash based on length
        applyDashEffect(paint, arcLengthPx)

        val path = Path().apply {
            addArc(bounds, startAngleDeg, sweepAngleDeg)
        }
        canvas.drawPath(path, paint)
    }


    /**
     * Runs only in borderMode from onDraw, after outerBounds has been set for this frame; draws
     * dividers, the center outline and each bordered sector's inner and outer rims with the shared
     * dashedPaint, whose color and dash are reset before each stroke.
     */
    private fun drawSectorBorders(
        canvas: Canvas,
        cx: Float,
        cy: Float,
        outerRadius: Float,
        innerRadius: Float
    ) {
        val ctx = context
        // Inset bounds so the stroke hugs the fill
        val borderInsetPx = AppUtils.dpToPixels(1, ctx).toFloat()
        // Inner rims move 1dp outward and the outer rim 1dp inward so the stroke stays over the
        // sector fill.
        val innerBorderR = innerRadius + borderInsetPx

        // Arc rects based on the current sector rects (already set in onDraw)
        val outerArcRect = RectF(
            outerBounds.left + borderInsetPx,
            outerBounds.top + borderInsetPx,
            outerBounds.right - borderInsetPx,
            outerBounds.bottom - borderInsetPx
        )

        // 1) Straight dividing lines: draw only where at least one adjacent sector shows a border
        val p = dashedPaint

        // Dividers are drawn at each sector's start angle: 45° between down and right, 135° left
        // and down, 225° up and left, 315° right and up.
        if (borderDownRight) {
            p.color = borderColorFor(downSector, rightSector)
            drawBorderLine(canvas, cx, cy, downStartAngle, outerRadius, innerBorderR, p)
        }
        if (borderDownLeft) {
            p.color = borderColorFor(leftSector, downSector)
            drawBorderLine(canvas, cx, cy, leftStartAngle, outerRadius, innerBorderR, p)
        }
        if (borderUpLeft) {
            p.color = borderColorFor(upSector, leftSector)
            drawBorderLine(canvas, cx, cy, upStartAngle, outerRadius, innerBorderR, p)
        }
        if (borderRightUp) {
            p.color = borderColorFor(rightSector, upSector)
            drawBorderLine(canvas, cx, cy, rightStartAngle, outerRadius, innerBorderR, p)
        }
        // 2) Center circle border (inset so it doesn't overlap too far)
        if (centerSector.showBorder) {
            p.color = if (centerSector.pressed) activeBorderColor else inactiveBorderColor
            // Uses the view center rather than cx and cy, which onDraw computes the same way.
            val r = centerRadius - borderInsetPx  // slightly smaller so stroke stays inside fill
            applyDashEffect(p, (r * 2 * Math.PI).toFloat())   // circumference
            canvas.drawCircle(width / 2f, height / 2f, r, p)
        }

        // 3) Outer rims: dashed segments along each sector’s outer arc
        // DOWN
        if (downSector.showBorder) {
            p.color = if (downSector.pressed) activeBorderColor else inactiveBorderColor
            // Each bordered sector strokes both of its rims over its own 90° span.
            drawBorderArcs(canvas, downStartAngle, sectorSweep, outerArcRect, innerBorderR, p)
        }
        // LEFT
        if (leftSector.showBorder) {
            p.color = if (leftSector.pressed) activeBorderColor else inactiveBorderColor
            drawBorderArcs(canvas, leftStartAngle, sectorSweep, outerArcRect, innerBorderR, p)
        }
        // RIGHT
        if (rightSector.showBorder) {
            p.color = if (rightSector.pressed) activeBorderColor else inactiveBorderColor
            drawBorderArcs(canvas, rightStartAngle, sectorSweep, outerArcRect, innerBorderR, p)
        }
        // UP
        if (upSector.showBorder) {
            p.color = if (upSector.pressed) activeBorderColor else inactiveBorderColor
            drawBorderArcs(canvas, upStartAngle, sectorSweep, outerArcRect, innerBorderR, p)
        }
    }

    /**
     * Tints the icon by sector state, places it as a square of the given size centered on the
     * point, and rotates it about that center when rotation is non-zero.
     */
    private fun drawArrow(
        canvas: Canvas,
        drawable: Drawable,
        point: PointF,
        size: Float,
        sector: SectorState,
        rotation: Float
    )
    {
        drawable.setTint(
            if (sector.pressed) colorFor(
                sector,
                iconPressedColors
            ) else colorFor(sector, iconColors)
        )
        val x = point.x - size / 2
        val y = point.y - size / 2
        // Bounds are truncated to ints, so the icon can shift up to a pixel from the exact center.
        drawable.setBounds(x.toInt(), y.toInt(), (x + size).toInt(), (size + y).toInt())

        // Skips save/rotate/restore when no rotation is needed.
        if (rotation == 0f) {
            drawable.draw(canvas)
            return
        }

        val pivotX = point.x
        val pivotY = point.y

        // Rotate the icon around its center
        val saveCount = canvas.save()
        // Restored in finally so a failing draw cannot leave the canvas rotated for later drawing.
        canvas.rotate(rotation, pivotX, pivotY)
        try {
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Strokes the outer rim on outerArcRect, then the inner rim on a square of radius innerBorderR
     * built around the same center.
     */
    private fun drawBorderArcs(
        canvas: Canvas,
        startAngle: Float,
        sweep: Float,
        outerArcRect: RectF,
        innerBorderR: Float,
        p: Paint
    ) {
        drawArcStroke(canvas, outerArcRect, startAngle, sweep, p)

        val cx = outerArcRect.centerX()
        val cy = outerArcRect.centerY()
        val bounds = RectF(cx - innerBorderR, cy - innerBorderR, cx + innerBorderR, cy + innerBorderR)

        drawArcStroke(canvas, bounds, startAngle, sweep, p)
    }

    /**
     * Builds a closed ring-sector outline: outer arc clockwise from startAngle, then the inner arc
     * back; for up this runs 225°→315° outside and 315°→225° inside.
     */
    private fun buildSectorPath(path: Path, cx: Float, cy: Float, startAngle: Float) {
        // Outer bounds
        val outerBounds = RectF(
            cx - outerRadius,
            cy - outerRadius,
            cx + outerRadius,
            cy + outerRadius
        )

        // Inner bounds for the ring
        val innerBounds = RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius)
        // Reset because the same Path object is rebuilt on every size change.
        path.reset()
        // Outer arc
        path.arcTo(outerBounds, startAngle, sectorSweep, true)
        // Inner arc, in reverse
        path.arcTo(innerBounds, startAngle + sectorSweep, -sectorSweep, false)
        // close joins the inner arc's end back to the outer arc's start, sealing the wedge.
        path.close()
    }

    /**
     * Draws four full pie wedges, then clears a circle of innerRadius and fills the center circle,
     * leaving a transparent ring between centerRadius and innerRadius.
     */
    private fun drawSectors(canvas: Canvas, cx: Float, cy: Float, innerRadius: Float) {
        // Outer arcs
        canvas.drawArc(outerBounds, downStartAngle, sectorSweep, true, downSectorPaint)
        canvas.drawArc(outerBounds, leftStartAngle, sectorSweep, true, leftSectorPaint)
        canvas.drawArc(outerBounds, rightStartAngle, sectorSweep, true, rightSectorPaint)
        canvas.drawArc(outerBounds, upStartAngle, sectorSweep, true, upSectorPaint)
        // Inner mask
        canvas.drawCircle(cx, cy, innerRadius, clearPaint)
        // Drawn after the clear, so the center fill sits inside the erased area instead of being
        // erased.
        canvas.drawCircle(cx, cy, centerRadius.toFloat(), centerFillPaint)
    }

    /**
     * Public toggle; switching it recolors immediately because fullscreen has top precedence in
     * every color choice.
     */
    fun setIsFullscreenJoystick(isFullscreenJoystick: Boolean)
    {
        this.isFullscreenJoystick = isFullscreenJoystick
        updateColors()
    }

    /**
     * Precedence for icon and text colors: disabled view or sector first, then fullscreen, then
     * borderMode (border-enabled sectors use the borderMode color), otherwise default.
     */
    private fun colorFor(sector: SectorState, colorSet: ElementColors) =
        if (isEnabled && !sector.disabled)
        {
            when
            {
                isFullscreenJoystick -> colorSet.fullscreenDefaultColor
                borderMode -> {
                    when
                    {
                        sector.borderEnabled -> colorSet.borderMode
                        else -> colorSet.borderDefaultColor
                    }
                }
                else -> colorSet.defaultColor
            }
        } else colorSet.disabledColor

    /**
     * Same precedence for fills, except in borderMode only border-enabled sectors get the border
     * fill; others use the default fill.
     */
    private fun sectorColor(sector: SectorState) =
        if (isEnabled && !sector.disabled)
        {
            when
            {
                isFullscreenJoystick -> colors.fullscreenDefaultColor
                borderMode && sector.borderEnabled -> colors.borderModeDefaultColor
                else -> colors.defaultColor
            }
        } else colors.disabledColor


    /**
     * Stops any active hold playback, unpresses everything and drops the pending hold runnable;
     * callers still need updateColors to redraw.
     */
    private fun cancelPress()
    {
        if (pressHoldActive) (onCyberixJoystickHelper as JoystickHelper?)?.sendStop()
        pressHoldActive = false
        clearPressedSectors()
        // Passing null removes every callback and message this handler has queued.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Also clears the direction, so a later ACTION_UP neither invokes a callback nor treats the
     * gesture as a tap.
     */
    private fun clearPressedSectors()
    {
        sectors.forEach { sector -> sector.pressed = false }
        currentDirection = ""
    }

    /**
     * Moves the ripple origin to the finger for pressed sectors; the hotspot bounds from
     * onSizeChanged limit where it can go.
     */
    private fun setHotspots(event: MotionEvent)
    {
        sectors.forEach { sector ->
            if (sector.pressed) sector.ripple.setHotspot(event.x, event.y)
        }
    }

    /**
     * No-op when unchanged; the flag only affects drawing while borderMode is on.
     */
    fun setSectorBorder(
        sector: SectorState,
        value: Boolean
    )
    {
        if (sector.borderEnabled != value)
        {
            sector.borderEnabled = value
            updateColors()
        }
    }

    /**
     * Disabling a held sector also unpresses it so it stops showing as pressed; recolors only on
     * an actual change.
     */
    fun setSectorDisabled(
        sector: SectorState,
        value: Boolean
    )
    {
        if (sector.disabled != value)
        {
            sector.disabled = value
            // Clears only the pressed flag; currentDirection and any pending hold runnable are
            // left as they are.
            if (value && sector.pressed) sector.pressed = false
            updateColors()
        }
    }

    /**
     * Touch state machine: DOWN picks the center or a direction sector and schedules the hold
     * runnable, MOVE cancels once the finger leaves the view, UP fires click callbacks and
     * short-tap commands, CANCEL resets.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean
    {
        if (event == null) return false
        // Returning false while disabled means this view receives no further events for the
        // gesture.
        if (!isEnabled) return false
        val cx = width / 2f
        val cy = height / 2f
        when (event.action)
        {
            MotionEvent.ACTION_DOWN ->
            {
                // Start time for the tap-duration check in ACTION_UP.
                touchDownTime =  event.eventTime;
                // Calls performClick on touch down to keep the accessibility click path that the
                // lint suppression above refers to.
                performClick();
                // Calculate distance to center
                val dx = event.x - (width / 2)
                val dy = event.y  - (height / 2)
                val tolerance = centerRadius.toFloat()
                val absX = abs(dx)
                val absY = abs(dy)

                // Cheap box and diamond checks settle most points before the exact
                // squared-distance test against centerRadius.
                val inside = when {
                    // Outside bounding box of circle
                    absX > tolerance || absY > tolerance -> false

                    // Inside diamond (Manhattan distance check)
                    absX + absY <= tolerance -> true

                    // Outside circle (true curve)
                    else -> absX * absX + absY * absY <= tolerance * tolerance
                }
                // A center press clears any other pressed sector first and schedules no hold
                // runnable.
                if (inside && !centerSector.disabled)
                {
                    clearPressedSectors()
                    centerSector.pressed = true
                    setHotspots(event)
                    updateColors()
                    return true
                }
                // Returning false here rejects the whole gesture, so touches on a disabled center
                // never fall through to a direction.
                if (inside && centerSector.disabled) return false

                // Calculate angle in degrees

                val dx2 = event.x  - cx
                val dy2 = event.y  - cy

                // atan2 on screen coordinates gives -180..180 with positive angles pointing down;
                // adding 360 to negatives maps it to 0..360.
                var angle = Math.toDegrees(
                    atan2(dy2.toDouble(), dx2.toDouble())
                ).toFloat()
                if (angle < 0f) angle += 360f


                // Only the angle decides the direction, so any point outside the center circle,
                // including the ring gap, maps to a sector. Exactly 45° matches right first; if
                // right is disabled the same angle can still fall through to down.
                currentDirection = when {
                    // RIGHT: -45° → 45°
                    (angle > rightStartAngle ||
                            angle <= rightEndAngle)
                        && !rightSector.disabled
                        -> "right"

                    // DOWN: 45° → 135°
                    angle <= downEndAngle &&
                            angle >= downStartAngle
                            && !downSector.disabled -> "down"

                    // LEFT: 135° → 225°
                    angle <= leftEndAngle &&
                            angle >= leftStartAngle
                            && !leftSector.disabled -> "left"

                    // UP: 225° → 315°
                    angle <= upEndAngle &&
                            angle >= upStartAngle
                            && !upSector.disabled -> "up"

                    else -> {
                        // Every sector at this angle is disabled: the touch is consumed but
                        // nothing is pressed, so the later UP does nothing.
                        clearPressedSectors()
                        updateColors()
                        return true
                    }
                }
                when (currentDirection) {
                    "left" -> leftSector.pressed = true
                    "right" -> rightSector.pressed = true
                    "up" -> upSector.pressed = true
                    "down" -> downSector.pressed = true
                }
                setHotspots(event)
                // If the finger is still down after 300 ms the runnable fires with e.g. "start
                // up"; ACTION_UP removes it, so taps shorter than the delay never trigger it.
                handler.postDelayed(JoystickPressRunnable(this, "start $currentDirection"), tapTimeoutMs)
                updateColors()
                return true
            }
            MotionEvent.ACTION_UP ->
            {
                // Saved before clearPressedSectors at the end wipes currentDirection.
                val direction = currentDirection
                // Click callbacks fire only when the finger is released inside the view bounds,
                // whatever the press duration.
                if (event.x >= 0 && event.x <= width && event.y >= 0 && event.y <= height)
                {
                    if (centerSector.pressed && !centerSector.disabled)
                    {
                        onCenterPartJoystickClicked?.invoke()
                    } else if (rightSector.pressed && !rightSector.disabled)
                    {
                        onRightPartJoystickClicked?.invoke()
                    } else if (downSector.pressed && !downSector.disabled)
                    {
                        onDownPartJoystickClicked?.invoke()
                    } else if (leftSector.pressed && !leftSector.disabled)
                    {
                        onLeftPartJoystickClicked?.invoke()
                    } else if (upSector.pressed && !upSector.disabled)
                    {
                        onUpPartJoystickClicked?.invoke()

                    }
                }
                touchUpTime = event.eventTime;
                // Cancels a hold runnable that has not fired yet.
                handler.removeCallbacksAndMessages(null)
                if (pressHoldActive)
                {
                    (onCyberixJoystickHelper as JoystickHelper?)?.sendStop()
                }

                pressHoldActive = false

                // Tap example: down at 1000 ms, up at 1200 ms gives 200 < 300, so the command is
                // sent; up at 1400 ms is a hold and sends nothing here.
                if (touchUpTime - touchDownTime < tapTimeoutMs && direction.isNotEmpty() && event.x >= 0 && event.x <= width && event.y >= 0 && event.y <= height && !centerSector.pressed) {
                    // Only a short tap on a sector that is not disabled fires the command
                    val isEnabled = when (direction) {
                        "up" -> !upSector.disabled
                        "down" -> !downSector.disabled
                        "left" -> !leftSector.disabled
                        "right" -> !rightSector.disabled
                        else -> false
                    }

                    if (isEnabled) {
                        val helper = onCyberixJoystickHelper
                        if (helper != null) {
                            // Runs the controller's callback before handing it the direction
                            // string.
                            val controller = (helper as JoystickHelper).second as JoystickController
                            controller.callback.invoke()
                            controller.handleDirection(direction)
                        }
                    }
                }
                // Resets pressed state and direction after all callbacks, so the callbacks could
                // still see the pressed sector.
                clearPressedSectors()
                updateColors()
                return true
            }
            MotionEvent.ACTION_MOVE ->
            {
                // Movement inside the view is ignored; a sector stays pressed even if the finger
                // slides into another sector.
                if (event.x >= 0 && event.x <= width && event.y >= 0 && event.y <= height) return true
                // Nothing pressed (e.g. a previous MOVE already cancelled) means nothing to undo.
                if (sectors.none { it.pressed }) return true
                clearPressedSectors()
                updateColors()
                handler.removeCallbacksAndMessages(null)
                if (pressHoldActive)
                {
                    (onCyberixJoystickHelper as JoystickHelper?)?.sendStop()
                }
                pressHoldActive = false
                return true
            }
            // Same reset as leaving the view, without firing callbacks.
            MotionEvent.ACTION_CANCEL ->
            {
                clearPressedSectors()
                updateColors()
                handler.removeCallbacksAndMessages(null)
                if (pressHoldActive)
                {
                    (onCyberixJoystickHelper as JoystickHelper?)?.sendStop()
                }
                pressHoldActive = false
                return true
            }
            else -> return false
        }
    }

    /**
     * Hiding the view ends any press so no hold keeps running while it is not visible.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int)
    {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != VISIBLE)
        {
            cancelPress()
            updateColors()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean)
    {
        super.onWindowFocusChanged(hasWindowFocus)
        // Uses the sectors' pressed flags, since touch handling never sets the View's own flag.
        if (!hasWindowFocus && (sectors.any { it.pressed } || pressHoldActive))
        {
            cancelPress()
            updateColors()
        }
    }

    /**
     * Disabling mid-press cancels it; enabling or disabling also overwrites every sector's border
     * flag with the new value.
     */
    override fun setEnabled(enabled: Boolean)
    {
        val wasEnabled = isEnabled
        super.setEnabled(enabled)
        if (!enabled && wasEnabled) cancelPress()
        // Overrides any per-sector border set through setSectorBorder.
        sectors.forEach { sector -> sector.borderEnabled = enabled }
        updateColors()
    }

    /**
     * Invoked on ACTION_UP inside the view for the pressed sector, for short taps and holds alike.
     */
    var onLeftPartJoystickClicked: (() -> Unit)? = null

    var onRightPartJoystickClicked: (() -> Unit)? = null

    var onUpPartJoystickClicked: (() -> Unit)? = null

    var onDownPartJoystickClicked: (() -> Unit)? = null

    var onCenterPartJoystickClicked: (() -> Unit)? = null

    /*
     * Per-sector state as the IR remote screens set it: a disabled sector ignores taps and draws
     * disabled; a bordered one is drawn with the border-mode colours (not yet learned).
     */

    @set:JvmName("setLeftDisabledValue") // the explicit setLeftDisabled below does the same
    var isLeftDisabled: Boolean
        get() = leftSector.disabled
        set(value) = setSectorDisabled(leftSector, value)

    @set:JvmName("setLeftBorderValue") // the explicit setLeftBorder below does the same
    var isLeftBorder: Boolean
        get() = leftSector.borderEnabled
        set(value) = setSectorBorder(leftSector, value)

    @set:JvmName("setRightDisabledValue") // the explicit setRightDisabled below does the same
    var isRightDisabled: Boolean
        get() = rightSector.disabled
        set(value) = setSectorDisabled(rightSector, value)

    @set:JvmName("setRightBorderValue") // the explicit setRightBorder below does the same
    var isRightBorder: Boolean
        get() = rightSector.borderEnabled
        set(value) = setSectorBorder(rightSector, value)

    @set:JvmName("setUpDisabledValue") // the explicit setUpDisabled below does the same
    var isUpDisabled: Boolean
        get() = upSector.disabled
        set(value) = setSectorDisabled(upSector, value)

    @set:JvmName("setUpBorderValue") // the explicit setUpBorder below does the same
    var isUpBorder: Boolean
        get() = upSector.borderEnabled
        set(value) = setSectorBorder(upSector, value)

    @set:JvmName("setDownDisabledValue") // the explicit setDownDisabled below does the same
    var isDownDisabled: Boolean
        get() = downSector.disabled
        set(value) = setSectorDisabled(downSector, value)

    @set:JvmName("setDownBorderValue") // the explicit setDownBorder below does the same
    var isDownBorder: Boolean
        get() = downSector.borderEnabled
        set(value) = setSectorBorder(downSector, value)

    @set:JvmName("setCenterDisabledValue") // the explicit setCenterDisabled below does the same
    var isCenterDisabled: Boolean
        get() = centerSector.disabled
        set(value) = setSectorDisabled(centerSector, value)

    @set:JvmName("setCenterBorderValue") // the explicit setCenterBorder below does the same
    var isCenterBorder: Boolean
        get() = centerSector.borderEnabled
        set(value) = setSectorBorder(centerSector, value)

    /*
     * Colours as the IR remote screens restyle the joystick with theme colours; after setting them
     * they call rebuildThumbs, which recomputes the paints.
     */

    /**
     * The sector fills (this view's JoystickColors). The fullscreen pair is fixed at creation, so
     * a set keeps it and takes the other five.
     */
    var backgroundColors: JoystickBackgroundColors
        get() = JoystickBackgroundColors(
            colors.defaultColor, colors.pressedColor, colors.disabledColor, colors.fullscreenDefaultColor,
            colors.fullscreenPressedColor, colors.borderModeDefaultColor, colors.borderModePressedColor,
        )
        set(value) {
            colors.defaultColor = value.normal
            colors.pressedColor = value.pressed
            colors.disabledColor = value.disabled
            colors.borderModeDefaultColor = value.selected
            colors.borderModePressedColor = value.selectedPressed
        }

    /** Colour of the dashed sector borders; borderPressedColor while the sector is pressed. */
    var borderColor: Int
        get() = inactiveBorderColor
        set(value) { inactiveBorderColor = value }

    var borderPressedColor: Int
        get() = activeBorderColor
        set(value) { activeBorderColor = value }

    /** The paint of the solid outer circles behind the sectors. */
    val backgroundPaint: Paint
        get() = ringPaint

    fun rebuildThumbs() = updateColors()

    /**
     * Cast to JoystickHelper at use sites; it supplies the controller for taps and sendStop for
     * holds.
     */
    internal var onCyberixJoystickHelper: IconStateMarker? = null

    fun setOnCyberixJoystickHelper(onCyberixJoystickHelper: IconStateMarker)
    {
        this.onCyberixJoystickHelper = onCyberixJoystickHelper
    }



    fun setLeftDisabled(value: Boolean)
    {
        setSectorDisabled(leftSector, value)
    }

    fun setRightDisabled(value: Boolean)
    {
        setSectorDisabled(rightSector, value)
    }

    fun setUpDisabled(value: Boolean)
    {
        setSectorDisabled(upSector, value)
    }

    fun setDownDisabled(value: Boolean)
    {
        setSectorDisabled(downSector, value)
    }

    fun setCenterDisabled(value: Boolean)
    {
        setSectorDisabled(centerSector, value)
    }

    /**
     * Writes every sector directly, without the per-sector change check, and always recolors.
     */
    fun setAllSectorsDisabled(value: Boolean)
    {
        sectors.forEach { sector -> sector.disabled = value }

        // Uses cancelPress rather than only clearing flags, so a pending hold runnable and any
        // active playback are stopped too.
        if (value && sectors.any { it.pressed }) {
            cancelPress()
        }
        updateColors()
    }

    fun setUpBorder(value: Boolean)
    {
        setSectorBorder(upSector, value)
    }

    fun setDownBorder(value: Boolean)
    {
        setSectorBorder(downSector, value)
    }

    fun setLeftBorder(value: Boolean)
    {
        setSectorBorder(leftSector, value)
    }

    fun setRightBorder(value: Boolean)
    {
        setSectorBorder(rightSector, value)
    }

    fun setCenterBorder(value: Boolean)
    {
        setSectorBorder(centerSector, value)
    }

    /**
     * Lets the ripples invalidate this view while animating; other drawables go to the superclass
     * check.
     */
    override fun verifyDrawable(who: Drawable) = sectors.any { it.ripple == who } || super.verifyDrawable(who)

    /**
     * Skips ripple animations, e.g. when the view is restored, so ripples show their final state
     * at once.
     */
    public override fun jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState()
        sectors.forEach { sector -> sector.ripple.jumpToCurrentState() }
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()
        // Drops the queued hold runnable so it cannot run after the view has left the window.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Sector fills, ripples, label and borders go into an offscreen layer so the CLEAR circle
     * erases only within this view's drawing; arrows are drawn after the layer is restored, so the
     * clear never touches them.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.getClipBounds(clipBounds)
        val cx = width / 2f
        val cy = height / 2f
        val iconSize = AppUtils.dpToPixels(24, context).toFloat()
        // 90 - 41 + 90 - 5 = 134dp; polarPoint halves it, putting each arrow 67dp from the center,
        // between the 41dp and 90dp radii.
        val button3PartRadius = outerRadius - innerRadius + outerRadius - AppUtils.dpToPixels(5,context)
        val rightPoint = polarPoint(cx, cy, button3PartRadius, 0f)
        val downPoint = polarPoint(cx, cy, button3PartRadius, 90f)
        val leftPoint = polarPoint(cx, cy, button3PartRadius, 180f)
        val upPoint = polarPoint(cx, cy, button3PartRadius, 270f)
        outerBounds.set(
            cx - outerRadius,
            cy - outerRadius,
            cx + outerRadius,
            cy + outerRadius
        )
        val metrics = textPaint.fontMetrics
        // Centers the text vertically: ascent is negative, so with ascent -20 and descent 5 the
        // baseline is cy + 7.5.
        val textY = cy - (metrics.ascent + metrics.descent) / 2f
        // restoreToCount in finally composites the layer back even if drawing throws.
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), layerPaint)
        try {
            drawSectors(canvas, cx, cy, innerRadius)
            // Ripples are drawn over the fills, inside the layer.
            sectors.forEach { sector -> sector.ripple.draw(canvas) }
            canvas.drawText(
                label,
                cx,
                textY,
                textPaint,
            )

            // Solid rings at the three radii, then the dashed per-sector borders over them.
            if (borderMode) {
                val centerArcR = centerRadius.toFloat()
                canvas.drawCircle(cx, cy, outerRadius, ringPaint)
                canvas.drawCircle(cx, cy, innerRadius, ringPaint)
                canvas.drawCircle(cx, cy, centerArcR,  ringPaint)
                drawSectorBorders(canvas, cx, cy, outerRadius, innerRadius)
            }
        } finally {
            canvas.restoreToCount(saved)
        }

        // Rotations turn the single up icon: 270 for left, 90 for right, 180 for down.
        drawArrow(canvas, upArrow!!, upPoint, iconSize, upSector, 0f)
        drawArrow(canvas, leftArrow!!, leftPoint, iconSize, leftSector, 270f)
        drawArrow(canvas, rightArrow!!, rightPoint, iconSize, rightSector, 90f)
        drawArrow(canvas, downArrow!!, downPoint, iconSize, downSector, 180f)

        super.onDraw(canvas)
    }

    /**
     * Rebuilds each sector's outline for the new center and resizes the shape and ripple to the
     * whole view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
    {
        super.onSizeChanged(w, h, oldw, oldh)
        val cx = w / 2f
        val cy = h / 2f
        // Center
        centerSector.shape.clipPath.apply {
            reset()
            // Center path is a full circle of centerRadius around the new center.
            addCircle(cx, cy, centerRadius.toFloat(), Path.Direction.CW)
        }
        // UP
        buildSectorPath(upSector.shape.clipPath, cx, cy, upStartAngle)
        // DOWN
        buildSectorPath(downSector.shape.clipPath, cx, cy, downStartAngle)
        // LEFT
        buildSectorPath(leftSector.shape.clipPath, cx, cy, leftStartAngle)
        // RIGHT
        buildSectorPath(rightSector.shape.clipPath, cx, cy, rightStartAngle)

        sectors.forEach { sector ->
            val shape = sector.shape
            val ripple = sector.ripple
            shape.setBounds(0, 0, w, h)
            ripple.setBounds(0, 0, w, h)
            shape.clipPath.computeBounds(pathBounds, true)
            pathBounds.roundOut(pathRect)
            // The ripple covers the whole view, but its hotspot is limited to the rounded-out
            // bounds of the sector path, e.g. the up sector's box above the center.
            ripple.setHotspotBounds(pathRect.left, pathRect.top, pathRect.right, pathRect.bottom)
        }
    }
}
