/*
 * An animation owner that AlarmStopAnimatorListener finishes when its animator ends: it holds the
 * running animator and whether it is animating, which the listener clears after finish.
 */
package app.common.ui

import android.animation.Animator

interface AnimationController {
    var currentAnimator: Animator?
    var isAnimating: Boolean

    fun finish()
}
