/*
 * End-of-playback listener of the MQTT camera sound screen's encoded clip (AudioClip): when the
 * sound finishes, and when the clip is cleaned up, the follow-up (SoundGenRunnable 0 and 1) runs
 * on the UI thread; a fragment with no activity drops it.
 */
package app.ui.events

import app.audio.CameraStepListener
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment
import timber.log.Timber

class SoundClipListener(@JvmField val target: MQTTCameraSoundGenFragment) : CameraStepListener {

    override fun onFinish() {
        Timber.d("onEndPlayback - sound finished")
        target.activity?.runOnUiThread(SoundGenRunnable(this, 0))
    }

    override fun onRetry() {
        Timber.d("onCompletePlayback - cleanup")
        target.activity?.runOnUiThread(SoundGenRunnable(this, 1))
    }
}
