/*
 * Inflates a layout holding a circle and an icon, checks that both exist and wraps them in a
 * ScreenController. animateValue runs an integer animation on any view it is given. Each call
 * starts its own animator, which is then kept in animators.
 */
package org.cyberix.android.feature.auth.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBindings
import app.ui.widgets.SizeAnimatorListener
import org.cyberix.android.app.smart_home_services.databinding.FeatureAuthSuccessCircleBinding as ScreenController
import org.cyberix.android.app.smart_home_services.R

/**
 * Кастомная View для отображения анимированного круга с иконкой
 */
class SuccessCircleView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

  /**
   * Starting value of every animation run by animateValue.
   */
  companion object {
    const val DEFAULT_VALUE = 0
  }
  val binding: ScreenController
  val animators = mutableListOf<ValueAnimator>()

  init {
    // Inflated with attachToRoot false and then added explicitly, so the inflated FrameLayout
    // becomes this view's single child.
    val view = LayoutInflater.from(context).inflate(R.layout.feature_auth_success_circle, this, false)
    addView(view)
    val circle = ViewBindings.findChildViewById<View>(view, R.id.circle)
    val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
    // Construction fails with the resource name of the first missing child; the circle is checked
    // before the icon.
    if (circle == null || icon == null) {
      val missingId = if (circle == null) R.id.circle else R.id.icon
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }
    binding =
        ScreenController(
            view as FrameLayout,
            circle,
            icon,
            19,
        )
  }

  /**
   * Анимация увеличения view
   * @param view - анимированная view
   * @param targetValue - конечный размер
   */
  fun animateValue(view: View, targetValue: Int) {
    // Counts from 0 to targetValue over 600ms, easing in and out, and passes each frame to a
    // SizeAnimatorListener for the given view; a negative target counts down from 0.
    val animator = ValueAnimator.ofInt(DEFAULT_VALUE, targetValue)
      .apply {
        duration = 600L
        interpolator = AccelerateDecelerateInterpolator()

        addUpdateListener(SizeAnimatorListener(view, 3))
      }
    animator.start()
    animators.add(animator)
  }

}
