/*
 * ViewStateHolder as the app creates it: the roles its callers use (view bindings over four slots,
 * the slide reveal of the camera settings rows, the archive peer check and the camera request
 * observer), copied unchanged from ViewStateHolder.kt. That file stays out of the build: its token
 * vault, token provider and shared-state call factory roles are written against a token module
 * (auth.*, vault.*, session.*, crypto.TokenVault) that the program doesn't have, and nothing calls
 * them.
 */
package app.ui.binding

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Notification
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.widgets.RevealAnimationListener
import app.camera3.StreamSessionState
import errors.ResponseErrors
import app.camera3.ArchiveStream
import kotlin.math.roundToLong
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.view.VoicePhrasesListView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import app.camera.settings.SlideRevealAnimatorListener
import tasks.ConnectionCheckTask

// One class serving many roles; `kind` selects the role and the meaning of the four slots.
// The roles the app creates: view bindings, the slide reveal, the archive peer check and the
// camera request observer (copied from ViewStateHolder.kt, left out with its token roles).
@Suppress("UNCHECKED_CAST")
class ViewStateHolder : ViewBinding, io.reactivex.Observer<Any> {
    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var state: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var extra: Any? = null

    constructor(root: ViewGroup, content: ViewGroup, container: FrameLayout, label: TextView, kind: Int) {
        this.kind = kind
        primary = root
        secondary = content
        extra = container
        state = label
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        state = third
        extra = fourth
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            24 -> return
        }
    }

    /** The carousel's pager (kind 24): CyberixCarousel.attachToPager sets it, CarouselPageListener reads it. */
    var pager: Any?
        get() = primary
        set(value) {
            primary = value
        }

    /** The adapter of the carousel's pager (kind 24). */
    val adapter: Any?
        get() = (primary as? androidx.viewpager.widget.ViewPager)?.adapter

    constructor(root: SlideRevealLayout, viewHolder: View) {
        kind = 26
        primary = root
        secondary = viewHolder
        extra = Rect()
    }

    constructor(fragmentReference: Handler, args: CameraArchiveFragment) {
        kind = 19
        primary = fragmentReference
        secondary = args
        state = StreamSessionState()
        extra = ConnectionCheckTask(10, this)
    }

    constructor(platformInfo: ConstraintLayout, loadingPreview: TextView, statusPlaying: View, statusReplay: FrameLayout) {
        kind = 17
        primary = platformInfo
        state = loadingPreview
        secondary = statusPlaying
        extra = statusReplay
    }

    constructor(handler: LinearLayout, container: AppCompatImageView, actionButton: TextView, triggersList: AppCompatImageView, shortcutName: LinearLayout) {
        kind = 13
        primary = handler
        secondary = container
        state = actionButton
        extra = shortcutName
    }

    constructor(triggerEditor: LinearLayout, shortcutsList: ItemBinding, shortcutsPlaceholder: ItemBinding, activityIcon: ItemBinding, extraBinding: ViewStateHolder?) {
        kind = 6
        primary = triggerEditor
        secondary = shortcutsList
        state = shortcutsPlaceholder
        extra = activityIcon
    }

    override fun onComplete() {}

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

    override fun onNext(voidResponse: Any) {
        val response = voidResponse as retrofit2.Response<*>
        if (response.raw().isSuccessful) {
            (primary as Function0<*>).invoke()
            (secondary as CameraDetailsViewModel).reload(state as CameraCommon)
            return
        }
        (extra as Function1<Any?, *>).invoke(ResponseErrors.messageOf(response))
    }

    fun setRevealed(revealed: Boolean, animate: Boolean) {
        val layout = primary as SlideRevealLayout
        val content = secondary as View
        var targetHeight = 0
        if (animate) {
            val running = state as ValueAnimator?
            content.measure(
                View.MeasureSpec.makeMeasureSpec(layout.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val measuredHeight = content.measuredHeight
            if (revealed) {
                targetHeight = measuredHeight
            }
            var revealedHeight = layout.revealedHeight
            if (revealedHeight == -1) {
                revealedHeight = content.measuredHeight
            }
            if (running == null && revealedHeight == targetHeight) {
                return
            }
            cancelAnimation()
            val animator = ValueAnimator.ofInt(revealedHeight, targetHeight)
            animator.duration = (measuredHeight / content.resources.displayMetrics.density * 0.5 + 220L)
                .roundToLong().coerceIn(220L, 450L)
            animator.interpolator = FastOutSlowInInterpolator()
            animator.addUpdateListener(RevealAnimationListener(measuredHeight, 1, this))
            animator.addListener(SlideRevealAnimatorListener(this, revealed, 0))
            animator.start()
            state = animator
            return
        }
        cancelAnimation()
        val clip = extra as Rect
        if (revealed) {
            layout.revealedHeight = -1
            content.clipBounds = null
            return
        }
        layout.revealedHeight = 0
        clip.set(0, 0, 0, 0)
        content.clipBounds = clip
    }

    override fun getRoot(): View = when (kind) {
        0 -> primary as ShadowLayout
        1 -> primary as LinearLayout
        2 -> primary as ConstraintLayout
        6 -> primary as LinearLayout
        7 -> primary as LinearLayout
        12 -> primary as ConstraintLayout
        13 -> primary as LinearLayout
        15 -> primary as LinearLayout
        16 -> primary as LinearLayout
        17 -> primary as ConstraintLayout
        20 -> primary as ConstraintLayout
        28 -> primary as LinearLayout
        else -> primary as LinearLayout
    }

    fun cancelAnimation() {
        val animator = state as ValueAnimator?
        if (animator != null) {
            animator.removeAllListeners()
            animator.cancel()
        }
        state = null
    }

    override fun onError(e: Throwable) {
        val callback = extra as Function1<Any?, *>
        val localizedMessage = e.localizedMessage
        callback.invoke(localizedMessage ?: "Empty message")
    }

    fun checkArchiveConnection() {
        val current = state as StreamSessionState
        val fragment = secondary as CameraArchiveFragment
        val archiveShown = fragment.isArchiveShown()
        val playing = fragment.playerState().isPlaying
        val playerSession = fragment.playerState().session
        val reconnecting = if (playerSession != null) playerSession.connection.isReconnecting() else false
        if (current.peerConnected && !current.restarting && playing && archiveShown && !reconnecting) {
            val logger = hr.d_2.a
            val controller = fragment.cameraController
            logger.g("archive peer disconnected, restart SDP cursor=%s", (controller.stream as ArchiveStream).cursor)
            fragment.stopArchive()
            val toggled = !(state as StreamSessionState).restartToggle
            fragment.cameraController.restart()
            state = (state as StreamSessionState).copy(restarting = true, restartToggle = toggled)
        }
    }

    fun resetState() {
        state = StreamSessionState()
    }

    companion object {
        @JvmStatic
        fun bindVoicePhrases(view: View): ViewStateHolder {
            var id = R.id.buySpeaker
            val buySpeaker = ViewBindings.findChildViewById<CyberixButton>(view, R.id.buySpeaker)
            if (buySpeaker != null) {
                id = R.id.phrasesList
                val phrasesList = ViewBindings.findChildViewById<VoicePhrasesListView>(view, R.id.phrasesList)
                if (phrasesList != null) {
                    id = R.id.title
                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    if (title != null) {
                        return ViewStateHolder(view as LinearLayout, buySpeaker, phrasesList, title, 1)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindDeleteHeader(view: View): ViewStateHolder {
            var id = R.id.backButton
            val backButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.backButton)
            if (backButton != null) {
                id = R.id.deleteButton
                val deleteButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.deleteButton)
                if (deleteButton != null) {
                    id = R.id.fragmentTitle
                    val fragmentTitle = ViewBindings.findChildViewById<TextView>(view, R.id.fragmentTitle)
                    if (fragmentTitle != null) {
                        return ViewStateHolder(view as ConstraintLayout, backButton, deleteButton, fragmentTitle, 12)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindAddManuallyOptions(view: View): ViewStateHolder {
            var id = R.id.addManually
            val addManually = ViewBindings.findChildViewById<CyberixButton>(view, R.id.addManually)
            if (addManually != null) {
                id = R.id.goToSettings
                val goToSettings = ViewBindings.findChildViewById<CyberixButtonPlain>(view, R.id.goToSettings)
                if (goToSettings != null) {
                    id = R.id.help
                    val help = ViewBindings.findChildViewById<CyberixButton>(view, R.id.help)
                    if (help != null) {
                        return ViewStateHolder(view as LinearLayout, addManually, goToSettings, help, 15)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}
