/*
 * What the auth flows reach the server through: the account API (token requests) of the server
 * that the app's settings point at. The client picks the cloud or the local center from the active
 * backend in the settings when the service is built, so a flow asks for it on each request.
 */
package app.auth3

import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IAuthUser

open class IotGateway(
    /** The client kind the callers pass (1); requests go through the account API whatever it is. */
    val kind: Int,
) {
    fun authUser(): IAuthUser = ApiServiceClient(5).service as IAuthUser
}
