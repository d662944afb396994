/*
 * What the application hands the auth screens: the navigator between the login, start and web
 * view screens, the gate info view model that the password recovery screen shares, and the social
 * sign-in results and the network list of the networks screen.
 */
package app.auth.host

import app.account.callbacks.GateInfoViewModel
import app.session.AppNavigator
import org.cyberix.android.app.smart_home.ApplicationSmartHome

class AuthScreensHost(application: ApplicationSmartHome) {
    val navigator = AppNavigator(application)

    var gateInfoViewModel: GateInfoViewModel? = null

    val socialLogin = SocialLogin()

    /** The list of the networks screen registered with socialLogin; null while none is. */
    val socialNetworks: SocialNetworks?
        get() = socialLogin.screen?.let { SocialNetworks(it) }
}
