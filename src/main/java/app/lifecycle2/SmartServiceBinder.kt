/*
 * Binds the activity to SmartService while it is started and unbinds it on stop. It shares one
 * SmartServiceConnection with the host, and that connection sets the host's pendingStart
 * flag once the connection is made.
 */
package app.lifecycle2

import android.content.Context
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.appcompat.app.AppCompatActivity
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity

class SmartServiceBinder(
    activity: SmartHomeBaseActivity,
    host: SmartHomeBaseActivity,
) : DefaultLifecycleObserver {

    @JvmField
    val activity: AppCompatActivity = activity

    @JvmField
    val host: SmartHomeBaseActivity = host

    @JvmField
    val connection: SmartServiceConnection = SmartServiceConnection(this)

    private var bound: Boolean = false

    override fun onDestroy(activity: LifecycleOwner) = Unit

    /**
     * Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if it is not already
     * running.
     */
    override fun onStart(activity: LifecycleOwner) {
        val activityHost: Context = this.activity
        this.bound = activityHost.bindService(
            Intent(activityHost, SmartService::class.java),
            this.connection,
            1,
        )
    }

    /**
     * Unbinds only if the bind in onStart succeeded. The flags are then reset, so a second
     * stop does not unbind twice.
     */
    override fun onStop(activity: LifecycleOwner) {
        val hostActivity = this.host
        if (this.bound) {
            this.activity.unbindService(this.connection)
        }
        this.bound = false
        hostActivity.pendingStart = false
    }
}
