/*
 * Context helper that keeps the app's text at its designed size whatever font scale the system
 * sets.
 */
package common

import android.content.Context
import android.content.res.Configuration

/**
 * Returns a context whose configuration is this one's with fontScale set back to 1.
 */
fun Context.resetFontScale(): Context {
    val configuration = Configuration(resources.configuration)
    configuration.fontScale = 1f
    return createConfigurationContext(configuration)
}
