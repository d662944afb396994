/*
 * Draws a status badge made of two concentric circles with translucent status-colored backgrounds
 * around an CyberixDrawableHole that holds the icon. setRouterMode chooses the content. Router mode
 * shows a router picture and runs the DEFAULT expansion through applyStatus; magnifier mode uses
 * fixed sizes and starts no animation. applyStatus and collapse resize the circles through
 * startAnimation, which records every ValueAnimator so cancelAnimations can stop them all.
 * collapse and its callers share isShrunk: once it is set, collapse does nothing until the flag is
 * cleared again.
 */
package org.cyberix.android.app.smart_home.ui.view

import app.common.snackbar.AppUtils
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import viewtools.ViewLookup as ViewUtils
import app.common.ui.AnimationEndAction
import com.google.firebase.messaging.ThreeViewBinding
import app.ui.widgets.SizeAnimatorListener
import app.common.ui.SearchIconAction
import org.cyberix.android.app.smart_home_services.R

public class CyberixAnimationSearchIcon : LinearLayout {

    public var isAnimating: Boolean = false

    public var isShrunk: Boolean = false

    public var isRouter: Boolean = false

    /**
     * setRouterMode sets this to false in router mode and true in magnifier mode. Because the
     * property setter is private, setIsNeedRepeatAnimation is the public way to change it.
     */
    public var isNeedRepeatAnimation: Boolean = false
        private set

    val binding: ThreeViewBinding

    /**
     * These alphas are on the 0–255 scale. resolveTintColor uses dimAlpha for the outer circle and
     * strongAlpha for the inner circle, so the inner ring is roughly twice as opaque.
     */
    private val dimAlpha: Int = 12
    private val strongAlpha: Int = 25

    /**
     * Durations in milliseconds: collapse uses shrinkDuration and applyStatus uses expandDuration
     * for both rings.
     */
    val shrinkDuration: Long = 500
    private val expandDuration: Long = 600

    /**
     * Only cancelAnimations removes entries, so every animator started since the last cancel is
     * still held here.
     */
    private val animators = ArrayList<ValueAnimator>()

    @JvmOverloads
    public constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_animation_icon, this, false)
        addView(view)

        // Bind the child views, reporting the first one that is missing
        var missingId = R.id.externalCircle
        val externalCircle = ViewUtils.findChildViewById(view, R.id.externalCircle) as FrameLayout?
        if (externalCircle != null) {
            missingId = R.id.imageStatusRouter
            val hole = ViewUtils.findChildViewById(view, R.id.imageStatusRouter) as CyberixDrawableHole?
            if (hole != null) {
                missingId = R.id.internalCircle
                val internalCircle = ViewUtils.findChildViewById(view, R.id.internalCircle) as FrameLayout?
                if (internalCircle != null) {
                    binding = ThreeViewBinding(view as LinearLayout, externalCircle, hole, internalCircle, 17)
                    return
                }
            }
        }
        // This is reached only after a lookup returned null, and missingId still holds the ID of
        // that lookup.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        // Only the circle in binding.e, which applyStatus treats as the inner circle, is retinted
        // here. The outer circle keeps whatever tint it had.
        if (isEnabled) {
            setIconColor(R.color.icon_brand)
            val tmpBackground = (binding.e as FrameLayout).background
            tmpBackground.setTint(resolveTintColor(R.color.bg_accent_brand, true))
        } else {
            setIconColor(R.color.gray200)
            val tmpBackground = (binding.e as FrameLayout).background
            tmpBackground.setTint(resolveTintColor(R.color.bg_accent_disabled, true))
        }
    }

    public fun setIcon(@DrawableRes icon: Int) {
        (binding.d as CyberixDrawableHole).setMainDrawable(icon)
    }

    public fun setIconColor(@ColorRes icon: Int?) {
        (binding.d as CyberixDrawableHole).setColor(icon)
    }

    /**
     * Animates the size of view from sizeStart to sizeEnd pixels with an ease-in-out curve. onEnd
     * may be null and is handed on to the AnimationEndAction listener. Earlier animators are not
     * cancelled, so two calls on the same view run at once.
     */
    public fun startAnimation(
        sizeEnd: Int,
        duration: Long,
        view: View,
        sizeStart: Int,
        onEnd: (() -> Unit?)?,
    ) {
        isAnimating = false
        val animator = ValueAnimator.ofInt(sizeStart, sizeEnd)
        animator.addUpdateListener(SizeAnimatorListener(view, 2))
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(AnimationEndAction(onEnd))
        animator.start()
        animators.add(animator)
    }

    /**
     * First clears the icon tint and resets the hole's path, cut, inner image and alpha, so every
     * status starts from the same state. Each branch then tints both rings and grows the outer
     * ring from 0 to 240 dp and the inner ring from 0 to 188 dp.
     */
    public fun applyStatus(statusRouter: StatusRouter) {
        setIconColor(null)

        var backgroundColor: Int
        var backgroundColorLight: Int

        val hole = binding.d as CyberixDrawableHole
        val externalCircle = binding.c as FrameLayout
        val internalCircle = binding.e as FrameLayout

        hole.holePath.reset()
        hole.setCutEnabled(false)
        hole.innerImage.setImageResource(0)
        hole.innerImage.setAlpha(1.0f)
        hole.invalidate()
        hole.requestLayout()

        when (statusRouter) {
            StatusRouter.DEFAULT -> {
                // In every branch both variables hold the same color resource. The rings differ
                // only in the alpha resolveTintColor applies: 25 for the inner ring and 12 for the
                // outer.
                backgroundColor = R.color.bg_accent_brand
                backgroundColorLight = R.color.bg_accent_brand

                internalCircle.background.setTint(resolveTintColor(backgroundColorLight, true))
                externalCircle.background.setTint(
                    resolveTintColor(backgroundColor, false),
                )
                hole.setCutEnabled(false)
                startAnimation(AppUtils.dpToPixels(240, context), expandDuration, externalCircle, 0, null)
                startAnimation(AppUtils.dpToPixels(188, context), expandDuration, internalCircle, 0, null)
                hole.setCutEnabled(false)
            }

            StatusRouter.ERROR -> {
                backgroundColor = R.color.bg_accent_critical
                backgroundColorLight = R.color.bg_accent_critical
                internalCircle.background.setTint(resolveTintColor(backgroundColorLight, true))
                externalCircle.background.setTint(
                    resolveTintColor(backgroundColor, false),
                )
                startAnimation(AppUtils.dpToPixels(240, context), expandDuration, externalCircle, 0, null)
                // Only the inner ring gets an end action. Both rings use expandDuration, so the
                // action runs as both finish: ERROR passes 2 to SearchIconAction, SUCCESSFUL
                // passes 1.
                startAnimation(
                    AppUtils.dpToPixels(188, context),
                    expandDuration,
                    internalCircle,
                    0,
                    SearchIconAction(this, 2),
                )
            }

            StatusRouter.SUCCESSFUL -> {
                backgroundColor = R.color.bg_accent_success
                backgroundColorLight = R.color.bg_accent_success
                internalCircle.background.setTint(resolveTintColor(backgroundColorLight, true))
                externalCircle.background.setTint(
                    resolveTintColor(backgroundColor, false),
                )
                startAnimation(AppUtils.dpToPixels(240, context), expandDuration, externalCircle, 0, null)
                startAnimation(
                    AppUtils.dpToPixels(188, context),
                    expandDuration,
                    internalCircle,
                    0,
                    SearchIconAction(this, 1),
                )
            }
        }

        invalidate()
    }

    /**
     * Keeps the RGB of the resolved color and replaces its alpha. For example, 0xFF336699 becomes
     * 0x19336699 when isLight is true and 0x0C336699 when it is false.
     */
    private fun resolveTintColor(themeColorRes: Int, isLight: Boolean): Int {
        val baseColor = resources.getColor(themeColorRes, null)
        val alpha = if (isLight) strongAlpha else dimAlpha
        val r = Color.red(baseColor)
        val g = Color.green(baseColor)
        val b = Color.blue(baseColor)
        return Color.argb(alpha, r, g, b)
    }

    /**
     * Both rings are first reset to the brand tint, which removes any status color left by
     * applyStatus. Router mode then centers the hole at wrap-content size with 17 dp side margins.
     * Magnifier mode instead sets squares of 88, 87 and 40 dp.
     */
    public fun setRouterMode(isRouter: Boolean) {
        val internalCircle = binding.e as FrameLayout
        val hole = binding.d as CyberixDrawableHole

        internalCircle.background.setTint(resolveTintColor(R.color.bg_accent_brand, true))
        val externalCircle = binding.c as FrameLayout
        externalCircle.background.setTint(resolveTintColor(R.color.bg_accent_brand, false))

        this.isRouter = isRouter
        if (isRouter) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            val margin = AppUtils.dpToPixels(17, context)
            params.setMargins(margin, 0, AppUtils.dpToPixels(17, context), 0)
            params.gravity = Gravity.CENTER
            setIcon(R.drawable.device_photo_router_big)
            hole.layoutParams = params

            isNeedRepeatAnimation = false
            setIconColor(null)
            applyStatus(StatusRouter.DEFAULT)
        } else {
            isNeedRepeatAnimation = true
            setIcon(R.drawable.ic_symbol_magnifier)
            setIconColor(R.color.icon_brand)
            AppUtils.setSquareSize(internalCircle, AppUtils.dpToPixels(88, context))
            AppUtils.setSquareSize(externalCircle, AppUtils.dpToPixels(87, context))
            AppUtils.setSquareSize(hole, AppUtils.dpToPixels(40, context))
            hole.setCutEnabled(false)
        }
    }

    public fun setIsNeedRepeatAnimation(isNeedRepeatAnimation: Boolean) {
        this.isNeedRepeatAnimation = isNeedRepeatAnimation
    }

    /**
     * Grows the outer ring from 87 dp to 160 dp over shrinkDuration. isShrunk is set before the
     * animation starts, so repeated calls return at once, both during the animation and after it.
     */
    public fun collapse() {
        if (isShrunk) return
        isAnimating = false
        isShrunk = true
        startAnimation(
            AppUtils.dpToPixels(160, context),
            shrinkDuration,
            binding.c as FrameLayout,
            AppUtils.dpToPixels(87, context),
            SearchIconAction(this, 0),
        )
    }

    /**
     * Iterates over a copy, so changes that cancel callbacks make to animators cannot disturb the
     * loop. Cancelled views keep the size they had reached.
     */
    public fun cancelAnimations() {
        animators.toList().forEach { it.cancel() }
        animators.clear()
    }
}
