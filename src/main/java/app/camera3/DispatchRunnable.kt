/*
 * Runs one of many small deferred UI and playback actions against a single untyped target, chosen
 * by the integer opcode given at construction. Each branch casts the target to the type that
 * opcode expects, so whoever builds the runnable must pair them correctly. A mismatch fails with
 * ClassCastException when run executes, not when the object is created. Branches share no state;
 * everything they read or change lives on the target. As a plain Runnable it can be posted to a
 * view or handler and run later on that thread. The branches that were library code merged in by
 * the shrinker (AppMetrica, FragmentManager, material carousel, dropdown and text-field internals)
 * are left to those libraries.
 */
package app.camera3

import android.content.Context
import android.graphics.drawable.RippleDrawable
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import app.audio.AudioClip
import app.audio.PlaybackListener
import app.ui.binding.IconRowBinding
import feature.settings.group.ControllerAction
import app.download.ForegroundTracker
import app.home2.HomeViewModel
import app.home2.HomeViewModelLocal
import kotlin.jvm.internal.Ref
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault
import org.cyberix.android.app.smart_home.ui.view.CyberixThermoRegularView
import org.cyberix.android.app.smart_home.ui.view.arcseekbar.ArcSeekBar
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSearchBar
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.list.CameraPanelView
import org.cyberix.android.feature.camera.ui.settings.LineCrossFragment
import org.cyberix.android.feature.camera.ui.settings.OSDFragment
import player.PlaybackHub as PlaybackController
import app.dispatch6.TariffAdvantageHolder as ArchiveSelector
import app.common.ui.DelayedRunnable
import utils.LazyUtils
import app.dispatch5.WifiProvisionViewModel

/**
 * Runnable posted from various screens; [opcode] selects the action performed on [target].
 */
class DispatchRunnable(
    val opcode: Int,
    val target: Any,
) : Runnable {
    /**
     * There is no range check: any opcode not listed, including negatives and values above 28,
     * does nothing.
     */
    override fun run() {
        when (opcode) {
            // The function's return value is discarded; only its side effects matter.
            0 -> (target as Function0<*>).invoke()

            // Opcode 1 (a window set-up of the archive screen through LazyUtils.init, which no
            // LazyUtils has) and the thermostat arc sizing of the else branch (a thermostat layout
            // with arcSeekBar and arcContainer; this version's LayoutThermoRegularBinding has a
            // seekBar and no container) are created nowhere and are left out.

            2 -> (target as PlaybackController).startPlay()

            3 -> {
                target as ArchiveTimelinePresenter
                // Clearing lock first means resolveRulerReleasePosition runs with no lock set. The
                // try/finally makes sure cancelDrag still runs if resolving throws, so a failure
                // cannot leave a drag in progress.
                target.lock = null
                try {
                    target.resolveRulerReleasePosition()
                } finally {
                    target.cancelDrag()
                }
            }

            // The reference's element is read when run executes, so a function assigned after
            // posting is the one invoked. A null element is skipped.
            6 -> ((target as Ref.ObjectRef<*>).element as Function0<*>?)?.invoke()

            10 -> (target as WifiProvisionViewModel).connectionAttempt.ceaseConnection()

            11 -> CyberixListItem.updateHeaderMaxWidth(target as CyberixListItem)

            // Multi-line labels align the icon to the top, single-line ones center it vertically
            12 -> {
                ((target as ArchiveSelector).binding as IconRowBinding?)?.let {
                    // Before the label has a text layout the line count is unknown and the
                    // condition is false, so the icon falls back to vertical centering. For
                    // example, one line gives CENTER_VERTICAL and three lines give TOP.
                    if (it.label.layout?.lineCount?.let { c -> c > 1 } ?: false) {
                        // Reassigning layoutParams, rather than only changing gravity in place,
                        // makes the view request a new layout so the new gravity takes effect.
                        it.icon.layoutParams = (it.icon.layoutParams as ViewGroup.LayoutParams)
                            .apply { let { (it as LinearLayout.LayoutParams).gravity = Gravity.TOP } }
                    } else {
                        it.icon.layoutParams = (it.icon.layoutParams as ViewGroup.LayoutParams)
                            .apply { let { (it as LinearLayout.LayoutParams).gravity = Gravity.CENTER_VERTICAL } }
                    }
                }
            }

            13 -> (target as CyberixTabLayout).let { it.updateIndicatorOffset(it.selectedTabPosition, 0f) }

            14 -> (target as CameraPanelView).updateWidth()

            15 -> (target as ForegroundTracker).firstStart.set(true)

            16 -> (target as ControllerAction).invoke()

            // Streams the buffered 16-bit mono PCM samples to an AudioTrack in chunks
            17 -> {
                target as AudioClip
                // The track plays media-class audio at 48000 Hz, 16-bit PCM, one channel, so each
                // sample is one frame of two bytes.
                val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                val audioFormat = AudioFormat.Builder()
                    .setSampleRate(48000)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build()
                // 16384 here is the buffer size in bytes, which holds 8192 samples, half of one
                // 16384-sample chunk. In streaming mode each write blocks until the track has
                // room.
                val audioTrack = AudioTrack(
                    attributes, audioFormat, 16384,
                    AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE
                )
                // The listener is attached before play starts. A notification period of 1600
                // frames gives a periodic callback every 1600 / 48000 s, about 33 ms of audio.
                audioTrack.setPlaybackPositionUpdateListener(PlaybackListener(target))
                audioTrack.setPositionNotificationPeriod(1600)
                val sampleCount = target.sampleCount
                // The marker sits at the total sample count, so the listener is told when playback
                // reaches the last buffered sample.
                audioTrack.setNotificationMarkerPosition(sampleCount)
                audioTrack.play()
                Logger3.instance.log("Audio streaming started")
                val chunk = ShortArray(16384)
                val short = target.buffer
                // Rewinding restarts reading from the first sample, so the same clip can be
                // streamed again from its start.
                short.rewind()
                var samplesProvided = 0
                // The clip's playing flag is checked before every chunk, so the loop stops early
                // once it turns false.
                while (short.position() < sampleCount && target.playing) {
                    // Example with sampleCount 40000: the first two passes copy full chunks of
                    // 16384. The third sees 7232 remaining, zeroes chunk positions 7232 to 16383
                    // and copies only 7232 samples.
                    var count = sampleCount - short.position()
                    if (count >= 16384) {
                        short.get(chunk)
                        count = 16384
                    } else {
                        for (i in count until 16384) {
                            chunk[i] = 0
                        }
                        short.get(chunk, 0, count)
                    }
                    samplesProvided += count
                    // Only count samples are written, so the zero padding of a short last chunk is
                    // never sent to the track.
                    audioTrack.write(chunk, 0, count)
                }
                val logger = Logger3.instance
                logger.log("Audio data written: %d samples. Waiting for playback to finish...", samplesProvided)
                // The track is stopped and released here only when playback was interrupted; after
                // a complete pass it is left playing.
                if (!target.playing) {
                    logger.log("Playback interrupted")
                    audioTrack.stop()
                    audioTrack.release()
                }
            }

            18 -> GuardActivity.resetHoldState(target as GuardActivity)

            19 -> (target as HomeViewModel).loadHouseInfo()

            20 -> (target as HomeViewModelLocal).loadHouses()

            21 -> (target as LineCrossFragment).updateFrameSize()

            22 -> (target as OSDFragment).let {
                // The view check skips the update once the fragment's view no longer exists, since
                // the binding belongs to that view.
                if (it.view != null) it.updateTextValidation(it.binding.customText.text)
            }

            // Kind 23 (the time-zone search bar's keyboard) is left out: only HouseTimezonesClickListener,
            // itself left out, created it, for a HouseTimezonesActivity that exists nowhere
            // (time zones are picked in TimezonePickerFragment).


            // Moves the ripple hotspot to the touch point, releases the press and schedules the follow-up
            28 -> {
                target as CyberixACButtonDefault
                // pressRunnable is cleared on every run, even when the button is no longer pressed
                // or its background is not a ripple.
                target.pressRunnable = null
                if (target.pressed) {
                    val root = target.binding.root
                    val background = root.background
                    if (background is RippleDrawable) {
                        // The hotspot is moved on both the drawable and the view so the ripple
                        // starts from the recorded touch point.
                        background.setHotspot(target.touchX, target.touchY)
                        root.drawableHotspotChanged(target.touchX, target.touchY)
                        root.setPressed(false)
                        background.setState(CyberixACButtonDefault.ENABLED_STATE)
                        // The follow-up runnable is stored in releaseRunnable before it is posted
                        // to the root view.
                        val runnable = DelayedRunnable(target, root, background, 1)
                        target.releaseRunnable = runnable
                        root.post(runnable)
                    }
                }
            }

        }
    }
}
