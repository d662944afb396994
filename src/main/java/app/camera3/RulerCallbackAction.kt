/*
 * Runs one of three ruler-related reactions, chosen by kind, against every RulerListener in the
 * controller's sessionFactory list. Each listener carries a tag: tag 0 wraps a
 * CameraArchiveFragment, and any other tag wraps a TimelinePresenter. The presenter's
 * enforceThread flag links the branches. The last branch sets it when it restarts live, the next
 * kind 1 call sees it, clears it and skips the delayed play, and kind 0 simply clears it. All
 * casts are unchecked, so a list element of another type ends the loop with a ClassCastException.
 */
package app.camera3

import android.os.Handler
import app.dispatch2.ConnectionController
import app.camera3.TaggedValue as RulerListener
import app.ui.binding.SnapshotHolder
import app.camera2.PlaybackSnapshot
import app.logging.Logger3 as Logger
import app.ui.binding.ScreenBinding
import player.PlaybackHub
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class RulerCallbackAction(
    val target: ConnectionController,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        // kind 0 resets each fragment's camera view and, for presenters, clears enforceThread and
        // cancels any pending seek.
        when (kind) {
            0 -> {
                val refs = target.sessionFactory as ArrayList<*>
                refs.forEach {
                    val listener = it as RulerListener
                    when (listener.tag) {
                        0 -> (listener.value as CameraArchiveFragment).resetCameraView()
                        else -> {
                            val handler = listener.value as ArchiveTimelinePresenter
                            handler.enforceThread = false
                            handler.cancelPendingSeek()
                        }
                    }
                }
            }
            1 -> {
                val refs = target.sessionFactory as ArrayList<*>
                refs.forEach {
                    val listener = it as RulerListener
                    when (listener.tag) {
                        0 -> {
                            val fragment = listener.value as CameraArchiveFragment
                            fragment.cameraController.refreshTimeline()
                        }
                        else -> {
                            val handler = listener.value as ArchiveTimelinePresenter
                            // A set flag means the other branch has just restarted live, so the
                            // delayed play is suppressed and the flag is consumed; only one
                            // release is skipped per restart.
                            if (handler.enforceThread) {
                                handler.enforceThread = false
                                handler.cancelPendingSeek()
                                handler.cancelDrag()
                                Logger.info("onRulerDeTouch skip delayed play after live start")
                            } else {
                                // Запускаем play с задержкой
                                handler.cancelPendingSeek()
                                // Play is deferred by 1000 ms on the sink Handler after any
                                // pending seek is cancelled, and the posted runnable is also
                                // stored in lock.
                                val runnable = DispatchRunnable(3, handler)
                                handler.lock = runnable
                                (handler.sink as Handler).postDelayed(runnable, 1000L)
                            }
                        }
                    }
                }
            }
            else -> {
                val refs = target.sessionFactory as ArrayList<*>
                refs.forEach {
                    val listener = it as RulerListener
                    when (listener.tag) {
                        0 -> {
                        }
                        else -> {
                            val handler = listener.value as ArchiveTimelinePresenter
                            val host = handler.controller as ScreenBinding
                            val frame = host.toolbarView as SnapshotHolder
                            val snapshot = frame.target as PlaybackSnapshot

                            // && binds tighter than ||, so the restart is skipped when the state
                            // is LIVE with released false, or whenever pendingLive is set; for
                            // example, LIVE with released true and pendingLive false is accepted.
                            if (host.getPlayState() == CameraMode.LIVE && !handler.released || snapshot.pendingLive) {
                                Logger.debug(
                                    "onLiveStarted skip, playState=%s, rulerTouched=%s, isPendingLive=%s",
                                    host.getPlayState(),
                                    handler.released,
                                    snapshot.pendingLive
                                )
                            } else {
                                Logger.info(
                                    "onLiveStarted accepted, restart live playState=%s rulerTouched=%s isPendingLive=%s cursor=%s",
                                    host.getPlayState(),
                                    handler.released,
                                    snapshot.pendingLive,
                                    (handler.listeners as StreamSessionState).lastTimestamp
                                )
                                // Setting enforceThread here makes the next kind 1 call skip its
                                // delayed play.
                                handler.enforceThread = true
                                handler.cancelPendingSeek()
                                (host.footerView as PlaybackHub).restartLive()
                            }
                        }
                    }
                }
            }
        }
    }

}
