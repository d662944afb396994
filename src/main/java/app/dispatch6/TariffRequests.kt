/*
 * The tariff requests the tariff sheets subscribe on RxJava 3, over the API client's RxJava 2
 * calls (toRx3: values, the error and completion are passed on, and disposing the RxJava 3 side
 * disposes the request).
 */
package app.dispatch6

import io.reactivex.rxjava3.core.Observable
import org.cyberix.android.iotapi.net.ApiServiceClient

/** An RxJava 2 request as an RxJava 3 Observable. */
fun <T : Any> io.reactivex.Observable<T>.toRx3(): Observable<T> {
    val request = this
    return Observable.create { emitter ->
        val subscription = request.subscribe(
            { emitter.onNext(it) },
            { emitter.tryOnError(it) },
            { emitter.onComplete() },
        )
        emitter.setCancellable { subscription.dispose() }
    }
}

/** The tariffs a subscription can change to (GET api/v1/tariffs?currentTariffId=). */
@Suppress("UNCHECKED_CAST")
fun ApiServiceClient.getAvailableTariffs(tariffId: String): Observable<Any> =
    (getTariffsForChange2(tariffId) as io.reactivex.Observable<Any>).toRx3()

/** The cameras a subscription can take on the tariff. */
@Suppress("UNCHECKED_CAST")
fun ApiServiceClient.getAvailableCameras(subscriptionId: String?, tariffId: String?): Observable<Any> =
    (getAvailableCamerasForSubscription2(subscriptionId, tariffId) as io.reactivex.Observable<Any>).toRx3()
