/*
 * Collects four unrelated callbacks: saving a push token with its registration details, passing a
 * login Intent for a house to the start activity's launcher, placing a snackbar using system
 * insets, and deciding whether a fetched push token should be sent. The media3 track-selector
 * factory that the shrinker merged in here is left to that library. The untyped fields are cast back to the types one constructor stored, so an
 * override called on an instance from another constructor throws ClassCastException. accept and
 * onComplete rely on the first constructor's field layout, reading owner as token handler or
 * emitter, payload as a string and host as a Context.
 */
package app.ui.widgets

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import api.connection.AuthAction
import retrofit2.Response as ApiResponse
import push.commands.PushRegistrationMerge
import app.common.snackbar.AppUtils
import app.events.ActivityEventCallback
import app.logging.Logger3
import app.push.PushTokenHandler
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import tokens.DisposableBag
import app.session.CredentialVault
import app.util.PreferencesHolder
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import push.commands.PushProvider
import push.commands.PushRegistration
import push.commands.RegistrationUnchanged
import push.commands.StorageLocation

// Shared callback: each constructor fills the fields that one of the overridden methods reads.
class StartupCallbackHandler : OnApplyWindowInsetsListener, ActivityEventCallback, Consumer<Any?>,
    OnCompleteListener<Any?> {

    val owner: Any

    val payload: Any

    val host: Any

    val enabled: Boolean

    constructor(bag: DisposableBag, owner: Any, payload: Any, context: Context, enabled: Boolean) : super() {
        this.owner = owner
        this.payload = payload
        this.host = context
        this.enabled = enabled
    }

    constructor(activity: StartAppActivity, enabled: Boolean, action: AuthAction, houseId: String) : super() {
        this.owner = activity
        this.enabled = enabled
        this.payload = action
        this.host = houseId
    }

    constructor(enabled: Boolean, edge: Edge, margins: SnackbarMargins, container: FrameLayout) : super() {
        this.enabled = enabled
        this.owner = edge
        this.payload = margins
        this.host = container
    }

    /**
     * The token is set on the handler before the response check, so a rejected response still
     * updates it; a null response counts as accepted.
     */
    override fun accept(value: Any?) {
        val tokenHandler = owner as PushTokenHandler
        val context = host as Context
        val response = value as ApiResponse<*>?
        val token = payload as String

        tokenHandler.setToken(token)

        val provider = PushProvider.FIREBASE

        if (response != null && !response.raw().isSuccessful) {
            Logger3.warn("push registration rejected by server")
            return
        }
        // Details are saved only when enabled is false and the token is non-empty; local is always
        // false because environment is fixed to CLOUD.
        if (!enabled && !TextUtils.isEmpty(token)) {
            val sharedPreferences = context.applicationContext.getSharedPreferences("cyberix_push_registration", Context.MODE_PRIVATE)
            val accountKey = PreferencesHolder.instance.accountKey
            val environment = StorageLocation.CLOUD
            val packageName = context.packageName
            val installationId = PreferencesHolder.instance.installationId
            sharedPreferences.edit().putString("account", accountKey)
                .putBoolean("local", environment == StorageLocation.LOCAL)
                .putString("application", packageName)
                .putString("provider", provider.name)
                .putString("installation", installationId)
                .putString("token", token)
                .apply()
        }
    }

    override fun onEvent(data: Any?) {

        val v = owner as StartAppActivity

        val action = payload as AuthAction

        val houseId = host as String

        val launcher = v.activityResultLauncher

        // pendingFlag is recorded before any check, so even the empty-house error path sets it.
        v.pendingFlag = enabled

        // Both branches need a non-empty houseId, set startupCompleted and pass a LoginActivity
        // Intent carrying the house id to the launcher; only the local branch adds
        // LoginSlRemoteNoInternet.
        if (action == AuthAction.AUTHORIZE_LOCAL) {
            Logger3.info("start local center login without cloud credentials")
            if (houseId.isEmpty()) {
                Logger3.error("Cannot authorize local center: target house is unknown")
                v.showNetworkError()
                return
            }
            v.startupCompleted = true
            val intent = Intent(v, LoginActivity::class.java)
            intent.putExtra("LoginSlRemote", true)
            intent.putExtra("LoginSlRemoteNoInternet", true)
            intent.putExtra("SlHouseIdCloud", houseId)
            intent.action = v.getString(R.string.action_login_screen)
            launcher.launch(intent)
            return
        }

        Logger3.info("startLoginActivity")
        if (houseId.isEmpty()) {
            Logger3.error("Cannot authorize local center: target house is unknown")
            v.showNetworkError()
            return
        }
        v.startupCompleted = true
        val request = Intent(v, LoginActivity::class.java)
        request.putExtra("LoginSlRemote", true)
        request.putExtra("SlHouseIdCloud", houseId)
        request.setAction(v.getString(R.string.action_login_screen))
        launcher.launch(request)
    }

    /**
     * When enabled, the bar insets are read from insets; otherwise Insets.NONE is used. The same
     * insets object is always returned.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val edge = owner as Edge
        val seg = payload as SnackbarMargins
        val container = host as FrameLayout

        // 519: system bar inset types
        val barInsets = if (enabled) insets.getInsets(519)
        else Insets.NONE

        val systemInsets = barInsets!!
        val params = v.layoutParams

        // Only FrameLayout params are adjusted; any other params leave the view untouched.
        val frame = if (params is FrameLayout.LayoutParams) params else null

        if (frame != null) {
            // 48 and 80 equal Gravity.TOP and Gravity.BOTTOM.
            val gravity = when (edge) {
                Edge.TOP -> 48
                Edge.BOTTOM -> 80
            }
            frame.gravity = gravity
            // Each margin is the SnackbarMargins dp value converted to pixels plus the inset field
            // on the same line.
            frame.leftMargin = AppUtils.dpToPixels(seg.start, container.getContext()) + systemInsets.left
            frame.topMargin = AppUtils.dpToPixels(seg.top, container.getContext()) + systemInsets.top
            frame.rightMargin = AppUtils.dpToPixels(seg.end, container.getContext()) + systemInsets.right
            frame.bottomMargin = AppUtils.dpToPixels(seg.bottom, container.getContext()) + systemInsets.bottom
            v.layoutParams = frame
        }
        return insets
    }

    override fun onComplete(task: Task<Any?>) {
        val emitter = owner as SingleEmitter<Any?>
        val deviceId = payload as String
        val context = host as Context

        // On failure the error goes to emitter.tryOnError first and is reported through RxJavaPlugins only when
        // that returns false.
        if (!task.isSuccessful) {
            val error = task.exception!!
            if (!emitter.tryOnError(error)) {
                RxJavaPlugins.onError(error)
            }
            return
        }

        val token = task.result as String
        Logger3.debug("addFirebaseToken: device id %s", deviceId)
        val push = PushProvider.FIREBASE
        val skipSend: Boolean

        // With enabled the token is always sent; otherwise a registration is built from stored
        // preferences and merged with saved credentials, and a RegistrationUnchanged result emits
        // SKIP instead of the token.
        if (enabled) {
            skipSend = false
        } else {
            val register = PushRegistration(
                PreferencesHolder.instance.accountKey,
                StorageLocation.CLOUD,
                context.packageName,
                push,
                PreferencesHolder.instance.installationId,
                token
            )

            skipSend = PushRegistrationMerge.mergeValues(CredentialVault(context, 4).loadCredentials(), register) is RegistrationUnchanged
        }
        if (skipSend) {
            Logger3.debug("firebase registration unchanged, skipping")
            emitter.onSuccess("SKIP")
            return
        }
        emitter.onSuccess(token)
    }
}
