/*
 * The bearer header comes from the pending session. Action 0 confirms a new email, and any other
 * value confirms a merge. The service's return value is handed back unchanged as Any.
 */
package app.auth3

import app.auth3.AuthRequestFlow as ScreenController
import auth.PendingSession
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IAuthUser

/**
 * Service request that confirms a new email or an account merge with a code
 */
class EmailConfirmAction(private val api: ScreenController, private val payload: PendingSession, private val code: String, private val actionType: Int) : () -> Any
{
    override fun invoke(): Any = when(actionType)
    {
        // A new ApiServiceClient is built on every call. Its service is cast to IAuthUser, which
        // throws ClassCastException if it is another type.
        0 -> (ApiServiceClient(5).service as IAuthUser).confirmNewEmailCode(ScreenController.bearerHeader(payload), code)
        else -> (ApiServiceClient(5).service as IAuthUser).confirmMerge(ScreenController.bearerHeader(payload), code)
    }
}
