/*
 * Runs one deferred action, chosen by the integer action code, with target cast to the type that
 * code expects. Posting it to a Handler or View makes it run later on that thread. The generic
 * constructor takes any code and target pair. The other two always set code 9 with a
 * PlaybackEngine, or code 10 with a QueuedMessage. A target of the wrong type throws
 * ClassCastException when run, and any code outside 0 to 11 treats the target as a
 * CertificateHolder.
 */
package app.dashboard

import android.widget.EditText
import audio.AudioManagers
import feature.settings.group.ControllerRenameFragment
import org.cyberix.android.app.smart_home.ui.activity.DeferredAction
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment
import playback.AudioSessionController
import playback.PlaybackEngine
import playback.PlaybackFailureException
import playback.QueuedMessage
import playbackevents.EventAction
import playbackutil.LooperHandler
import playbackutil.PlaybackLog
import playbackutil.PlaybackTask
import app.cytador.ServerBottomSheetFragment
import app.winter.SnowSurfaceView

class ActionRunnable : Runnable {
    val action: Int
    val target: Any

    constructor(action: Int, target: Any) {
        this.action = action
        this.target = target
    }

    /**
     * The Int argument is ignored; only the engine is kept as the target.
     */
    constructor(target: PlaybackEngine, ignored: Int) {
        this.action = 9
        this.target = target
    }

    /**
     * The engine argument is not stored; only the message becomes the target.
     */
    constructor(engine: PlaybackEngine, target: QueuedMessage) {
        this.action = 10
        this.target = target
    }

    override fun run() {

        when (action) {
            // Re-caches every device, from index 0 up to the adapter's current list size.
            0 -> {
                (target as DeviceListAdapter).cacheDevices(0, (target as DeviceListAdapter).devices.size)
            }
            // ClickActions posts this 1500 ms after a power toggle. It clears the pending flag and
            // node id, then redraws the button from the device's current state, replacing the
            // selection shown when the user tapped.
            1 -> {
                val holder = target as PowerDeviceViewHolder
                holder.powerPending = false
                holder.pendingNodeId = null
                holder.device?.let { holder.updateStateButton(it) }
            }
            2 -> {
                val fragment = target as HomeFragment
                // A detached fragment is skipped entirely and its refresh flag is left unchanged.
                if (fragment.isAttached()) {
                    fragment.refreshPending = true
                    fragment.refreshSections()
                }
            }
            3 -> {
                (target as RootMainFragment).refreshContent()
            }
            // The callback is cleared before it is invoked, so it runs at most once even if this
            // runnable is posted again.
            4 -> {
                val view = target as SnowSurfaceView
                val callback = view.hostActivity
                view.hostActivity = null
                callback?.invoke()
            }

            5 -> {
                // The binding is asserted non-null, so running this after the fragment's view is
                // gone throws NullPointerException.
                val binding = (target as ControllerRenameFragment).binding!!
                binding.input.findViewById<EditText>(R.id.editTextArea)
                    ?.requestFocus()
            }

            6 -> {
                (target as ServerBottomSheetFragment).launchPermissionRequest(arrayOf("android.permission.ACCESS_FINE_LOCATION"))
            }

            7 -> {
                ((target as AuthOtpCodeFragment).viewBinding?.recyclerView as OtpPinInputView?)?.showKeyboard()
            }

            8 -> {
                val sessionOwner = target as AudioSessionController
                val holder = sessionOwner.sessionHolder
                val generatedId = AudioManagers.get(sessionOwner.context).generateAudioSessionId()
                // -1 means no session id could be generated
                val sessionId = if (generatedId == -1) 0 else generatedId
                holder.f = sessionId
                val task = PlaybackTask(holder, sessionId, 0)
                val handler = holder.c as LooperHandler
                // The task is posted only while the handler's looper thread is alive; otherwise it
                // is dropped.
                if (handler.handler.looper.thread.isAlive) {
                    handler.post(task)
                }
            }

            9 -> {
                val events = (target as PlaybackEngine).events
                events.sendEvent(events.currentEventTime(), 1034, EventAction(13))
            }
            // The message is marked processed in the finally block, even when handleMessage
            // throws. A PlaybackFailureException is logged and rethrown wrapped in
            // RuntimeException, so it surfaces on the thread that runs this runnable.
            10 -> {
                val message = target as QueuedMessage
                try {
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        message.markProcessed(true)
                    }
                } catch (e: PlaybackFailureException) {
                    PlaybackLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }

            11 -> {
                (target as DeferredAction).invoke()
            }
            else -> {
                (target as CertificateHolder).invoke(false)
            }
        }
    }
}
