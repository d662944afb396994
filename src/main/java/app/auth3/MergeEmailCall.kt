/*
 * Builds an authorized call that posts a new email with a password for kind 0, or merges the user
 * with an old email for any other kind.
 */
package app.auth3

import app.auth3.AuthRequestFlow as ScreenController
import retrofit2.Response
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IAuthUser
import io.reactivex.Observable

class MergeEmailCall(
    private val kind: Int,
    private val flow: ScreenController,
    private val client: UserAccount,
    private val email: String,
    private val password: String
) : () -> Observable<Response<Void>> {
    /** The order the auth view models pass the arguments in, kind last. */
    constructor(flow: ScreenController, client: UserAccount, email: String, password: String, kind: Int) :
        this(kind, flow, client, email, password)

    override fun invoke(): Observable<Response<Void>> {
        val auth = ApiServiceClient(5)
        // The bearer header comes from the passed account, not from flow.
        val bearer = ScreenController.bearerHeader(client)
        return when (kind) {
            0 -> (auth.service as IAuthUser).postNewEmailWithPassword(bearer, email, password)
            else -> (auth.service as IAuthUser).mergeUserWithOldEmail(bearer, email, password)
        }
    }
}
