/*
 * The gate controller and platform state that the first sign-in screen follows: the activity's
 * gate info view model, its gate info loads (session) and its platform version (platform). The
 * bindings are those of AppDependencies, which the login screen uses too.
 */
package platform

import androidx.fragment.app.Fragment
import app.account.callbacks.GateInfoViewModel
import app.session.AppDependencies

object PlatformState {
    /** The gate info view model last bound by a screen, or null before any screen bound one. */
    val gateInfo: GateInfoViewModel?
        get() = AppDependencies.lastViewModel

    /** Runs onLoaded when gate info arrives and onError when its load fails, while the view lives. */
    fun observeSession(fragment: Fragment, onLoaded: () -> Unit, onError: () -> Unit) {
        AppDependencies.PROVIDER_5.bindViewModelWithCallbacks(fragment, onLoaded, onError)
    }

    /** Runs onChanged when the platform version changes, while the view lives. */
    fun observePlatform(fragment: Fragment, onChanged: () -> Unit) {
        AppDependencies.PROVIDER_5.bindViewModelWithCallback(fragment, onChanged)
    }
}
