/*
 * Posted by the first sign-in screen after it resumes while a local center is known to be
 * reachable: shows the local center banner with its transition.
 */
package greetings

import android.view.View
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment

class GreetingsRunnable(private val fragment: GreetingsAuthFragment) : Runnable {
    override fun run() {
        fragment.setVisibilityAnimated(View.VISIBLE, true)
    }
}
