/*
 * Runs on the first sign-in screen when the gate controller info arrives: the social sign-in
 * entry depends on it, so it is refreshed while the screen's view is there.
 */
package flows

import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthGreetingsBinding
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class SessionStateCallback(
    private val views: FragmentAuthGreetingsBinding,
    private val fragment: GreetingsAuthFragment,
) : () -> Unit {
    override fun invoke() {
        if (fragment.binding === views) fragment.updateVersionVisibility()
    }
}
