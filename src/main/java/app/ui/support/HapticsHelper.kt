/*
 * The stories screens' tracker: the screens module's factory (ServiceDefinitions kind 19,
 * registered by SessionCallbacks 16) builds a new one for each screen that asks for it. A screen
 * tells it whether it shows content (enabled: a non-empty list) and, through trackEvent, its
 * stages (created, view created, shown), which are logged with the time since the screen was
 * created.
 */
package app.ui.support

import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import stories.AlertActionHandler
import timber.log.Timber
import java.util.WeakHashMap

class HapticsHelper {

    /** True while the screen shows content (its list has items); false before and when it is empty or failed. */
    val enabled = MutableLiveData(false)

    companion object {
        /** Creation time of each tracked screen, dropped with the screen. */
        private val createdAt = WeakHashMap<Fragment, Long>()

        @JvmStatic
        fun trackEvent(fragment: Fragment, stage: AlertActionHandler) {
            val now = SystemClock.elapsedRealtime()
            val start = synchronized(createdAt) {
                if (stage == AlertActionHandler.CREATED) createdAt[fragment] = now
                createdAt[fragment] ?: now
            }
            Timber.d("%s %s after %d ms", fragment.javaClass.simpleName, stage, now - start)
        }
    }
}
