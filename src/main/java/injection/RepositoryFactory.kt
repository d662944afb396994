/*
 * Builds the request flow of the social sign-in screens' view-model factories (SocialCodeFactory,
 * SocialPasswordFactory): AuthFlows.newRequestFlow over the given account API gateway and the
 * remember-session flag its saved sessions take.
 */
package injection

import app.auth3.AuthFlows
import app.auth3.AuthRequestFlow
import app.auth3.IotGateway

object RepositoryFactory {
    @JvmStatic
    fun create(gateway: IotGateway, rememberSession: () -> Any?): AuthRequestFlow =
        AuthFlows.newRequestFlow(gateway, rememberSession)
}
