/*
 * Each role keeps its data in four untyped slots (primary, secondary, state, extra), and `kind`
 * says how they are used; every method casts the slots back to the types its role stores. In the
 * binding roles, the companion factories find the required child views and store them, and getRoot
 * returns the layout held in primary. In the token role, provideToken returns the stored access
 * token while its JWT expiry is still ahead. Otherwise it calls refreshTokens, which saves or
 * clears the session. Other roles move tokens from legacy preferences into a vault under the
 * shared token lock, cache one OkHttp client per server selection, animate a slide reveal, and
 * restart an archive stream after its peer drops. A method called on a holder built by another
 * role's constructor fails on its first cast.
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
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.widgets.RevealAnimationListener
import app.camera3.StreamSessionState
import auth.JwtExpiry
import auth.LoggedOut
import auth.RefreshFailed
import auth.RefreshRejected
import auth.RefreshedTokens
import auth.TokenProvider
import auth.TokenResult
import auth.TokenUnavailable
import auth.ValidToken
import authenticators.SharedStateAuthenticator
import crypto.TokenVault
import errors.ResponseErrors
import interceptors.SharedStateInterceptor
import app.camera3.ArchiveStream
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import network.ClientBuilderFactory
import okhttp3.OkHttpClient
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.view.VoicePhrasesListView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import org.cyberix.android.iotapi.entity.account.AuthUserEntity
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.net.ApiClients
import org.cyberix.android.iotapi.net.UnauthorizedException
import app.camera.settings.SlideRevealAnimatorListener
import session.ApiEndpoints
import session.KeepSessionFlag
import session.Locks
import session.PreferenceStore
import session.ServerSelector
import storage.SessionStore
import tasks.ConnectionCheckTask
import vault.AlreadyMigrated
import app.auth.FailureReason
import vault.Migrated
import vault.MigrationFailed
import vault.MigrationResult
import vault.NothingToMigrate
import vault.TokenLocation
import vault.TokenPair
import vault.TokenScope
import vault.VaultException

// One class serving many roles; `kind` selects the role and the meaning of the four slots.
@Suppress("UNCHECKED_CAST")
class ViewStateHolder : ViewBinding, TokenProvider, okhttp3.Call.Factory, io.reactivex.Observer<Any> {
    /**
     * Set once by the constructor: some constructors fix it (14, 5, 26, 19, 18, 17, 13, 6), while
     * the others take it as a parameter.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the root layout in binding roles, the legacy PreferenceStore for kind 14, the
     * ServerSelector for kind 18, the SlideRevealLayout for kind 26 and the Handler for kind 19.
     */
    @JvmField
    var primary: Any? = null

    /**
     * The only slot that methods reassign: the running animator for kind 26 (null when idle) and
     * the StreamSessionState for kind 19.
     */
    @JvmField
    var state: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * For kind 5 this is the private monitor used by provideToken, for kind 14 Locks.tokenLock,
     * and for kind 26 the reusable clip Rect.
     */
    @JvmField
    var extra: Any? = null

    /**
     * The slots are not filled in parameter order: label goes into state and container into extra.
     */
    constructor(root: ViewGroup, content: ViewGroup, container: FrameLayout, label: TextView, kind: Int) {
        this.kind = kind
        primary = root
        secondary = content
        extra = container
        state = label
    }

    /**
     * Fills the slots in the order primary, secondary, state, extra; the companion factories
     * depend on this order when they place child views.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        state = third
        extra = fourth
    }

    /**
     * Vault migration role: the legacy token store goes in primary, the vault in secondary and the
     * migration-flag store in state.
     */
    constructor(model: PreferenceStore, state: TokenVault, navigator: PreferenceStore) {
        kind = 14
        val lock = Locks.tokenLock
        this.primary = model
        this.secondary = state
        this.state = navigator
        this.extra = lock
    }

    /**
     * Sets only the kind and leaves all four slots null, whatever the kind is.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            24 -> return
        }
    }

    /**
     * Token provider role; the new Any() in extra serializes provideToken calls only among callers
     * that share this holder.
     */
    constructor(navigatorRegistry: a2.t_2, errorFormatter: ApiEndpoints) {
        kind = 5
        // Current time, compared with the token expiry.
        val clock = { System.currentTimeMillis() }
        primary = navigatorRegistry
        secondary = errorFormatter
        state = clock
        extra = Any()
    }

    /**
     * Slide reveal role; state starts null, which means no animation is running.
     */
    constructor(root: SlideRevealLayout, viewHolder: View) {
        kind = 26
        primary = root
        secondary = viewHolder
        extra = Rect()
    }

    /**
     * Archive watch role; state starts as a fresh StreamSessionState, and the connection check
     * task is given this holder.
     */
    constructor(fragmentReference: Handler, args: CameraArchiveFragment) {
        kind = 19
        primary = fragmentReference
        secondary = args
        state = StreamSessionState()
        extra = ConnectionCheckTask(10, this)
    }

    /**
     * Client factory role: state holds the map shared by every client's authenticator and
     * interceptor, and extra caches built clients keyed by server selection.
     */
    constructor(screenHandle: ServerSelector, watchdogMs: ClientBuilderFactory) {
        kind = 18
        primary = screenHandle
        secondary = watchdogMs
        state = ConcurrentHashMap<Any, Any>()
        extra = ConcurrentHashMap<Any, OkHttpClient>()
    }

    /**
     * The loading preview goes into state and the playing status view into secondary.
     */
    constructor(platformInfo: ConstraintLayout, loadingPreview: TextView, statusPlaying: View, statusReplay: FrameLayout) {
        kind = 17
        primary = platformInfo
        state = loadingPreview
        secondary = statusPlaying
        extra = statusReplay
    }

    /**
     * The action button goes into state and the shortcut name into extra.
     */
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

    /**
     * Uses the same monitor as migrate, so the block never runs at the same time as a token
     * migration.
     */
    fun runSynchronized(block: () -> Any?): Any? = synchronized(Locks.tokenLock) { block() }

    // One client per server selection, created on first use.
    override fun newCall(request: okhttp3.Request): okhttp3.Call {
        val environment = (primary as ServerSelector).invoke()
        val sharedState = state as ConcurrentHashMap<Any, Any>
        val clients = extra as ConcurrentHashMap<Any, OkHttpClient>
        // Two threads can miss at once and both build a client; putIfAbsent keeps whichever was
        // stored first and both use that one, so every call for a selection goes through the same
        // client.
        var client = clients[environment]
        if (client == null) {
            val clientBuilder = (secondary as ClientBuilderFactory).invoke(environment)
            // Every new client gets its authenticator and interceptor over the same sharedState
            // map, so that state is shared across server selections.
            clientBuilder.authenticator(SharedStateAuthenticator(sharedState))
            val interceptor = SharedStateInterceptor(2, sharedState)
            clientBuilder.addInterceptor(interceptor)
            val created = clientBuilder.build()
            client = clients.putIfAbsent(environment, created) ?: created
        }
        return client.newCall(request)
    }

    /**
     * Stream completion and subscription need no handling; only onNext and onError act.
     */
    override fun onComplete() {}

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

    /**
     * Example: with reason "unauthorized" the expiry check is skipped. If tokenHash then equals
     * the hash of the stored token, a refresh runs. If it differs, the stored token is returned,
     * because another caller has already replaced the rejected one.
     */
    override fun provideToken(source: String?, reason: String?, tokenHash: String?): TokenResult {
        // Holding the monitor for the whole decision means a second caller waits for the first
        // one's refresh, then finds a new token whose hash no longer matches, so it skips a second
        // refresh.
        return synchronized(extra!!) {
            // A missing token becomes empty, which fails both length checks and leads straight to
            // refreshTokens.
            val accessToken = SessionStore.current.accessToken() ?: ""
            run {
                if (reason != "unauthorized" && accessToken.length > 0) {
                    // The clock from state is compared directly with the parsed expiry, so both
                    // must be in the same unit.
                    val now = ((state as Function0<*>).invoke() as Number).toLong()
                    val expiry = JwtExpiry.expiryOf(accessToken)
                    // A token whose expiry cannot be read (null) is never treated as valid on this
                    // path.
                    if (expiry != null && expiry > now) {
                        return@run ValidToken(accessToken, JwtExpiry.expiryOf(accessToken))
                    }
                }
                if (tokenHash != null && accessToken.length > 0) {
                    // The SHA-256 digest is written as lowercase hex, two characters per byte (a
                    // byte 0x0A gives "0a"), so the result has 64 characters.
                    val digest = MessageDigest.getInstance("SHA-256").digest(accessToken.encodeToByteArray())
                    // The token was already replaced when its hash differs from the rejected one.
                    if (digest.asList().joinToString("") { "%02x".format(it) } != tokenHash) {
                        ValidToken(accessToken, JwtExpiry.expiryOf(accessToken))
                    } else {
                        refreshTokens(source)
                    }
                } else {
                    refreshTokens(source)
                }
            }
        }
    }

    /**
     * A 2xx response from the raw OkHttp reply runs the callback in primary and reloads the view
     * model with the camera held in state. Any other response passes an error message to the
     * callback in extra.
     */
    override fun onNext(voidResponse: Any) {
        val response = voidResponse as retrofit2.Response<*>
        if (response.raw().isSuccessful) {
            (primary as Function0<*>).invoke()
            (secondary as CameraDetailsViewModel).reload(state as CameraCommon)
            return
        }
        (extra as Function1<Any?, *>).invoke(ResponseErrors.messageOf(response))
    }

    /**
     * Measuring at the exact layout width with unspecified height gives the content's natural
     * height. The target is that height when revealing and 0 when hiding.
     */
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
            // A revealedHeight of -1 means fully revealed, so the animation starts from the
            // natural height.
            if (revealedHeight == -1) {
                revealedHeight = content.measuredHeight
            }
            // Nothing is started when no animation is running and the start height already equals
            // the target.
            if (running == null && revealedHeight == targetHeight) {
                return
            }
            cancelAnimation()
            val animator = ValueAnimator.ofInt(revealedHeight, targetHeight)
            // Duration grows with the height in dp. At density 2, a 300px content gives
            // 300/2*0.5+220 = 295 ms. Tall content, such as 1200px at density 1 (820 ms), is
            // clamped to 450 ms.
            animator.duration = (measuredHeight / content.resources.displayMetrics.density * 0.5 + 220L)
                .roundToLong().coerceIn(220L, 450L)
            animator.interpolator = l1.a_2(1)
            animator.addUpdateListener(RevealAnimationListener(measuredHeight, 1, this))
            animator.addListener(SlideRevealAnimatorListener(this, revealed, 0))
            animator.start()
            // Storing the animator lets cancelAnimation and the idle check above find it.
            state = animator
            return
        }
        // Without animation, revealing removes the clip and marks the layout fully revealed (-1).
        // Hiding sets the height to 0 and clips the content to an empty Rect, so it stays laid out
        // but draws nothing.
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

    /**
     * Kinds not listed here, like kinds 6, 7, 13, 15, 16 and 28, cast primary to LinearLayout.
     */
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
            // Listeners are removed before cancel so the reveal listeners get no callbacks from
            // the discarded animation; state is cleared even when no animator existed.
            animator.removeAllListeners()
            animator.cancel()
        }
        state = null
    }

    @Throws(VaultException::class)
    fun migrateTokens(scope: TokenScope, tokens: TokenPair): MigrationResult {
        val tokenVault = secondary as TokenVault
        if (!tokenVault.write(scope, tokens)) {
            return MigrationFailed(FailureReason.WRITE_FAILED)
        }
        if (tokenVault.read(scope) != tokens) {
            val vaultStore = tokenVault.store
            val name = scope.name
            vaultStore.preferences.edit().remove(name).commit()
            return MigrationFailed(FailureReason.READBACK_MISMATCH)
        }
        val editor = (state as PreferenceStore).preferences.edit()
        val suffix = scope.name.lowercase(Locale.ROOT)
        editor.putBoolean("migrated_$suffix", true).commit()
        val legacyEditor = (primary as PreferenceStore).preferences.edit()
        // Scope ordinal 0 uses the plain legacy keys and ordinal 1 the "_sl" keys; any other
        // ordinal throws.
        val accessKey = when (scope.ordinal) {
            0 -> "auth_token"
            1 -> "auth_token_sl"
            else -> throw NoWhenBranchMatchedException()
        }
        val cleanup = legacyEditor.remove(accessKey)
        val refreshKey = when (scope.ordinal) {
            0 -> "refresh_token"
            1 -> "refresh_token_sl"
            else -> throw NoWhenBranchMatchedException()
        }
        cleanup.remove(refreshKey).commit()
        return Migrated
    }

    /**
     * Decides only from the migrated flag and does not look at what the vault actually holds.
     */
    fun tokenLocation(scope: TokenScope): TokenLocation {
        val preferences = (state as PreferenceStore).preferences
        val suffix = scope.name.lowercase(Locale.ROOT)
        if (preferences.getBoolean("migrated_$suffix", false)) {
            return TokenLocation.VAULT
        }
        return TokenLocation.LEGACY_PLAINTEXT
    }

    /**
     * A throwable without a localized message is reported as "Empty message".
     */
    override fun onError(e: Throwable) {
        val callback = extra as Function1<Any?, *>
        val localizedMessage = e.localizedMessage
        callback.invoke(localizedMessage ?: "Empty message")
    }

    /**
     * When the flag is set but legacy tokens remain, for example after the flag was committed and
     * the cleanup was not, they are migrated again if the vault disagrees and only deleted if it
     * matches. When the flag is unset, empty legacy storage just sets the flag and returns
     * NothingToMigrate.
     */
    @Throws(VaultException::class)
    fun migrate(scope: TokenScope): MigrationResult {
        return synchronized(Locks.tokenLock) {
            val flags = (state as PreferenceStore).preferences
            val name = scope.name
            val locale = Locale.ROOT
            val suffix = name.lowercase(locale)
            if (flags.getBoolean("migrated_$suffix", false)) {
                var outcome: MigrationResult = AlreadyMigrated
                val legacyStore = primary as PreferenceStore
                val tokens = legacyStore.readTokens(scope)
                if (!tokens.isEmpty()) {
                    if ((secondary as TokenVault).read(scope) != tokens) {
                        // The lock is reentrant, so calling migrateTokens while it is held is
                        // allowed.
                        outcome = migrateTokens(scope, tokens)
                    } else {
                        val editor = legacyStore.preferences.edit()
                        val accessKey = when (scope.ordinal) {
                            0 -> "auth_token"
                            1 -> "auth_token_sl"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        val cleanup = editor.remove(accessKey)
                        val refreshKey = when (scope.ordinal) {
                            0 -> "refresh_token"
                            1 -> "refresh_token_sl"
                            else -> throw NoWhenBranchMatchedException()
                        }
                        cleanup.remove(refreshKey).commit()
                    }
                }
                outcome
            } else {
                val tokens = (primary as PreferenceStore).readTokens(scope)
                if (tokens.isEmpty()) {
                    val editor = (state as PreferenceStore).preferences.edit()
                    val key = scope.name.lowercase(locale)
                    editor.putBoolean("migrated_$key", true).commit()
                    NothingToMigrate
                } else {
                    migrateTokens(scope, tokens)
                }
            }
        }
    }

    /**
     * A restart happens only when the peer is disconnected, no restart is already pending, the
     * player is playing, the archive is shown and the session is not reconnecting. A null session
     * counts as not reconnecting.
     */
    fun checkArchiveConnection() {
        val current = state as StreamSessionState
        val fragment = secondary as CameraArchiveFragment
        val archiveShown = fragment.isArchiveShown()
        val playing = fragment.playerState().isPlaying
        val playerSession = fragment.playerState().session
        val reconnecting = if (playerSession != null) playerSession.connection.isReconnecting() else false
        if (!current.peerConnected && !current.restarting && playing && archiveShown && !reconnecting) {
            val logger = hr.d_2.a
            val controller = fragment.cameraController
            logger.g("archive peer disconnected, restart SDP cursor=%s", (controller.stream as ArchiveStream).cursor)
            fragment.stopArchive()
            // Flipping restartToggle makes each restart produce a state value that differs from
            // the one before.
            val toggled = !(state as StreamSessionState).restartToggle
            fragment.cameraController.restart()
            // restarting stays true, which blocks further restarts until resetState replaces the
            // state.
            state = (state as StreamSessionState).copy(restarting = true, restartToggle = toggled)
        }
    }

    /**
     * With no refresh token, the result is TokenUnavailable when the KeepSessionFlag taken from
     * primary returns true, and LoggedOut otherwise.
     */
    fun refreshTokens(source: String?): TokenResult {
        val networkFailure = RefreshFailed
        val rejected = RefreshRejected
        val holder = primary as a2.t_2
        var refreshToken = SessionStore.current.refreshToken()
        if (refreshToken == null) {
            refreshToken = ""
        }
        val length = refreshToken.length
        var result: TokenResult = LoggedOut
        val unavailable = TokenUnavailable
        if (length == 0) {
            if ((holder.b as KeepSessionFlag).invoke()) {
                return unavailable
            }
            return result
        }
        val endpoints = secondary as ApiEndpoints
        val outcome: Any = try {
            // The refresh runs against the current base URL, and the result is read as an
            // AuthUserEntity; a null access or refresh token becomes an empty string.
            val request = ApiClients.create(endpoints.baseUrl.invoke(), false).refresh(refreshToken)
            val observer = hf.d_2(1)
            request.d(observer)
            val entity = observer.a() as AuthUserEntity
            RefreshedTokens(entity.accessToken ?: "", entity.refreshToken ?: "")
        } catch (e: Throwable) {
            // Walk the cause chain looking for a rejected refresh token.
            var cause: Throwable? = e
            var found: Any = networkFailure
            while (cause != null) {
                if (cause is UnauthorizedException) {
                    found = rejected
                    break
                }
                val next = cause.cause
                // A cause that points to itself ends the walk. If no UnauthorizedException is
                // found in the chain, the outcome stays RefreshFailed.
                cause = if (next !== cause) next else null
            }
            found
        }
        // On success the new pair is saved and returned as ValidToken. When the server rejects the
        // refresh token, the tokens are cleared and LoggedOut is returned. A network failure keeps
        // the tokens and returns TokenUnavailable.
        if (outcome is RefreshedTokens) {
            val accessToken = outcome.accessToken
            val newRefreshToken = outcome.refreshToken
            SessionStore.current.saveTokens(accessToken, newRefreshToken, false)
            result = ValidToken(accessToken, JwtExpiry.expiryOf(accessToken))
        } else if (outcome == rejected) {
            SessionStore.current.clearTokens(false)
        } else {
            if (outcome != networkFailure) {
                throw NoWhenBranchMatchedException()
            }
            result = unavailable
        }
        return result
    }

    fun resetState() {
        // A fresh state clears the restarting flag, so checkArchiveConnection can restart again.
        state = StreamSessionState()
    }

    companion object {
        /** Binds the fragment toolbar include: the title goes to secondary, the back button to state. */
        @JvmStatic
        fun bindFragmentToolbar(view: View): ViewStateHolder {
            // id tracks the view being looked up, so the exception names the first missing one:
            // with no back button, the title is never looked up.
            var id = R.id.backButton
            val backButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.backButton)
            if (backButton != null) {
                id = R.id.title
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                if (title != null) {
                    return ViewStateHolder(view as LinearLayout, title, backButton, null, 16)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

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
