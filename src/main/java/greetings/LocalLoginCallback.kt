/*
 * The local center banner's button on the first sign-in screen: the app switches to the local
 * server, the banner goes and the local center login screen opens.
 */
package greetings

import android.view.View
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.Callback
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class LocalLoginCallback(private val fragment: GreetingsAuthFragment) : Callback {
    override fun execute() {
        SslSocketFactoryProvider.deviceSettings.setServerType(0)
        fragment.setVisibilityAnimated(View.GONE, true)
        fragment.navController.navigate(R.id.localLoginAuthFragment, null, null)
    }
}
