/*
 * Guard commands of the guard screen for the current house: disarm an alarm, rearm, arm, and arm
 * while some sensors are not ready. Each sends the zone request; the new guard state comes back
 * through the guard messages the screen listens to, and a failed request is only logged.
 */
package app.guard

import app.home2.HomeViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.iotapi.entity.house.GuardStatus
import org.cyberix.android.iotapi.net.HouseApi
import timber.log.Timber

object GuardActions {

    fun disarmRequest(status: GuardStatus) = send("disarm", status, HouseApi().postZoneDisarm(houseId()))

    fun rearmRequest(status: GuardStatus) = send("rearm", status, HouseApi().postZoneRearm(houseId()))

    fun armRequest(status: GuardStatus) = send("arm", status, HouseApi().postZoneArm(houseId()))

    /** Not-ready sensors do not block arming: the same arm request is sent. */
    fun forceArmRequest(status: GuardStatus) = send("force arm", status, HouseApi().postZoneArm(houseId()))

    private fun houseId(): String = HomeViewModel.getInstance().getCurrentHouseId()

    private fun send(name: String, status: GuardStatus, request: Observable<*>) {
        Timber.i("guard %s from %s", name, status.statusCode)
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error -> Timber.w(error, "guard %s failed", name) })
    }
}
