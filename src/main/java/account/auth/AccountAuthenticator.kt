/*
 * Serves AccountManager requests for the app's account type. Adding or updating an account only
 * returns an intent for AccountSignInActivity. getAuthToken turns each package of the calling uid
 * into a CallerPackage, picks a DenyReason from the first failing one, and only then asks a
 * TargetResolver from refresherProvider for an AuthResult, which is written into the returned
 * bundle.
 */
package account.auth

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import org.cyberix.android.core.auth.accountowner.AccountSignInActivity

/**
 * The framework-facing authenticator. [getAuthToken] answers synchronously:
 * it checks the packages of the calling uid and, for the cloud access token
 * type, asks the resolver for a token.
 *
 * Adding an account and updating credentials go through AccountSignInActivity.
 */
class AccountAuthenticator(
    private val context: Context,
    private val callerAuthorizer: CallerAuthorizer,
    private val refresherProvider: () -> TargetResolver,
) : AbstractAccountAuthenticator(context) {

    /**
     * No account is added here; the KEY_INTENT bundle hands AccountSignInActivity to the caller to
     * launch, carrying the response object as an extra.
     */
    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<String>?,
        options: Bundle?
    ): Bundle {
        val intent = Intent(context, AccountSignInActivity::class.java).apply {
            putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        }
        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }

    /**
     * Returns an empty bundle with neither a result nor an error key.
     */
    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle {
        return Bundle()
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle {
        return Bundle()
    }

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        // Every package of the calling uid must hold the manage-accounts permission and be
        // signed by a single certificate that matches ours, or carry one of ours in its
        // signing history.
        val callerUid = options?.getInt(AccountManager.KEY_CALLER_UID, -1) ?: -1
        val ownContext = callerAuthorizer.context
        // ownSigners is the set read through apkContentsSigners for this app's own package, so
        // retired keys from its signing history are not trusted.
        val ownSigners = callerAuthorizer.signers(ownContext.packageName) { it.apkContentsSigners }
        val packageManager = callerAuthorizer.packageManager
        // A null from getPackagesForUid becomes an empty list, which later yields NO_PACKAGES when
        // the uid itself is positive.
        val callers = (packageManager.getPackagesForUid(callerUid) ?: emptyArray()).map { packageName ->
            CallerPackage(
                name = packageName,
                signingCertificates = callerAuthorizer.signers(packageName) { it.apkContentsSigners },
                signingHistory = callerAuthorizer.signers(packageName) { it.signingCertificateHistory },
                holdsManageAccountsPermission = packageManager.checkPermission(
                    "org.cyberix.android.permission.MANAGE_CYBERIX_ACCOUNTS",
                    packageName
                ) == PackageManager.PERMISSION_GRANTED,
            )
        }
        // Order matters: a uid of 0 or below, including the -1 default, is refused first, then an
        // empty package list; otherwise the first package failing a check names the reason, and
        // null means every package passed.
        val denyReason: DenyReason? = when {
            callerUid <= 0 -> DenyReason.UNKNOWN_UID
            callers.isEmpty() -> DenyReason.NO_PACKAGES
            else -> callers.firstNotNullOfOrNull { caller ->
                when {
                    // Branches run top to bottom, so a package without the permission is
                    // MISSING_PERMISSION even if its signature would also fail.
                    !caller.holdsManageAccountsPermission -> DenyReason.MISSING_PERMISSION
                    caller.signingCertificates.isEmpty() -> DenyReason.SIGNATURE_MISMATCH
                    // Two or more signers are refused even when one of them is ours.
                    caller.signingCertificates.size > 1 -> DenyReason.MULTIPLE_SIGNERS
                    // Set equality with a one-element set, so this passes only when ownSigners
                    // holds exactly that single certificate; otherwise the history check below
                    // decides.
                    caller.signingCertificates == ownSigners -> null
                    caller.signingHistory.any { it in ownSigners } -> null
                    else -> DenyReason.SIGNATURE_MISMATCH
                }
            }
        }

        // A denial always wins over the token type, so the resolver is built and called only for
        // approved cloud_access requests; missing options pass nulls.
        val result: AuthResult = when {
            denyReason != null -> Denied(denyReason)
            // Only the cloud access token type is served.
            authTokenType == "cloud_access" -> refresherProvider().resolve(
                account.name,
                options?.getString("cyberix.refreshReason"),
                options?.getString("cyberix.staleAccessDigest"),
            )
            // Any other type is denied so that no access grant leaks under another type.
            else -> Denied(DenyReason.MISSING_PERMISSION)
        }
        val name = account.name

        // Denial uses AccountManager's error code; 1001 and 1002 are the app's own.
        return Bundle().apply {
            // Local helper so every failing result writes the same pair of error keys.
            fun fail(code: Int, message: String) {
                putInt(AccountManager.KEY_ERROR_CODE, code)
                putString(AccountManager.KEY_ERROR_MESSAGE, message)
            }
            // Only Granted fills in the account name, type and token; every other result leaves
            // just an error code and message.
            when (result) {
                is SignInRequired -> fail(1001, "sign in required")
                is Granted -> {
                    putString(AccountManager.KEY_ACCOUNT_NAME, name)
                    putString(AccountManager.KEY_ACCOUNT_TYPE, "org.cyberix.android.account")
                    putString(AccountManager.KEY_AUTHTOKEN, result.accessToken)
                    result.expiryMillis?.let {
                        putLong(KEY_CUSTOM_TOKEN_EXPIRY, it)
                    }
                }
                is Denied -> fail(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, "account is not available")
                is RetryLater -> fail(1002, "try later")
            }
        }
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
        // Every feature query answers false, whatever the account or requested features.
        return Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }

    /**
     * Same flow as addAccount; the account and token type are not forwarded to the activity.
     */
    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle {
        val intent = Intent(context, AccountSignInActivity::class.java).apply {
            putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        }
        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }

    companion object {
        /** The bundle key (hidden in AccountManager) under which the framework reads a token's expiry time. */
        private const val KEY_CUSTOM_TOKEN_EXPIRY = "android.accounts.expiry"
    }
}
