/*
 * Applies a resolved local center once the epoch check passes: reloads the houses of the current
 * account, stores the target's cloud house id under "sl_house_id_cloud", asks for a refresh and
 * then dispatches ProbeEvent, after the preference edit has been applied.
 */
package app.auth2

import api.connection.ApplyContext
import api.connection.ProbeEvent
import app.network2.SslSocketFactoryProvider
import app.util.PreferencesHolder
import loader.HouseLoader
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import prefs.AppPreferences
import sync.SyncNotifier

class LocalCenterApplyAction(val machine: ContextSwitcher, val center: ApplyContext) : () -> Unit {

    override fun invoke() {
        HouseLoader().load(AppPreferences.instance.account(), true, ApplicationSmartHome.instance,
            PreferencesHolder(), null, null)
        val houseId = center.target.houseIdCloud
        val editor = SslSocketFactoryProvider.deviceSettings.authPrefs.edit()
        editor.putString("sl_house_id_cloud", houseId)
        editor.apply()
        SyncNotifier.getInstance().notifyChanged()
        machine.dispatch(ProbeEvent.INSTANCE)
    }
}
