/*
 * Turns press, drag and release on a voice recorder view into starting, swipe-cancelling and
 * stopping a recording, with short vibrations and pulse and size animations. It reads and writes
 * the recorder's isRecording and lastEventTime, which tie the three touch actions together.
 */
package app.ui.widgets

import android.animation.AnimatorSet
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.snackbar.AppUtils
import org.cyberix.android.designapi.CyberixPulseLayout
import org.cyberix.android.designapi.CyberixVoiceRecorderView

class VoiceRecorderTouchListener(
	private val recorder: CyberixVoiceRecorderView,
	private val vibrator: Vibrator,
): View.OnTouchListener {

	private companion object {
		const val SWIPE_CANCEL_DP = 60
		const val ANIM_DURATION_MS = 200L
		const val PULSE_VIEW_DP = 120
		const val MIC_VIEW_DP = 40
		const val PULSE_ICON_DP = 96
		const val MIC_ICON_DP = 32
	}

	override fun onTouch(v: View, motionEvent: MotionEvent): Boolean {
		val rec = recorder
		val vibrator = this.vibrator
		when(motionEvent.action) {
			MotionEvent.ACTION_DOWN -> {
				// Without permission, two-way audio or mic and speaker on, the press is consumed
				// and only recordingCallback runs.
				if (!rec.isPermissionGranted || !rec.isTwoWayAudioAvailable || !rec.isMicAndSpeakOn) {
					rec.recordingCallback?.invoke()
					if (!rec.isPermissionGranted) rec.onRequestPermission?.invoke()
					return true
				} else if (System.currentTimeMillis() - rec.lastEventTime > rec.animationDuration) {
					AppUtils.vibrateShort(vibrator)
					rec.isRecording = true
					rec.cancelCallback?.invoke()
					rec.onStart?.invoke()
					// Animations start only if the pulse set is idle, so a fresh press never
					// restarts them mid-run.
					if (!(rec.binding.waveContainer as CyberixPulseLayout).animatorSet.isRunning) {
						val animationSet: AnimatorSet = (rec.binding.waveContainer as CyberixPulseLayout).animatorSet
						if (!animationSet.isRunning) {
							animationSet.start()
						}

						CyberixVoiceRecorderView.animateViewSize(
							toValue = AppUtils.dpToPixels(PULSE_VIEW_DP, rec.context),
							duration = ANIM_DURATION_MS,
							view = rec.binding.buttonVoice as FrameLayout,
							fromValue = AppUtils.dpToPixels(PULSE_ICON_DP, rec.context)
						)

						CyberixVoiceRecorderView.animateViewSize(
							toValue = AppUtils.dpToPixels(MIC_VIEW_DP, rec.context),
							duration = ANIM_DURATION_MS,
							view = rec.binding.imageVoice as ImageView,
							fromValue = AppUtils.dpToPixels(MIC_ICON_DP, rec.context)
						)
					}
					return true
				}
			}
			MotionEvent.ACTION_UP -> {
				// The mic-and-speaker check is not repeated here; missing permission or two-way
				// audio leaves the release unconsumed.
				if (!rec.isPermissionGranted || !rec.isTwoWayAudioAvailable) return false
                if (rec.isRecording) AppUtils.vibrateShort(vibrator)
				// This timestamp is what the next press is debounced against.
				rec.lastEventTime = System.currentTimeMillis()
				rec.isRecording = false
				rec.stateListener?.invoke()
				rec.onStop?.invoke()
				rec.resetPulse()
				return true
			}
			MotionEvent.ACTION_MOVE -> {
				if (rec.isRecording) {
					val moveX = motionEvent.x
					val moveY = motionEvent.y
					// width is used for both axes, so the centre is taken as (width/2, width/2).
					val viewHalfSize = rec.width / 2
					val swipeThreshold = AppUtils.dpToPixels(
						dp = SWIPE_CANCEL_DP,
						context = rec.context)

					// Cancel once the finger leaves the circle of swipeThreshold around the view centre
					if (Math.abs(moveX - viewHalfSize) > swipeThreshold ||
						Math.abs(moveY - viewHalfSize) > swipeThreshold ||
						(Math.abs(moveX - viewHalfSize) +
							Math.abs(moveY - viewHalfSize) > swipeThreshold &&
							(Math.abs(moveX - viewHalfSize) * Math.abs(moveX - viewHalfSize) +
							Math.abs(moveY - viewHalfSize) * Math.abs(moveY - viewHalfSize) > swipeThreshold *
							swipeThreshold))) {
						// Swipe-cancel does not stamp lastEventTime, so the next press is not
						// debounced; the later release skips its vibration because isRecording is
						// already false.
						AppUtils.vibrateShort(vibrator)
						rec.isRecording = false
						rec.resetPulse()
						rec.stateListener?.invoke()
						rec.onStop?.invoke()
						return true
					}
				}
			}
		}
		return false
	}
}
