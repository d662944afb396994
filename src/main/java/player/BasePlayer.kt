/*
 * Supplies shared player behavior over a holder object and the PlayerEngine that subclasses must
 * also be: component getters cast holder to PlayerState and run its checkInitialized or
 * checkCreated check before returning, while the timeline queries and seek helpers cast this to
 * PlayerEngine. The seek helpers read the current timeline and window index, pick a target index
 * and pass it to the abstract seekInternal with a position in milliseconds. Engine settings such
 * as repeatMode and shuffleModeEnabled are read only after verifyNotReleased.
 */
package player

import android.content.Context
import app.analytics.AnalyticsCollector
import app.analytics.AudioComponent
import app.analytics.EventLogger
import app.analytics.PlayerComponents
import app.analytics.PlayerState
import app.analytics.Playback
import app.analytics.TextOutput
import app.analytics.VideoComponent
import app.checks.ActivityHost2
import glide.flags.InputState
import app.jobs.Util
import app.media.PlayerHost
import app.media.Window
import app.metadata.MediaMetadata
import app.triggers.PlayerEngine
import kotlin.math.max
import kotlin.math.min

abstract class BasePlayer
@JvmOverloads
constructor(val holder: Any = Window()) : PlayerHost, PlayerComponents {

  // Passes state through ActivityHost2.checkNotNull before it becomes holder; the cast to Any
  // makes the call resolve to the primary constructor rather than to this one.
  constructor(state: PlayerState) : this(state.also { ActivityHost2.checkNotNull(it) } as Any)

  // Each getter reads holder at call time, so nothing is cached here and every call sees the
  // holder's current fields.
  override val context: Context
    get() = (holder as PlayerState).context

  override val eventLogger: EventLogger
    get() = (holder as PlayerState).eventLogger

  // Always null; no value is stored behind it.
  val currentManifest: InputState?
    get() = null

  // -9223372036854775807L marks an unset time.
  val duration: Long
    get() = (this as PlayerEngine).run {
      // On an empty timeline no window is fetched; otherwise the current window's durationUs is
      // passed through Util.usToMs.
      val timeline = getCurrentTimeline()
      if (timeline.isEmpty) -9223372036854775807L
      else Util.usToMs(timeline.getWindow(getCurrentWindowIndex(), holder as Window, 0L).durationUs)
    }

  abstract fun getTimelineItem(c: Char): InputState

  fun seekToDefault() {
    (this as PlayerEngine).verifyNotReleased()
  }

  fun isCommandAvailable(command: Int): Boolean = (this as PlayerEngine).run {
    // verifyNotReleased runs first, so a released engine fails before availableCommands is read.
    verifyNotReleased()
    availableCommands.flags.values.get(command)
  }

  override val textOutput: TextOutput
    get() {
      val textOutput = (holder as PlayerState).textOutput
      // The check runs before the value is returned, so callers of this getter never receive it
      // unchecked.
      PlayerState.checkInitialized(textOutput)
      return textOutput
    }

  override val playback: Playback
    get() {
      val playback = (holder as PlayerState).playback
      PlayerState.checkInitialized(playback)
      return playback
    }

  override val metadata: MediaMetadata
    get() = (holder as PlayerState).metadata

  val isCurrentWindowLive: Boolean
    get() = (this as PlayerEngine).run {
      val timeline = getCurrentTimeline()
      // isEmpty is tested first so getWindow is called only on a non-empty timeline; the dynamic
      // and seekable flags below use the same guard.
      !timeline.isEmpty && timeline.getWindow(getCurrentWindowIndex(), holder as Window, 0L).isLive
    }

  val isCurrentWindowDynamic: Boolean
    get() = (this as PlayerEngine).run {
      val timeline = getCurrentTimeline()
      !timeline.isEmpty && timeline.getWindow(getCurrentWindowIndex(), holder as Window, 0L).isDynamic()
    }

  val isCurrentWindowSeekable: Boolean
    get() = (this as PlayerEngine).run {
      val timeline = getCurrentTimeline()
      !timeline.isEmpty && timeline.getWindow(getCurrentWindowIndex(), holder as Window, 0L).isSeekable
    }

  // Playback state 3 with play-when-ready set and no suppression reason.
  fun isPlaying(): Boolean = (this as PlayerEngine).run {
    getPlaybackState() == 3 && getPlayWhenReady() && getPlaybackSuppressionReason() == 0
  }

  // The player itself, not holder (the Window or PlayerState the constructors give it).
  fun getPlayer(): BasePlayer = this

  // seekInternal receives the engine's current window index together with positionMs and false;
  // the windowIndex argument is not passed on.
  fun seekToWindow(windowIndex: Int, positionMs: Long) = seekInternal((this as PlayerEngine).getCurrentWindowIndex(), positionMs, false)
  fun seekToNextWindow(): Unit = (this as PlayerEngine).run {
    // Empty timelines and ad playback end in seekToDefault, whose body only runs
    // verifyNotReleased.
    if (getCurrentTimeline().isEmpty || isPlayingAd()) {
      seekToDefault()
    } else {
      val timeline = getCurrentTimeline()
      val previousWindowIndex: Int = if (timeline.isEmpty) {
        -1
      } else {
        val currentWindowIndex = getCurrentWindowIndex()
        verifyNotReleased()
        // A repeatMode of 1 is passed on as 0 and any other mode unchanged, for example 2 stays 2;
        // verifyNotReleased precedes each read of engine settings.
        val i = if (repeatMode == 1) 0 else repeatMode
        verifyNotReleased()
        timeline.getNextWindowIndex(currentWindowIndex, i, shuffleModeEnabled)
      }
      // A found index leads to a second lookup on the timeline as it is now; a -1 from that lookup
      // falls back to seekToDefault.
      if (previousWindowIndex != -1) {
        val nextTimeline = getCurrentTimeline()
        val previousWindowIndex: Int = if (nextTimeline.isEmpty) {
          -1
        } else {
          val currentWindowIndex = getCurrentWindowIndex()
          verifyNotReleased()
          val i = if (repeatMode == 1) 0 else repeatMode
          verifyNotReleased()
          nextTimeline.getNextWindowIndex(currentWindowIndex, i, shuffleModeEnabled)
        }
        if (previousWindowIndex == -1) {
          seekToDefault()
        } else if (previousWindowIndex == getCurrentWindowIndex()) {
          seekInternal(getCurrentWindowIndex(), -9223372036854775807L, true)
        } else {
          seekInternal(previousWindowIndex, -9223372036854775807L, false)
        }
      } else if (isCurrentWindowDynamic && isCurrentWindowLive) {
        seekInternal(getCurrentWindowIndex(), -9223372036854775807L, false)
      } else {
        seekToDefault()
      }
    }
  }

  fun seekByOffset(windowIndex: Int, offsetMs: Long) = (this as PlayerEngine).run {
    // Example: position 5000 plus offset 10000 gives 15000, capped to a duration of 12000; an
    // offset of -8000 gives -3000, raised to 0. An unset duration skips only the upper cap.
    var positionMs: Long = getCurrentPosition() + offsetMs
    val durationMs: Long = getContentDuration()
    if (durationMs != -9223372036854775807L) {
      positionMs = min(positionMs, durationMs)
    }
    seekToWindow(windowIndex, max(positionMs, 0L))
  }

  fun seekToPreviousWindow(): Unit = (this as PlayerEngine).run {
    if (getCurrentTimeline().isEmpty || isPlayingAd()) {
      seekToDefault()
    } else {
      val timeline = getCurrentTimeline()
      val previousWindowIndex: Int = if (timeline.isEmpty) {
        -1
      } else {
        val currentWindowIndex = getCurrentWindowIndex()
        verifyNotReleased()
        val i = if (repeatMode == 1) 0 else repeatMode
        verifyNotReleased()
        timeline.getPreviousWindowIndex(currentWindowIndex, i, shuffleModeEnabled)
      }
      // hasPrevious records whether getPreviousWindowIndex found a window; the branches below
      // combine it with the current window's flags.
      val hasPrevious = previousWindowIndex != -1
      // A dynamic window that cannot be sought moves to the found window, or to seekToDefault when
      // there is none, whatever the current position.
      if (isCurrentWindowDynamic && !isCurrentWindowSeekable) {
        if (hasPrevious) {
          val previousTimeline = getCurrentTimeline()
          val previousWindowIndex: Int = if (previousTimeline.isEmpty) {
            -1
          } else {
            val currentWindowIndex = getCurrentWindowIndex()
            verifyNotReleased()
            val i = if (repeatMode == 1) 0 else repeatMode
            verifyNotReleased()
            previousTimeline.getPreviousWindowIndex(currentWindowIndex, i, shuffleModeEnabled)
          }
          if (previousWindowIndex == -1) {
            seekToDefault()
          } else if (previousWindowIndex == getCurrentWindowIndex()) {
            seekInternal(getCurrentWindowIndex(), -9223372036854775807L, true)
          } else {
            seekInternal(previousWindowIndex, -9223372036854775807L, false)
          }
        } else {
          seekToDefault()
        }
      } else if (!hasPrevious || getCurrentPosition().let { position ->
            verifyNotReleased()
            position > maxSeekToPreviousPositionMs
          }) {
        seekToWindow(7, 0L)
      } else {
        val previousTimeline = getCurrentTimeline()
        val previousWindowIndex: Int = if (previousTimeline.isEmpty) {
          -1
        } else {
          val currentWindowIndex = getCurrentWindowIndex()
          verifyNotReleased()
          val i = if (repeatMode == 1) 0 else repeatMode
          verifyNotReleased()
          previousTimeline.getPreviousWindowIndex(currentWindowIndex, i, shuffleModeEnabled)
        }
        // Same outcome rules as the dynamic branch: -1 falls back to seekToDefault, the current
        // index repeats with true, any other index is sought with false.
        if (previousWindowIndex == -1) {
          seekToDefault()
        } else if (previousWindowIndex == getCurrentWindowIndex()) {
          seekInternal(getCurrentWindowIndex(), -9223372036854775807L, true)
        } else {
          seekInternal(previousWindowIndex, -9223372036854775807L, false)
        }
      }
    }
  }

  // audioComponent, metadata and context skip the PlayerState checks; videoComponent and
  // analyticsCollector use checkCreated rather than checkInitialized.
  val audioComponent: AudioComponent
    get() = (holder as PlayerState).audioComponent

  val videoComponent: VideoComponent
    get() {
      val videoComponent = (holder as PlayerState).videoComponent
      PlayerState.checkCreated(videoComponent)
      return videoComponent
    }

  val analyticsCollector: AnalyticsCollector
    get() {
      val analyticsCollector = (holder as PlayerState).analyticsCollector
      PlayerState.checkCreated(analyticsCollector)
      return analyticsCollector
    }

  // Receives every seek chosen above; positionMs may be the unset marker, and
  // isRepeatingCurrentItem is true only when the chosen index equals the current one.
  abstract fun seekInternal(windowIndex: Int, positionMs: Long, isRepeatingCurrentItem: Boolean)

  fun release() {
    val playback = (holder as PlayerState).playback
    // Applies the same checkInitialized guard as the playback getter before calling release.
    PlayerState.checkInitialized(playback)
    playback.release()
  }

}
