/*
 * Serves four callback slots of one request flow, picked by kind, and each slot ends in an
 * owner.onEvent call. Kind 0 passes a GateControllerInfo straight through, while kind 1 reports
 * the error and hands the owner an empty GateControllerInfo instead. Kind 2 and every higher kind
 * handle a Huawei token deletion: they log the outcome, blank "last_sent_huawei_token" in the
 * "huawei" preferences and answer null.
 */
package app.account.callbacks

import app.events.ActivityEventCallback
import timber.log.Timber
import io.reactivex.functions.Consumer
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.account.GateControllerInfo

class HuaweiTokenCallback(private val owner: ActivityEventCallback, private val kind: Int) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when {
            kind == 0 -> owner.onEvent(t as GateControllerInfo)
            kind == 1 -> {
                val throwable = t as Throwable
                Timber.e(throwable)
                // A fresh, empty GateControllerInfo keeps the owner on the same result path as
                // success, so it never receives the throwable.
                owner.onEvent(GateControllerInfo())
            }
            kind == 2 -> {
                val success = t as Boolean
                if (success) {
                    Timber.i("Huawei token deleted successfully")
                } else {
                    Timber.w("Huawei token deletion returned false")
                }
                val huaweiPrefs = ApplicationSmartHome.instance.let { app ->
                    app.getSharedPreferences("auth", 0)
                    app.getSharedPreferences("firebase", 0)
                    val huawei = app.getSharedPreferences("huawei", 0)
                    app.getSharedPreferences("showcase", 0)
                    app.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    // let yields this last expression, so only the "huawei" file is edited; the
                    // other files are opened and left untouched.
                    huawei
                }
                // The stored token is cleared whether or not the deletion succeeded.
                huaweiPrefs.edit().putString("last_sent_huawei_token", "").apply()
                owner.onEvent(null)
            }
            else -> {
                // Kinds 3 and up arrive here, and the value must be a Throwable, or the cast
                // throws before the token is cleared.
                val throwable = t as Throwable
                Timber.e(throwable, "Huawei token deletion failed")
                val huaweiPrefs = ApplicationSmartHome.instance.let { app ->
                    app.getSharedPreferences("auth", 0)
                    app.getSharedPreferences("firebase", 0)
                    val huawei = app.getSharedPreferences("huawei", 0)
                    app.getSharedPreferences("showcase", 0)
                    app.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    huawei
                }
                huaweiPrefs.edit().putString("last_sent_huawei_token", "").apply()
                // Both deletion outcomes report null, so the owner cannot tell success from
                // failure by the argument.
                owner.onEvent(null)
            }
        }
    }
}
