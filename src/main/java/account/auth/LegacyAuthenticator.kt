/*
 * Answers the legacy account type by refusing everything that touches credentials: each such
 * callback returns the error bundle from legacyError, while hasFeatures reports false and
 * getAuthTokenLabel echoes the type. No state is kept, so every call gives the same answer.
 */
package account.auth

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle

/**
 * Authenticator for the legacy account type. It is read-only: every operation
 * that would add, change or serve credentials answers with an error.
 */
class LegacyAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * Unlike AccountAuthenticator, no sign-in intent is returned, so no account of this type can
     * be created here.
     */
    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<String>?,
        options: Bundle?
    ): Bundle {
        return legacyError()
    }

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle {
        return legacyError()
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle {
        return legacyError()
    }

    /**
     * Callers never get a token; the account, uid and options are not even read.
     */
    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        // Error codes copied from AccountManager
        return legacyError()
    }

    override fun getAuthTokenLabel(authTokenType: String): String {
        // The label is the token type itself.
        return authTokenType
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        requiredFeatures: Array<String>?
    ): Bundle {
        // Feature queries don't fail; they answer false for any list.
        return Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }

    /**
     * Credential updates are refused the same way.
     */
    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        return legacyError()
    }

    companion object {
        /** AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION. */
        fun legacyError(): Bundle {
            // A fresh bundle on each call, so a caller changing it cannot affect later answers.
            return Bundle().apply {
                putInt(AccountManager.KEY_ERROR_CODE, 6)
                putString(AccountManager.KEY_ERROR_MESSAGE, "legacy account type is read-only")
            }
        }
    }
}
