/*
 * Ties an activity's EventBus subscription to its lifecycle: the subscriber registers with the
 * default bus on start and unregisters on stop, so it receives events only while started.
 * Registration runs inside a trace section named after the subscriber's class. The other callbacks
 * do nothing.
 */
package app.lifecycle2

import android.os.Trace
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.text.StringUtils
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.greenrobot.eventbus.EventBus
import tracing.ViewUtils

class EventBusRegistrar(subscriber: SmartHomeBaseActivity) : DefaultLifecycleObserver {

    @JvmField
    val subscriber: Any = subscriber

    override fun onStart(activity: LifecycleOwner) {
        val subscriber = this.subscriber
        Trace.beginSection(
            ViewUtils.traceName(
                StringUtils.truncate(127, "SH#EventBusReg:" + subscriber.javaClass.simpleName)
            )
        )
        try {
            EventBus.getDefault().register(subscriber)
        } finally {
            Trace.endSection()
        }
    }

    override fun onStop(activity: LifecycleOwner) {
        EventBus.getDefault().unregister(subscriber)
    }

    override fun onDestroy(activity: LifecycleOwner) = Unit
}
