/*
 * The camera session's player as the camera settings screen reads it from CameraDetailsActivity
 * (playerHolder.sessionCamera): the player is locked while the activity forces a landscape
 * orientation (full screen), and unlock gives the orientation back, so a settings section opens
 * only from the unlocked screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.camera

import android.content.pm.ActivityInfo

class SessionPlayerHolder(val activity: CameraDetailsActivity) {

    val sessionCamera = SessionCamera()

    inner class SessionCamera {
        val player = SessionPlayer()

        /** Clears the forced orientation; the activity leaves full screen on the way back to portrait. */
        fun unlock() {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    inner class SessionPlayer {
        val state: PlayerLockState get() = PlayerLockState(activity.isOrientationLocked())
    }

    class PlayerLockState(val isLocked: Boolean)
}
