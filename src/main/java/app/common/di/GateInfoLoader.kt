/*
 * The gate-info loader role of ComponentHolder (its kind 10), held by SmartService: primary builds
 * a fresh request for the gate controller info on each load, secondary stores the loaded info's
 * self-registration flags (ResultHandler kind 0 calls it first), and tertiary keeps the live
 * observer of the current load so that the next load or onDestroy can dispose it.
 */
package app.common.di

import api.connection.ServiceLambda
import io.reactivex.Observable
import io.reactivex.internal.observers.LambdaObserver
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IPlatformVersion

class GateInfoLoader {
    @JvmField
    val primary: () -> Observable<GateControllerInfo> =
        { (ApiServiceClient(8).service as IPlatformVersion).gateControllerInfo }

    @JvmField
    val secondary: (Any?) -> Any? = ServiceLambda(6)

    @JvmField
    var tertiary: LambdaObserver<*>? = null
}
