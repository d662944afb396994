/*
 * Bound Android service that gives the account manager the binder of a LegacyAuthenticator. The
 * authenticator is built lazily on the first bind that carries the authenticator intent action;
 * binds with any other action get null.
 */
package org.cyberix.android.core.auth.accountowner

import account.auth.LegacyAuthenticator
import android.app.Service
import android.content.Intent
import android.os.IBinder

class LegacyAccountAdoptionService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT) {
            return adoptionBinder.value.iBinder
        }
        return null
    }

    private val adoptionBinder = lazy { LegacyAuthenticator(this) }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
