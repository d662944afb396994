/*
 * Callbacks of the first sign-in screen, by kind: 0 runs when the platform version changes and
 * refreshes the social sign-in entry; 1 runs when the Wi-Fi network changes or goes away and hides
 * the local center banner, whose offer belonged to the network that was left.
 */
package greetings

import android.view.View
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class GreetingsCallback(
    private val fragment: GreetingsAuthFragment,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.updateVersionVisibility()
            else -> fragment.setVisibilityAnimated(View.GONE, true)
        }
    }
}
