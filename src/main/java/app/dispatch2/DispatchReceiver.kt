/*
 * Routes each broadcast to one handler chosen by kind and casts target to the type that branch
 * needs, so a mismatched kind and target fail with ClassCastException on the first broadcast. Most
 * branches pass the broadcast to the target directly, through a handler or executor, or after
 * reading Wi-Fi, connectivity or battery state. The last branch filters app events by action and,
 * when a flag is on, posts a task to the adapter's scheduler.
 */
package app.dispatch2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.media.AudioDeviceInfo
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Handler
import androidx.viewpager2.widget.ViewPager2
import app.analytics.AnalyticsFlags
import app.analytics.ServicesAdapter
import app.dispatch.DeferredAction
import app.dispatch5.TaskDispatcher
import app.jobs.JobRunner
import app.ui.stage.WizardStepFragment
import com.google.android.gms.internal.measurement.t9_2
import compat.ModeObserver
import device.RendererClock
import logging.Logger3
import media.PlaybackAttributes
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi.WifiDeviceWifiListFragment
import org.cyberix.android.feature.camera.ui.onboarding.wifi.CameraWifiListFragment
import scheduling.TickRunnable

/**
 * Kinds 0 to 7 have their own branches, and any other value reaches the last one.
 */
class DispatchReceiver(val kind: Int, val target: Any?) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (kind) {
            0 -> {
                // The sticky value delivered at registration is skipped, so only broadcasts that
                // arrive later update the listener.
                if (!isInitialStickyBroadcast) {
                    val listener = target as AlertClickListener
                    listener.update(
                        IrSetCommand2Binding.fromIntent(
                            context,
                            intent,
                            listener.attributes as PlaybackAttributes?,
                            listener.device as AudioDeviceInfo?
                        )
                    )
                }
            }

            1 -> {
                val activity = target as ControllersWizardActivity
                val systemService =
                    activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val ssid = systemService.connectionInfo.ssid
                val logger = Logger3.log
                logger.debug("onReceive wifi network " + systemService.isWifiEnabled + " " + ssid)
                if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                    val currentItem = (activity.binding.viewPager as ViewPager2).currentItem
                    // From page 6 with Wi-Fi on, the pager jumps to page 7 without animation and
                    // the activity binds to the active network, which may be null.
                    if (currentItem == 6 && systemService.isWifiEnabled) {
                        logger.debug("onReceive wifi network ssid %s", ssid)
                        val viewPager = activity.binding.viewPager as ViewPager2
                        viewPager.setCurrentItem(7, false)
                        activity.bindNetwork(
                            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                                .activeNetwork
                        )
                    }
                }
            }

            2 -> {
                val fragment = target as WizardStepFragment
                if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                    // Clearing every pending callback on the fragment's handler before reposting
                    // means a burst of provider changes within 500 ms runs one DeferredAction. It
                    // also drops anything else that was posted to that handler.
                    fragment.handler.removeCallbacksAndMessages(null)
                    fragment.handler.postDelayed(DeferredAction(18, this), 500L)
                }
            }

            3 -> {
                if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                    // EXTRA_PLUGGED is 0 when unplugged, and the default -1 covers a missing
                    // extra, so both mean on battery; any positive plug type means charging. The
                    // flag is then posted to the clock's handler thread.
                    val isOnBattery =
                        (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0)
                    ((target as RendererClock).handler as Handler).post(ItemsUpdateTask(this, isOnBattery, 2))
                }
            }

            4 -> {
                (target as ModeObserver).onChange()
            }

            5 -> {
                CameraWifiListFragment.refreshWifiNetworks(target as CameraWifiListFragment)
            }

            6 -> {
                val fragment = target as WifiDeviceWifiListFragment
                val wifiStots: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiStots.isWifiEnabled) fragment.updateViews()
            }

            // The work runs on the JobRunner's executor rather than on the thread that called
            // onReceive.
            7 -> {
                (target as JobRunner).executor.execute(TaskDispatcher(this, 28, context))
            }

            else -> {
                val appEventReceiver = target as ServicesAdapter
                // A null intent, a null action or any other action string each end with a warning
                // only; checkInitialized runs before every use of the logger or scheduler.
                if (intent == null) {
                    val logger = appEventReceiver.logger
                    ServicesAdapter.checkInitialized(logger)
                    logger.warnings.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = appEventReceiver.logger
                        ServicesAdapter.checkInitialized(logger)
                        logger.warnings.log("App receiver called with null action")
                    } else if (action != "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
                        val logger = appEventReceiver.logger
                        ServicesAdapter.checkInitialized(logger)
                        logger.warnings.log("App receiver called with unknown action")
                    } else {
                        t9_2.a()
                        // Nothing is scheduled unless the trigger-notifications flag is on; when
                        // it is, a TickRunnable targeting this adapter goes to its scheduler.
                        if (appEventReceiver.config.isEnabled(null, AnalyticsFlags.triggerNotifications)) {
                            val logger = appEventReceiver.logger
                            ServicesAdapter.checkInitialized(logger)
                            logger.notices.log("App receiver notified triggers are available")
                            val scheduler = appEventReceiver.scheduler
                            ServicesAdapter.checkInitialized(scheduler)
                            val task = TickRunnable(29)
                            task.target = appEventReceiver
                            scheduler.post(task)
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 8 has no case of its own, so a receiver built this way always takes the adapter branch.
     */
    constructor(target: ServicesAdapter) : this(8, target)

}
