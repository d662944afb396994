/*
 * Keeps the device-removal pulse of AnimateProgressView going: each time the grow-and-shrink set
 * ends it starts again, until AnimateProgressView.startLightAnimationEnd removes this listener and
 * cancels the set (DeviceSettingsShowListener adds it).
 */
package app.common.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ProgressAnimatorListener : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) animation.start()
    }
}
