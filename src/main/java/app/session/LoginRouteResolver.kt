/*
 * Acts as a one-argument function whose kind chooses between two jobs: routing an account to the
 * start or login screen, and checking the Downloads collection for a display name.
 */
package app.session

import android.accounts.Account
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import app.auth3.SignedInSession
import app.network2.SslSocketFactoryProvider
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.StartAppActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity

/**
 * Resolves the start or login intent for an account, or checks whether a download
 * with a given display name exists.
 */
class LoginRouteResolver(
    val context: Context,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * The argument must be an Account or null for kind 0 and a String for any other kind, or the cast
     * throws.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
        p as Account?
        val appContext = context.applicationContext
        val settings = SslSocketFactoryProvider.deviceSettings
        val username = settings.getAccountName()
        // Counts as signed in only when both the stored account name and the refresh token are
        // non-empty.
        val isLoggedIn = !username.isNullOrEmpty() && !settings.getRefreshToken().isNullOrEmpty()

        // Before the start screen intent is built, the shared system account is brought in line
        // with the stored user; that sync logs its own failures and does not throw.
        if (isLoggedIn) {
            SharedAccountManager(appContext).syncSharedAccount(
                SignedInSession(username, null, null, false),
            )
            // A main-activity intent with FLAG_ACTIVITY_NEW_TASK, so it can be started from a
            // non-activity context; the login intent carries no extra flags.
            Intent.makeMainActivity(
                ComponentName(appContext, StartAppActivity::class.java),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            Intent(appContext, LoginActivity::class.java)
        }
    }
        else -> {
        val displayName = p as String
        val contentResolver = context.contentResolver
        try {
            // Returns true when at least one download has exactly this display name; a null cursor
            // gives false, and use closes the cursor after moveToFirst.
            contentResolver.query(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Downloads._ID),
                "${MediaStore.Downloads.DISPLAY_NAME}=?",
                arrayOf(displayName),
                null,
            )?.use { cursor -> cursor.moveToFirst() } ?: false
        } catch (e: Exception) {
            Logger3.INSTANCE.warn(e, "displayNameExists failed")
            false
        }
    }
    }
}
