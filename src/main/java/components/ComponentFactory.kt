/*
 * Builds the flows that the password login screen runs on the given server access: the password
 * login flow (for the cloud or the local center) and the social sign-in flow.
 */
package components

import app.auth3.AuthFlows
import app.auth3.IotGateway

object ComponentFactory {
    fun loginComponent(api: IotGateway, localCenter: Boolean) = AuthFlows.newLoginFlow(api, localCenter)

    fun socialComponent(api: IotGateway) = AuthFlows.newDevicesScreen(api)
}
