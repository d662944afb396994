/*
 * The layout transition the home screen's camera panel runs on its parent when the camera count
 * changes (the panel switches between its list and its single-camera preview).
 */
package camerautil

import android.transition.AutoTransition
import android.transition.Transition
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/** Fades and moves the parent's children together, with the panel's own easing. */
fun createTransition(): Transition = AutoTransition().setInterpolator(FastOutSlowInInterpolator())
