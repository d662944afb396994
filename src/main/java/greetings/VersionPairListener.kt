/*
 * The first sign-in screen's listener on the version bus: a new pair of versions refreshes the
 * version-dependent entries on the main thread.
 */
package greetings

import android.os.Handler
import android.os.Looper
import app.auth.password.StringPairListener
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class VersionPairListener(private val fragment: GreetingsAuthFragment) : StringPairListener {
    override fun onPair(str: String, str2: String) {
        Handler(Looper.getMainLooper()).post { fragment.updateVersionVisibility() }
    }
}
