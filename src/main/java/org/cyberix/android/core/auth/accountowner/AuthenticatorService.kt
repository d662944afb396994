/*
 * Bound Android service that gives the account manager the binder of an AccountAuthenticator. The
 * authenticator is built lazily on the first bind that carries the authenticator intent action;
 * binds with any other action get null.
 */
package org.cyberix.android.core.auth.accountowner

import account.auth.AccountAuthenticator
import android.app.Service
import android.content.Intent
import android.os.IBinder

class AuthenticatorService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT) {
            return authenticatorBinder.value.iBinder
        }
        return null
    }

    private val authenticatorBinder = lazy { AccountAuthenticator(this) }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
