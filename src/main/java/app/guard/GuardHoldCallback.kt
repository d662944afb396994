/*
 * Handles the end of the guard hold gesture and guard cancel events for the guard devices
 * fragment. When a hold completes, it skips if a hold is already pending, switches the guard mode
 * through the house view model, marks the hold pending and shows loading, and warns if a
 * device is updating. Unless the guard status is ALARM, it then reads the auto-start state by
 * reflection. It shows a warning dialog when that state is disabled, or only the first time when
 * it is unknown. A cancel reloads the guard devices.
 */
package app.guard

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import logging.Logger3
import app.ui.widgets.TwoButtonDialog
import app.common.ui.CompletionListener
import org.cyberix.android.app.smart_home.utils.Autostart
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.EStatusCode
import app.form.state.ReflectionHelper
import app.form.state.XiaomiHack
import java.lang.reflect.Method

class GuardHoldCallback(private val owner: GuardDevicesFragment): CompletionListener, OnRefreshListener {
    override fun onFinished() {
        // Nothing happens when the fragment has no activity.
        val activity = owner.guardActivity ?: return
        val logger = Logger3.instance
        logger.log("onGuardHoldComplete")
        // A second completion while a hold is pending does nothing, and isHoldPending is set only
        // after the post succeeds.
        if (activity.isHoldPending) return
        val posted = activity.getHouseViewModel().switchGuardMode(null)
        // If the post is refused, neither the pending flag nor the loading state is set.
        if (!posted) return
        activity.isHoldPending = true
        activity.guardFragment?.setLoadingState(true)
        val devices = activity.homeDevicesViewModel
        if (devices.hasUpdatableDevice()) {
            // Any earlier hold dialog is dismissed so that holdDisposable holds only one, and the
            // method goes on after showing the new dialog.
            activity.holdDisposable?.dismiss()
            val title = activity.getString(R.string.unable_to_put_on_guard)
            val message = activity.getString(R.string.unable_to_guard_device_updating)
            val buttonText = activity.getString(R.string.ok)
            val dialog = TwoButtonDialog(activity, title, message, buttonText)
            dialog.showSingleButton()
            activity.holdDisposable = dialog
        }
        activity.clearGuardNotification()
        val guardDevices = activity.getHouseViewModel().guardDevices
        // When guardDevices is missing, the status counts as ERROR, which is not ALARM, so the
        // auto-start check still runs.
        val statusCode = guardDevices?.getGuardStatusCode() ?: EStatusCode.ERROR
        if (statusCode == EStatusCode.ALARM) {
            logger.log("doXiaomiCheck, EStatusCode.ALARM")
            return
        }
        val xiaomiHack = activity.guardActivityHolder!!
        // Read the auto-start permission state by reflection
        val state: Autostart.State = if (!XiaomiHack.isXiaomiDevice) {
            Autostart.State.ENABLED
        } else {
            // A class that cannot be loaded gives NO_INFO instead of an exception.
            val autostartClass: Class<*>? = try {
                ReflectionHelper.loadAppOpsUtilsClass()
            } catch (e: ClassNotFoundException) {
                null
            }
            if (autostartClass == null) {
                Autostart.State.NO_INFO
            } else {
                val method: Method? = try {
                    ReflectionHelper.getAutoStartMethod(autostartClass, Context::class.java, String::class.java)
                        .also { it.isAccessible = true }
                } catch (e: Exception) {
                    // Only NoSuchMethodException and SecurityException reach this fallback, and
                    // any other exception is rethrown; this branch always yields null, so the
                    // state becomes NO_INFO.
                    if (e !is NoSuchMethodException && e !is SecurityException) throw e
                    val methods: Array<Method> = if (ReflectionHelper.getDeclaredMethodsMethod == null) {
                        emptyArray()
                    } else {
                        try {
                            ReflectionHelper.getDeclaredMethodsMethod.invoke(autostartClass) as Array<Method>
                        } catch (e1: Exception) {
                            Log.e("DebugUtils", "Failed to locate function")
                            emptyArray()
                        }
                    }
                    for (candidate in methods) {
                        if (candidate.name == "getApplicationAutoStart") {
                            Log.i("Autostart", "Found a new method matching method name")
                        }
                    }
                    null
                }
                if (method == null) {
                    Autostart.State.NO_INFO
                } else {
                    try {
                        val context = xiaomiHack.guardActivity
                        // The method is called statically with the app context and package name. A
                        // result of 0 maps to ENABLED and 1 maps to DISABLED, while any other
                        // value or a non-Int gives UNEXPECTED_RESULT, which shows no dialog.
                        when (val result = method.invoke(null, context, context.packageName)) {
                            !is Int -> Autostart.State.UNEXPECTED_RESULT
                            0 -> Autostart.State.ENABLED
                            1 -> Autostart.State.DISABLED
                            else -> Autostart.State.UNEXPECTED_RESULT
                        }
                    } catch (e: Exception) {
                        Log.e("Autostart", "Failed to read auto-start state")
                        Autostart.State.NO_INFO
                    }
                }
            }
        }
        if (state == Autostart.State.DISABLED) {
            // Any existing alarm dialog is replaced, the right button gets GuardActionCallback
            // with code 3, and the method returns here.
            activity.alarmDisposable?.dismiss()
            val title = activity.getString(R.string.attention)
            val message = activity.getString(R.string.xiaomi_warning_no_autostart)
            val leftText = activity.getString(R.string.not_now)
            val rightText = activity.getString(R.string.open_settings)
            val dialog = TwoButtonDialog(activity, title, message, leftText, rightText)
            dialog.rightClickAction = GuardActionCallback(activity, 3)
            dialog.show()
            activity.alarmDisposable = dialog
            return
        }
        if (state == Autostart.State.NO_INFO) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            // The autostart_warned flag is saved before the dialog is shown, so this warning
            // appears at most once even if the user dismisses it; its right button uses code 2.
            if (!prefs.getBoolean("autostart_warned", false)) {
                prefs.edit().putBoolean("autostart_warned", true).apply()
                activity.alarmDisposable?.dismiss()
                val title = activity.getString(R.string.attention)
                val message = activity.getString(R.string.xiaomi_warning_uncertain)
                val leftText = activity.getString(R.string.not_now)
                val rightText = activity.getString(R.string.open_settings)
                val dialog = TwoButtonDialog(activity, title, message, leftText, rightText)
                dialog.rightClickAction = GuardActionCallback(activity, 2)
                dialog.show()
                activity.alarmDisposable = dialog
            }
        }
    }

    override fun onRefresh() {
        // A cancel reloads the guard device list through the fragment.
        owner.loadGuardDevices()
    }
}
