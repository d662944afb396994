/*
 * Turns exceptions into an AuthAction by searching their string form for fixed markers; the
 * boolean helpers build on that mapping, on the cause chain, or on route policy.
 */
package api.connection

internal object ErrorClassifier {

    // The actions under the names the root main screen matches them by.
    val AUTHORIZE_LOCAL = AuthAction.AUTHORIZE_LOCAL
    val AUTHORIZE_REMOTE = AuthAction.AUTHORIZE_REMOTE
    val ENABLE_REMOTE = AuthAction.ENABLE_REMOTE
    val RETRY = AuthAction.RETRY

    val serverErrorPattern = Regex("""\bHTTP 50[234]\b""")

    /** The same pattern under the name the local center recovery reads. */
    val SERVER_ERROR_PATTERN get() = serverErrorPattern

    @JvmStatic
    fun classify(e: Exception): AuthAction {
        val body = e.toString().orEmpty()
        return when {
            // Must stay ahead of the plain 401 test, since this message also contains 401 and
            // would otherwise map to AUTHORIZE_REMOTE.
            body.contains("401 localCenter remote no internet") -> AuthAction.AUTHORIZE_LOCAL
            body.contains("401") -> AuthAction.AUTHORIZE_REMOTE
            body.contains("offline") -> AuthAction.ENABLE_REMOTE
            else -> AuthAction.RETRY
        }
    }

    @JvmStatic
    fun isAuthorizationError(e: Exception): Boolean {
       return when (classify(e)) {
           AuthAction.AUTHORIZE_REMOTE,
           AuthAction.AUTHORIZE_LOCAL -> true
           else -> false
       }
    }

    @JvmStatic
    fun hasAuthFailureCause(e: Exception): Boolean {
        // Walks the exception and all of its causes.
        return generateSequence<Throwable>(e) { it.cause }.any { cause ->
            cause is IllegalSessionStateException
        }
    }

    fun isLocalOnly(apiStatus: RoutePolicy): Boolean {
        return apiStatus == RoutePolicy.LOCAL_ONLY
    }
}
