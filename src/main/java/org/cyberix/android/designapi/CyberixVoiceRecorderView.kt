/*
 * Hosts a voice-record button. init inflates a layout and binds its button, icon, beta badge and
 * pulse container into a LayoutViewsHolder. It then hands the button's touch handling to a
 * VoiceRecorderTouchListener built with this view and the device vibrator. Recording state,
 * permission flags and callbacks are public mutable fields, and the simple setters only store
 * values without updating any view. Disabling the view dims it, tints the icon and stops a running
 * pulse through resetPulse. resetPulse also animates the button and icon back to their resting
 * sizes.
 */
package org.cyberix.android.designapi

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home_services.databinding.LayoutVoiceRecorderViewBinding
import app.ui.widgets.SizeAnimatorListener
import app.ui.widgets.VoiceRecorderTouchListener
import androidx.viewbinding.ViewBindings.findChildViewById
import org.cyberix.android.app.smart_home_services.R

@StabilityInferred(parameters = 0)
class CyberixVoiceRecorderView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Assigned once in init. The constructor throws before this is set if any required child view
     * is missing.
     */
    val binding: LayoutVoiceRecorderViewBinding

    val animationDuration: Long = 160L
    // Run when a press finds a precondition missing, when recording starts and when it ends (the
    // intercom tasks of another version of the camera screen were typed here; this version's screen
    // sets onStart, onStop and onRequestPermission).
    var recordingCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    var stateListener: (() -> Unit)? = null
    var lastEventTime = 0L
    /**
     * Reset to false whenever the view is disabled.
     */
    var isRecording: Boolean = false
    var isPermissionGranted: Boolean = false
    var isMicAndSpeakOn: Boolean = false
    var isTwoWayAudioAvailable: Boolean = false

    /** Runs when a press starts recording (the camera screen starts talking). */
    var onStart: (() -> Unit)? = null

    /** Runs when the recording ends by release, swipe-away or stopRecording. */
    var onStop: (() -> Unit)? = null

    /** Runs when a press finds the microphone permission missing. */
    var onRequestPermission: (() -> Unit)? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_voice_recorder_view, this, false)
        addView(view)
        binding = run {
            // the id of the first view that is not found is reported
            var missingId = R.id.buttonVoice
            val buttonVoice = findChildViewById(view, R.id.buttonVoice) as FrameLayout?
            if (buttonVoice != null) {
                missingId = R.id.imageVoice
                val imageVoice = findChildViewById(view, R.id.imageVoice) as ImageView?
                if (imageVoice != null) {
                    missingId = R.id.textBeta
                    val textBeta = findChildViewById(view, R.id.textBeta) as CyberixBadge?
                    if (textBeta != null) {
                        missingId = R.id.waveContainer
                        val waveContainer = findChildViewById(view, R.id.waveContainer) as CyberixPulseLayout?
                        if (waveContainer != null) {
                            // The layout root is cast to LinearLayout without a check, so a root
                            // of another type throws here.
                            return@run LayoutVoiceRecorderViewBinding(
                                view as LinearLayout,
                                buttonVoice,
                                imageVoice,
                                textBeta,
                                waveContainer
                            )
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val vibrator =
            AppUtils.getVibrator(context)

        // The listener receives this whole view and the vibrator, so it can reach the public
        // fields and the binding.
        binding.buttonVoice.setOnTouchListener(
            VoiceRecorderTouchListener(
                this,
                vibrator!!
            )
        )
    }

    /**
     * Disabling dims the button to half opacity, clears isRecording and stops the pulse before the
     * icon tint is swapped. Enabling restores full opacity and the normal tint but restarts
     * nothing.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.buttonVoice.apply {
            alpha = if (enabled) 1f else 0.5f
            isEnabled = enabled
        }
        val iconTintColor = if (enabled) {
            context.getColor(R.color.icon)
        } else {
            if (isRecording) stopRecording()
            isRecording = false
            resetPulse()
            context.getColor(R.color.icon_disabled)
        }
        // SRC_IN keeps the icon's shape from its alpha and paints all of it in the chosen color.
        binding.imageVoice.colorFilter =
            BlendModeColorFilter(iconTintColor, BlendMode.SRC_IN)
    }

    /** Ends the recording in progress, as a release would. */
    fun stopRecording() {
        isRecording = false
        resetPulse()
        onStop?.invoke()
    }

    fun setIsMicAndSpeakOn(_isMicAndSpeakOn: Boolean){
        isMicAndSpeakOn = _isMicAndSpeakOn
    }

    fun setIsPermissionGranted(_isPermissionGranted: Boolean){
        isPermissionGranted = _isPermissionGranted
    }

    fun setIsTwoWayAudioAvailable(_isTwoWayAudioAvailable: Boolean){
        isTwoWayAudioAvailable = _isTwoWayAudioAvailable
    }



    fun setVisibleBeta(visible: Boolean){
        binding.textBeta.visibility = if(visible) VISIBLE else GONE
    }

    companion object {
        @JvmStatic
        fun animateViewSize(
            toValue: Int,
            duration: Long,
            view: View,
            fromValue: Int
        ) {
            // toValue comes first in the parameter list and fromValue last, so the calls below
            // pass fromValue by name. Each animated int goes to a SizeAnimatorListener for the
            // view. For example, 120dp down to 96dp runs over 400 ms with ease-in-out.
            ValueAnimator.ofInt(fromValue, toValue)
                .apply {
                    addUpdateListener(
                        SizeAnimatorListener(view, 0)
                    )
                    this.duration = duration
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }
        }
    }

    fun resetPulse() {
        // Does nothing when no pulse is running, so the size animations back to resting size also
        // run only after an active pulse.
        if (binding.waveContainer.animatorSet.isRunning) {
            binding.waveContainer.apply {
                animatorSet.let {
                    if (it.isRunning) {
                        // end() jumps the animation to its final values, so the 1dp radius set
                        // afterward is the one that stays. invalidate then redraws the pulse with
                        // that radius.
                        it.end()
                        pulseView.let { pulse ->
                            pulse.radius = AppUtils.dpToPixels(
                                1,
                                context
                            ).toFloat()
                            pulse.invalidate()
                        }
                    }
                }
            }
            // Shrinks the button from 120dp to 96dp and then the icon from 40dp to 32dp, each over
            // 400 ms. The start values are fixed, so the animation begins at the enlarged size
            // whatever the view's current size is.
            animateViewSize(
                AppUtils.dpToPixels(
                    96,
                    context
                ),
                duration = 400L,
                binding.buttonVoice,
                fromValue = AppUtils.dpToPixels(
                    120,
                    context
                ),
            )
            animateViewSize(
                AppUtils.dpToPixels(
                    32,
                    context
                ),
                duration = 400L,
                binding.imageVoice,
                fromValue = AppUtils.dpToPixels(
                    40,
                    context
                ),
            )
        }
    }

}
