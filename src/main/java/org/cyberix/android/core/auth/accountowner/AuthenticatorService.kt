/*
 * Bound Android service that gives the account manager the binder of an AccountAuthenticator. The
 * authenticator is built lazily on the first bind that carries the authenticator intent action;
 * binds with any other action get null.
 */
package org.cyberix.android.core.auth.accountowner

import account.auth.AccountAuthenticator
import account.auth.CallerAuthorizer
import account.auth.DefaultTargetResolver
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

    private val authenticatorBinder = lazy { AccountAuthenticator(this, CallerAuthorizer(this)) { DefaultTargetResolver.INSTANCE } }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
