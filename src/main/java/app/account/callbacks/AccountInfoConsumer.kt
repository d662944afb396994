/*
 * Handles two callback results for a GateInfoViewModel, chosen by kind. Kind 0 expects a nullable
 * PlatformVersion and emits it on errorSubject only when both it and its version are non-null.
 * Every other kind stores a GateControllerInfo on the owner, saves its two self-registration flags
 * to the "auth" preferences, and then emits it on loadingSubject.
 */
package app.account.callbacks

import io.reactivex.functions.Consumer
import app.text2.Utils
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import org.cyberix.android.iotapi.entity.account.PlatformVersion

class AccountInfoConsumer(private val owner: GateInfoViewModel, private val kind: Int) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when {
            kind == 0 -> {
                val t = t as PlatformVersion?
                if (t != null && t.version != null) owner.errorSubject.setIdleWithValue(t)
            }
            else -> {
                // Non-null cast: a null result throws here, before gateInfo or any preference is
                // changed.
                val result = t as GateControllerInfo
                owner.gateInfo = result
                // Every preferences file is opened; only the "auth" one is written.
                val authPrefs = ApplicationSmartHome.instance.let { app ->
                    val auth = app.getSharedPreferences("auth", 0)
                    app.getSharedPreferences("firebase", 0)
                    app.getSharedPreferences("huawei", 0)
                    app.getSharedPreferences("showcase", 0)
                    app.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    auth
                }
                // Both flags are read back through owner.gateInfo, so the assignment above must
                // come first.
                Utils.putBooleanPref(
                    authPrefs,
                    "isAllowSelfRegistration",
                    owner.gateInfo.isAllowSelfRegistration
                )
                Utils.putBooleanPref(
                    authPrefs,
                    "isAllowDemoSelfRegistration",
                    owner.gateInfo.isAllowDemoSelfRegistration
                )
                owner.loadingSubject.setIdleWithValue(result)
            }
        }
    }
}
