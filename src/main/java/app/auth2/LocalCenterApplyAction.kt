/*
 * Applies a resolved local center once the epoch check passes: stores the target's cloud house id
 * under "sl_house_id_cloud", fetches the selected house's infos again from the center now reached
 * (HouseRepository.reload, after the preference edit has been applied) and then dispatches
 * ProbeEvent.
 */
package app.auth2

import api.connection.ApplyContext
import api.connection.ProbeEvent
import app.house.HouseRepository
import app.network2.SslSocketFactoryProvider
import org.koin.java.KoinJavaComponent

class LocalCenterApplyAction(val machine: ContextSwitcher, val center: ApplyContext) : () -> Unit {

    override fun invoke() {
        val houseId = center.target.houseIdCloud
        val editor = SslSocketFactoryProvider.deviceSettings.authPrefs.edit()
        editor.putString("sl_house_id_cloud", houseId)
        editor.apply()
        KoinJavaComponent.get<HouseRepository>(HouseRepository::class.java).reload()
        machine.dispatch(ProbeEvent.INSTANCE)
    }
}
