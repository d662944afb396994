/*
 * Hands the auth flows the API client of the account service: the local center's when the flow
 * signs in to a local center, the cloud's otherwise. Each call builds a new client, so it follows
 * the server settings of the moment.
 */
package app.auth3

import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode

class AlertViewModel(private val localCenter: Boolean) : () -> ApiServiceClient {
    override fun invoke(): ApiServiceClient =
        if (localCenter) ApiServiceClient(ClientMode.LOCAL, 5) else ApiServiceClient(5)
}
