/*
 * Wraps a kind number, a target and a payload in one Runnable, so that many different deferred
 * actions can be posted to handlers and executors without a class for each. run() switches on the
 * kind, casts target and payload to the types that branch expects and does one small step. Kinds 0
 * to 4 forward media metrics objects to a playback session. The other kinds cover audio routing,
 * date-format errors, messaging token deletion, playlist reloads, story progress bars, serial
 * execution, setup and alert durations. Kind 7 posts a new kind-8 task, and kind 19 runs another
 * DispatchTask under a lock, so tasks can chain.
 */
package app.dispatch

import app.alerts.AlertViewModel
import app.alerts.StaticAlertViewModel
import app.bundles.PlaylistBundle
import app.camera.BaseFragment
import app.camera.StreamingCameraModel
import app.concurrent.SerialExecutor
import app.core.AppInstance
import app.dispatch2.AudioCapabilitiesInfo
import app.dispatch2.EventRelay
import app.dispatch2.HomeFragment
import app.dispatch2.PlaybackTarget
import app.handlers.ResponseHandler
import app.insets.KeyboardTarget
import app.jobs.BaseCameraFragment
import app.jobs.PayloadConsumer
import app.media.AudioAttributesSpec
import app.playlist.PlaylistEntry
import app.playlist.PlaylistRefresher
import app.playlist.PlaylistTracker
import app.playlist.SettableResult
import app.responses.ResponsePayload
import app.routing.RoutingChangeHandler
import app.setup.DeviceSetupHolder
import app.setup.SetupGuard
import app.setup.SetupRunner
import app.setup.SetupSession
import stories.StoryEvent
import stories.StoryFragment
import app.stories.StoryProgressBar
import app.tasks.TaskCompletion
import app.taskwait.TaskAwaiter
import app.transitions.TransitionBatch
import app.transitions.TransitionEntry
import app.transitions.ViewOperation
import app.triggers.EventCounters
import app.triggers.TriggerConfig
import app.ui.TooltipController
import app.windowinsets.Api30InsetsController
import app.windowinsets.Api35InsetsController
import app.windowinsets.LegacyInsetsController
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioDeviceInfo
import android.media.AudioRouting
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.media3.ui.PlayerView
import com.google.android.material.datepicker.f_2
import com.google.android.material.datepicker.k0_2
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.x_2
import io.appmetrica.analytics.impl.D0
import io.appmetrica.analytics.impl.S
import io.appmetrica.analytics.impl.w0_2
import io.appmetrica.analytics.impl.zb_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.util.Date
import java.util.concurrent.Callable
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router.RouterSearchFragment
import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.feature.stories.ui.StoriesProgressView
import org.cyberix.android.iotapi.entity.device.DeviceInfo

/**
 * All three fields are set once in the constructor and only read by run(), so a caller must pair
 * each kind with a target and payload of the types its branch casts to.
 */
class DispatchTask : Runnable {

    /**
     * Selects the branch in run(). Branches exist for 0 through 28, and any other value treats the
     * target as a ResponseHandler and the payload as a nullable ResponsePayload.
     */
    val kind: Int
    /**
     * The object the branch acts on. It is never null-checked, so a null target fails its cast in
     * every branch.
     */
    val target: Any?
    val payload: Any?

    constructor(target: ScreenEvents, payload: NetworkEvent) : this(target, 1, payload)
    /**
     * These typed shortcuts fix the kind at 1 for network events and 2 for playback errors, so
     * those payloads always reach their matching branch.
     */
    constructor(target: ScreenEvents, payload: PlaybackErrorEvent) : this(target, 2, payload)
    /**
     * The general form takes any kind with untyped target and payload, so a type mismatch only
     * shows up as a ClassCastException when run() executes.
     */
    constructor(target: Any?, kind: Int, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Each branch casts without checks. A payload cast to a non-null type must not be null, while
     * branches that cast to a nullable type pass null on unchanged.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kinds 0 to 4 each hand one android.media.metrics object unchanged to the
                // playbackSession of the ScreenEvents target; the report call is the only work.
                val screenEvents = target as ScreenEvents
                val event = payload as TrackChangeEvent
                screenEvents.playbackSession.reportTrackChangeEvent(event)
            }
            1 -> {
                val screenEvents = target as ScreenEvents
                val event = payload as NetworkEvent
                screenEvents.playbackSession.reportNetworkEvent(event)
            }
            2 -> {
                val screenEvents = target as ScreenEvents
                val event = payload as PlaybackErrorEvent
                screenEvents.playbackSession.reportPlaybackErrorEvent(event)
            }
            3 -> {
                val screenEvents = target as ScreenEvents
                val metrics = payload as PlaybackMetrics
                screenEvents.playbackSession.reportPlaybackMetrics(metrics)
            }
            4 -> {
                val screenEvents = target as ScreenEvents
                val event = payload as PlaybackStateEvent
                screenEvents.playbackSession.reportPlaybackStateEvent(event)
            }
            5 -> {
                val relay = target as EventRelay
                // empty block only synchronizes with writers of the counters
                synchronized(payload as EventCounters) {}
                // After the empty synchronized block, the collector's reading period is cast to
                // StreamingCameraModel. This branch therefore needs that type to be in the queue
                // at the time the task runs.
                val component = relay.listener
                val tag = BaseCameraFragment.TAG
                val collector = component.player.collector
                val period = collector.periodQueue.readingPeriod as StreamingCameraModel
                // Sends an event whose time is built from the reading period, with code 1013 and a
                // ListenerEvent carrying 25, through the player's collector.
                collector.sendEvent(collector.createEventTime(period), 1013, ListenerEvent(25))
                return
            }
            6 -> {
                val relay = target as EventRelay
                val validationListener = payload
                val component = relay.listener
                val tag = BaseCameraFragment.TAG
                // Passes the player's listener set and the optional validation listener, which may
                // be null, to RemoteControlAdapter.applyState.
                RemoteControlAdapter.applyState(component.player.listeners, validationListener)
            }
            7 -> {
                val routingHandler = target as RoutingChangeHandler
                // Reads the device the audio is currently routed to. Only when one exists is a
                // kind-8 task posted to the routing handler's Handler, so the capability update
                // runs on that handler's thread. A null device posts nothing.
                val otherDevice = (payload as AudioRouting).routedDevice
                if (otherDevice != null) {
                    (routingHandler.handler as Handler).post(
                        DispatchTask(routingHandler, 8, otherDevice)
                    )
                }
                return
            }
            8 -> {
                val routingHandler = target as RoutingChangeHandler
                val device = payload as AudioDeviceInfo
                // Nothing happens when no playback target listener is set or when the home
                // fragment has no capabilities receiver.
                val playbackTarget = routingHandler.listener as PlaybackTarget?
                if (playbackTarget != null) {
                    val homeFragment = (routingHandler.owner as AudioSinkHolder).sink as HomeFragment
                    val bg = homeFragment.capabilitiesReceiver
                    bg?.let {
                        // Comparing with the stored device stops repeated routing callbacks for
                        // the same device from recomputing capabilities. For example, routes to A,
                        // then A, then B give two updates, one for A and one for B.
                        if (device != bg.routedDevice as AudioDeviceInfo?) {
                            bg.routedDevice = device
                            val d = bg.context as Context
                            // The stored device is replaced before the capabilities are built from
                            // the receiver's context, its attributes and the new device.
                            bg.onCapabilitiesChanged(
                                AudioCapabilitiesInfo.from(d, bg.attributes as AudioAttributesSpec, device)
                            )
                        }
                    }
                }
                return
            }
            9 -> {
                // Hands the optional bitmap, null included, to PlayerView.a together with this
                // view.
                val playerView = target as PlayerView
                val bitmap = payload as Bitmap?
                PlayerView.a(playerView, bitmap)
                return
            }
            10 -> {
                val formatHelper = target as f_2
                val pattern = payload as String
                // Builds a three-line error for the text input layout: the invalid-format message,
                // the usage message filled with the expected pattern, and the example message
                // filled with the date from k0_2.f() as rendered by the helper's date format.
                val textInputLayout = formatHelper.a
                val dateFormat = formatHelper.c
                val context = textInputLayout.context
                val invalidFormat = context.getString(R.string.mtrl_picker_invalid_format)
                val useFormatString = context.getString(R.string.mtrl_picker_invalid_format_use)
                // Spaces become non-breaking spaces so that the pattern and the example stay
                // unbroken inside the error text. For example, "dd MM yyyy" keeps its three parts
                // on one line.
                val dateFormatString = pattern.replace(' ', '\u00A0')
                val formatedUseFormatString = String.format(useFormatString, *arrayOf<Any>(dateFormatString))
                val exampleFormatString = context.getString(R.string.mtrl_picker_invalid_format_example)
                val formatedExampleFormatString = String.format(exampleFormatString, *arrayOf<Any>(
                    dateFormat.format(Date(k0_2.f().timeInMillis)).replace(' ', '\u00A0')))
                textInputLayout.error =
                    "$invalidFormat\n$formatedUseFormatString\n$formatedExampleFormatString"
                // The helper's a() is called only after the error text has been set on the layout.
                formatHelper.a()
                return
            }
            11 -> {
                val messaging = target as FirebaseMessaging
                val completion = payload as TaskCompletion<Void?>
                // Deletes the stored token. It sends an RPC with "delete" set to "1" for scope
                // "*", blocks until it finishes, and only then removes the cached entry. An
                // exception from the RPC or the wait skips the local removal and goes to the
                // completion instead.
                val i = FirebaseMessaging.k
                try {
                    val rpc = messaging.c
                    val senderKey = com.google.firebase.messaging.q_2.b(rpc.app as AppInstance)
                    val bundle = Bundle()
                    bundle.putString("delete", "1")
                    TaskAwaiter.await(rpc.extractResult(rpc.startRpc(senderKey, "*", bundle)))
                    val store = FirebaseMessaging.c(messaging.b)
                    val scope = messaging.d()
                    val appKey = com.google.firebase.messaging.q_2.b(messaging.a)

                    // Locking the store keeps the key removal from interleaving with other code
                    // that locks the same store. commit() writes synchronously, so the entry is
                    // gone before success is reported.
                    synchronized(store) {
                        val key = x_2.a(scope, appKey)
                        val editor = store.a.edit()
                        editor.remove(key)
                        editor.commit()
                    }
                    // A null result marks success for whoever waits on the completion.
                    completion.setResult(null)
                } catch (e2: Exception) {
                    completion.setException(e2)
                }
                return
            }
            12 -> {
                // Completes the task with the value from source.a(), or with the exception it
                // threw.
                val source = target as com.google.firebase.messaging.p_2
                val completion = payload as TaskCompletion<Any?>
                try {
                    completion.setResult(source.a())
                } catch (e2: Exception) {
                    completion.setException(e2)
                }
                return
            }
            13 -> {
                val refresher = target as PlaylistRefresher
                val entry = payload as PlaylistEntry
                // The registry must hold a bundle for the entry's URI, because the lookup result
                // is cast to a non-null PlaylistBundle before load(true) is called.
                val tracker = refresher.loader.source as PlaylistTracker
                val bundle = tracker.registry.bundlesByUri[entry.uri]
                (bundle as PlaylistBundle).load(true)
                return
            }
            14 -> {
                val imageView = target as StatusTooltipImageView
                val controller = payload as TooltipController
                // The tooltip is shown only while the view is attached, since the task may run
                // after the view has left its window.
                if (imageView.isAttachedToWindow) {
                    controller.show(imageView)
                }
            }
            15 -> {
                val editText = target as EditText
                val chipsLayout = payload as CyberixTextInputWithChipsLayout
                // Focuses the edit text first. Then, only if the chips layout's context is an
                // Activity with a window, it builds an insets controller for that window and the
                // edit text and calls hide(8).
                editText.requestFocus()
                val context = chipsLayout.context
                val activity = if (context is Activity) context else null
                if (activity != null) {
                    val window: Window? = activity.window
                    if (window != null) {
                        val keyboardTarget = KeyboardTarget(editText)
                        val sdkInt = Build.VERSION.SDK_INT
                        // The controller class is chosen by SDK level: 35 and above, 30 to 34, or
                        // below 30. For example, SDK 33 picks Api30InsetsController.
                        val controller = if (sdkInt >= 35) {
                            Api35InsetsController(window, keyboardTarget)
                        } else if (sdkInt >= 30) {
                            Api30InsetsController(window, keyboardTarget)
                        } else {
                            LegacyInsetsController(window, keyboardTarget)
                        }
                        controller.hide(8)
                    }
                }
            }
            16 -> {
                val bundle = target as PlaylistBundle
                val uri = payload as Uri?
                bundle.loadPending = false
                bundle.loadFrom(uri)
            }
            17 -> {
                val storyFragment = target as StoryFragment
                val progressView = payload as StoriesProgressView

                val progressBars = progressView.progressBars
                // Brings the progress view into line with the fragment's story state. Every state
                // that stops playback pauses the view only if it is not already paused.
                when (storyFragment.storyState) {
                    StoryEvent.STORY_VISIBLE -> {
                        if (!progressView.isPaused()) {
                            progressView.pause()
                        }

                        // When hideProgressLazy is true, progress is set to the current page and
                        // that page's bar is started. Otherwise progress moves one page further
                        // and no bar starts. For example, with pageIndex 2 the first path gives
                        // setProgress(2) and starts bar 2, and the second gives setProgress(3).
                        if (storyFragment.hideProgressLazy.value as Boolean) {
                            val index = storyFragment.pageIndex
                            progressView.setProgress(index)
                            val progressBar = progressBars[index] as StoryProgressBar
                            progressBar.start()
                        } else {
                            val index = storyFragment.pageIndex
                            progressView.setProgress(index + 1)
                        }
                    }
                    StoryEvent.STORY_PAUSED -> {
                        if (!progressView.isPaused()) {
                            progressView.pause()
                        }
                    }
                    StoryEvent.STORY_INVISIBLE -> {
                        // pause, then reset every bar
                        if (!progressView.isPaused()) {
                            progressView.pause()
                        }
                        // Each bar is cancelled and its fraction set to 0, so that the next
                        // visible state starts from empty bars.
                        for (p in progressBars) {
                            val progressBar = p as StoryProgressBar
                            progressBar.cancel()
                            progressBar.setFraction(0f)
                        }
                    }
                    StoryEvent.STORY_RESUMED -> {
                        // A negative current index, or a current bar that never started, sends the
                        // fragment back to STORY_VISIBLE for a full restart. Otherwise a paused
                        // view resumes its current bar in place.
                        val currentIndex = progressView.currentIndex
                        val shouldRestart =
                            if (currentIndex >= 0) !(progressBars[currentIndex] as StoryProgressBar).started else true

                        if (shouldRestart) {
                            storyFragment.setStoryState(StoryEvent.STORY_VISIBLE)
                        } else if (progressView.isPaused()) {
                            val pausedIndex = progressView.currentIndex
                            if (pausedIndex >= 0) {
                                val progressBar = progressBars[pausedIndex] as StoryProgressBar
                                if (progressBar.started && progressBar.paused) {
                                    progressBar.paused = false
                                    // The start time is moved back by the elapsed time so the bar
                                    // continues where it stopped. For example, with 1500 ms
                                    // elapsed at uptime 10000, startTime becomes 8500 and the next
                                    // update sees 1500 ms already done.
                                    progressBar.startTime = SystemClock.uptimeMillis() - progressBar.elapsedTime
                                    progressBar.scheduleUpdate()
                                }
                            }
                        }
                    }
                }
                return
            }
            18 -> {
                val executor = target as SerialExecutor
                val task = payload as Runnable
                try {
                    // The executor's next task is scheduled in finally, so a payload that throws
                    // still lets the serial queue move on; the exception still propagates.
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
                return
            }
            19 -> {
                val holder = target as DeviceSetupHolder
                val task = payload as DispatchTask
                (holder.session as SetupSession).prepare()
                val guard = holder.guard as SetupGuard
                synchronized(guard.lock) {
                    guard.reset()
                    task.run()
                }
                return
            }
            20 -> {
                val runner = target as SetupRunner
                val config = payload as TriggerConfig?
                runner.pendingResult.set(runner.buildResult(config, runner.options, 0))
                return
            }
            21 -> {
                // Runs the callable and stores either its return value or the Exception it threw
                // in the result. Throwables that are not Exceptions are not caught and propagate.
                val callable = target as Callable<*>
                val result = payload as SettableResult
                try {
                    result.set(callable.call())
                } catch (e: Exception) {
                    result.setException(e)
                }
                return
            }
            22 -> {
                val fragment = target as RouterSearchFragment
                val deviceInfo = payload as DeviceInfo?
                fragment.onRouterFound(deviceInfo)
                return
            }
            23 -> {
                // Kinds 23, 24 and 25 each pass the target and its nullable payload to the static
                // a() of the target's class.
                val reporter = target as D0
                val details = payload as PluginErrorDetails?
                D0.a(reporter, details)
                return
            }
            24 -> {
                val component = target as w0_2
                val context = payload as Context?
                w0_2.a(component, context)
                return
            }
            25 -> {
                val component = target as zb_2
                val state = payload as S?
                zb_2.a(component, state)
            }
            26 -> {
                val batch = target as TransitionBatch
                val container = payload as ViewGroup
                // Applies each operation's target state to its fragment's view within the
                // container, in batch order. Operations whose fragment has no view are skipped.
                for (u in batch.entries) {
                    val operation = (u as TransitionEntry).operation as ViewOperation
                    val view = operation.fragment.view
                    if (view != null) {
                        operation.targetState.applyTo(view, container)
                    }
                }
                return
            }
            // Passes the payload unchanged, null included, to the consumer.
            27 -> {
                (target as PayloadConsumer).accept(payload)
            }
            28 -> {
                val fragment = target as BaseFragment
                // When overrideSource is set, the fragment keeps a static model with unknown
                // duration instead of the given one. durationUs, however, is always read from the
                // given model.
                val alertViewModel = payload as AlertViewModel

                // -9223372036854775807L is the value for an unknown duration
                fragment.activeAlert =
                    if (fragment.overrideSource == null) alertViewModel else StaticAlertViewModel(-9223372036854775807L)

                fragment.durationUs = alertViewModel.durationUs()

                // Loading is true only when the length is not yet known and the model reports the
                // unknown-duration value. For example, with lengthKnown false and that value,
                // loading is true and displayState becomes 7; any known duration gives 1.
                val isLoading = !fragment.lengthKnown && alertViewModel.durationUs() == -9223372036854775807L

                fragment.loading = isLoading

                fragment.displayState = if (isLoading) 7 else 1

                // A prepared fragment reports the new duration to its callback. An unprepared one
                // continues preparing instead, so the callback never fires before preparation is
                // done.
                if (fragment.prepared)
                    fragment.callback.onDurationChanged(fragment.durationUs, alertViewModel, isLoading)
                else
                    fragment.continuePrepare()
            }
            else -> {
                (target as ResponseHandler).handle(payload as ResponsePayload?)
            }
        }
    }
}
