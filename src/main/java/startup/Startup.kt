/*
 * Log set-up of every process at start: plants the app's debug tree, once.
 */
package startup

import android.app.Application
import app.common.LogcatTree
import timber.log.Timber

object Startup {
    @JvmStatic
    fun init(application: Application) {
        if (Timber.forest().none { it is LogcatTree }) {
            Timber.plant(LogcatTree())
        }
    }
}
