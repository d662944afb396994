/*
 * Endless spin of a progress view around its own centre, one turn every two seconds, as the
 * adding screens show while they wait; clearAnimation() stops it.
 */
package views

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation

fun View.startRotation() {
    val animation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    animation.duration = 2000
    animation.repeatCount = Animation.INFINITE
    startAnimation(animation)
}
