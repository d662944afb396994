/*
 * Runs one of three UI or system tasks chosen by kind, using the untyped target and body plus a
 * boolean flag. Kind 0 turns a notification delegate on or off and always completes its callback,
 * kind 1 shows or hides a view and then runs an action, and any other kind refreshes a camera
 * details screen for the online or offline state. The flag means enable, visible or online
 * depending on the branch.
 */
package com.google.firebase.messaging

import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.util.Log
import android.view.View
import appcore.PreferencesAccess
import camera.CameraFragmentAction
import camera.CameraFragmentListener
import camera.VideoRenderer
import camera.ViewTweak
import device.LoadCallback
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import overlay.OverlayState
import org.cyberix.android.iotapi.entity.camera.CameraStatus
import tasks.CompletionCallback
import util.Helpers

class s_2(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val body: Any?,
    @JvmField val flag: Boolean
) : Runnable {
    /**
     * Puts the flag last and fixes kind 2, which falls to the camera branch of run.
     */
    constructor(flag: Boolean, fragment: CameraDetailsFragment, callback: LoadCallback) : this(2, fragment, callback, flag)

    override fun run() {
        when (kind) {
            0 -> {
                val context = target as Context
                val completion = body as CompletionCallback
                try {
                    // The delegate changes only when the calling uid matches the app's own uid;
                    // otherwise an error is logged and nothing changes, not even the preference.
                    if (Binder.getCallingUid() != context.applicationInfo.uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.packageName)
                    } else {
                        val editor = PreferencesAccess.get(context).edit()
                        editor.putBoolean("proxy_notification_initialized", true)
                        editor.apply()
                        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
                        // Enabling sets the delegate, while disabling clears it only if it
                        // currently is com.google.android.gms, leaving any other delegate in
                        // place.
                        if (flag) {
                            notificationManager.setNotificationDelegate("com.google.android.gms")
                        } else if ("com.google.android.gms" == notificationManager.notificationDelegate) {
                            notificationManager.setNotificationDelegate(null)
                        }
                    }
                } finally {
                    // The caller is released whether or not the delegate could be configured.
                    completion.setResult(null)
                }
            }
            1 -> {
                val view = target as View
                val action = body as Function0<*>
                // Visibility is applied before the action runs, so the action sees the new state.
                view.visibility = if (flag) View.VISIBLE else View.GONE
                action.invoke()
            }
            else -> {
                val fragment = target as CameraDetailsFragment
                val callback = body as LoadCallback
                val online = flag
                // The online setup runs only when flag is true, while the player binding and
                // keep-screen-on update below run in both cases.
                if (online) {
                    fragment.prepareOnlineState()
                    // Streams are set up only once the video renderer is ready, and the quality
                    // panel is filled first unless the overlay is showing.
                    if ((fragment.renderers.videoRenderer as VideoRenderer).isReady()) {
                        if (!(fragment.renderers.overlayRenderer as OverlayState).visible) {
                            fragment.populateLayout(
                                fragment.binding.qualityPanel.container,
                                fragment.cameraState!!.camera.device.getStreams(),
                                false
                            )
                        }
                        fragment.setupStream(
                            fragment.cameraState!!.camera.device.getStreams(),
                            CameraFragmentAction(fragment, 9),
                            CameraFragmentListener(fragment, 4)
                        )
                    }
                    fragment.refreshControls()
                    // The online badge appears only on the first load and only while the overlay
                    // is hidden; firstLoad is then cleared so later calls skip it.
                    if (callback.firstLoad) {
                        if (!(fragment.renderers.overlayRenderer as OverlayState).visible) {
                            Helpers.setVisible(fragment.binding.onlineBadge, true, ViewTweak(20))
                        }
                    }
                    callback.firstLoad = false
                    fragment.stubRenderer.showState(CameraStatus.CAMERA_ONLINE)
                }
                fragment.bindPlayerView(fragment.binding.playerView)
                val view: View =
                    if (fragment.isFullscreenMode()) {
                        fragment.binding.fullscreenContainer
                    } else {
                        fragment.binding.contentContainer
                    }
                // Keeps the screen on only while online, using whichever container matches the
                // current fullscreen mode.
                view.keepScreenOn = online
            }
        }
    }
}
