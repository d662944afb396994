/*
 * Builds the one-time code flow of the email sign-in for the code entry screen: the same flow the
 * first sign-in screen requests the code with, for the cloud or the local center.
 */
package app.model.timing

import app.auth3.AuthFlows
import app.auth3.IotGateway
import app.auth3.OtpFlow

object OtpServiceFactory {
    fun create(gateway: IotGateway, localCenter: Boolean): OtpFlow = AuthFlows.createOtpFlow(gateway, localCenter)
}
