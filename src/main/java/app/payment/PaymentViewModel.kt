/*
 * Keeps one ResourceViewModel holder per kind of payment data and fills these holders from
 * ApiServiceClient requests. Every load method follows the same order: post a loading state where
 * it applies, build the request chain, subscribe an observer made of two callbacks and an empty completion,
 * then add that observer to one of three disposable groups. onCleared clears all three
 * groups, so it reaches every observer added here. parseError turns a failed HTTP response into
 * the Throwable that failure callbacks receive.
 */
package app.payment

import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.functions.Functions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.rx.ConsumerAdapter
import app.ui.ResourceViewModel
import com.google.gson.Gson
import org.cyberix.android.iotapi.entity.tariff.Badge
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionPaid
import org.cyberix.android.iotapi.net.ApiServiceClient

class PaymentViewModel : ViewModel() {
    val api: ApiServiceClient = ApiServiceClient(4)
    val subscriptions: ResourceViewModel<Any> = ResourceViewModel()
    @JvmField
    val tariffs: ResourceViewModel<Any> = ResourceViewModel()
    @JvmField
    val banners: ResourceViewModel<Any> = ResourceViewModel()
    val tutorialScreens: ResourceViewModel<Any> = ResourceViewModel()
    val googleFeatures: ResourceViewModel<Any> = ResourceViewModel()
    val subscriptionStatus: ResourceViewModel<Any> = ResourceViewModel()
    val yandexPayment: ResourceViewModel<Any> = ResourceViewModel()
    val googleSubscription: ResourceViewModel<Any> = ResourceViewModel()
    @JvmField
    val paymentHistory: ResourceViewModel<Any> = ResourceViewModel()
    val acknowledgeSubscription: ResourceViewModel<Any> = ResourceViewModel()
    @JvmField
    val subscription: ResourceViewModel<Any> = ResourceViewModel()
    // The same holders under the names TariffLoadHandler and the main screens read.
    @JvmField
    val bannerStatus: ResourceViewModel<Any> = banners
    @JvmField
    val paymentErrors: ResourceViewModel<Any> = paymentHistory
    @JvmField
    val subscriptionLiveData: ResourceViewModel<Any> = subscription
    /** The opened subscription, as TariffDetailsFragment observes and resets it. */
    @JvmField
    val state: ResourceViewModel<Any> = subscription
    /** The payment history pages, as PaymentHistoryFragment reads them. */
    @JvmField
    val orders: ResourceViewModel<Any> = paymentHistory
    /** One tariff, as loadTariff gets it (TariffLoadHandler kinds 13 and the default). */
    @JvmField
    val subscriptionErrors: ResourceViewModel<Any> = ResourceViewModel()
    /** The same tariff load, as TariffConnectionFragment observes and resets it. */
    @JvmField
    val connectionState: ResourceViewModel<Any> = subscriptionErrors

    /** The title the tariff screens give the host's toolbar. */
    val title: ResourceViewModel<Any> = ResourceViewModel()
    /** The opened subscription's badge (TariffDetailsCallback), shown in the host's toolbar. */
    val badge: MutableLiveData<Badge> = MutableLiveData()
    /** The tariffs paired with their orders (TariffLoadHandler kinds 6 and 11). */
    @JvmField
    val bannerLoads: ResourceViewModel<Any> = ResourceViewModel()
    /** A payment response (TariffLoadHandler kinds 10 and 12). */
    @JvmField
    val paymentLoads: ResourceViewModel<Any> = ResourceViewModel()
    /**
     * Subscription requests go to subscriptionDisposables; history, banner and tariff requests
     * share loadDisposables.
     */
    val loadDisposables = CompositeDisposable()
    /** The load requests (loadTariff among them), as TariffConnectionFragment clears them. */
    val pendingWork: CompositeDisposable get() = loadDisposables
    val paymentDisposables = CompositeDisposable()
    val subscriptionDisposables = CompositeDisposable()

    override fun onCleared() {
        timber.log.Timber.d("onCleared")
        loadDisposables.clear()
        paymentDisposables.clear()
        subscriptionDisposables.clear()
        disposables.clear()
    }

    fun loadPaymentHistory(
        deviceId: String?,
        page: Int,
        pageSize: Long,
    ) {
        paymentHistory.setLoading()
        val source =
            api
                .getOrders(deviceId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // PaymentViewModelCallback kinds 2 and 3 receive the two outcomes here; the banner load
        // uses kinds 0 and 1 in the same way.
        val observer =
            LambdaObserver(
                ConsumerAdapter(12, PaymentViewModelCallback(this, 2)),
                ConsumerAdapter(13, PaymentViewModelCallback(this, 3)),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer(),
            )
        source.subscribe(observer)
        loadDisposables.add(observer)
    }

    /** PaymentHistoryFragment's page request: a page of orders after lastOrderId (0 for the first). */
    fun loadOrders(subscriptionId: String?, page: Int, lastOrderId: Long) =
        loadPaymentHistory(subscriptionId, page, lastOrderId)

    /** The banners of a screen for one camera (the camera details screen's tariff part). */
    fun loadBanners(bannerDisplayLocation: DisplayLocation, cameraId: String?) = loadBanner(bannerDisplayLocation, cameraId)

    fun loadBanner(
        bannerDisplayLocation: DisplayLocation,
        category: String?,
    ) {
        banners.setLoading()
        val source =
            api
                .getBannersByType2(bannerDisplayLocation, category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer =
            LambdaObserver(
                ConsumerAdapter(10, PaymentViewModelCallback(this, 0)),
                ConsumerAdapter(11, PaymentViewModelCallback(this, 1)),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer(),
            )
        source.subscribe(observer)
        loadDisposables.add(observer)
    }

    fun loadSubscription(
        subscriptionId: String,
        callback: (Result<Subscription>) -> Any?,
    ) {
        val subscription = this.subscription
        // Loading is posted only when no Subscription is held yet, so a refresh with data already
        // present keeps the holder's current value instead of a loading state.
        val current = subscription.value
        if ((current?.data as Subscription?) == null) {
            subscription.setLoading()
        }
        val source =
            api
                .getSubscription2(subscriptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val observer =
            LambdaObserver(
                ConsumerAdapter(18, PaymentResultHandler(this, callback, 0)),
                ConsumerAdapter(19, PaymentResultHandler(this, callback, 1)),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer(),
            )
        source.subscribe(observer)
        subscriptionDisposables.add(observer)
    }

    /**
     * loadSubscription for the tariff details screen: the subscription (with its payment status)
     * goes to the subscription holder, and on success the callback also gets it.
     */
    fun getSubscriptionWithPaymentStatus(subscriptionId: String, callback: (Any?) -> Any?) =
        loadSubscription(subscriptionId) { result -> result.getOrNull()?.let(callback) }

    /** The tariff requests the tariff sheets start themselves (CamerasConnectionBottomSheet). */
    val repository: ApiServiceClient get() = api

    /** Requests a screen or sheet starts on RxJava 3 and leaves to the view model to clear. */
    val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    /** The cameras a subscription can take: the response body, or its error, goes to paymentLoads. */
    fun onAvailableCamerasLoaded(response: Any?) {
        TariffLoadHandler(this, 10).invoke(response)
    }

    fun onAvailableCamerasFailed(error: Throwable) {
        TariffLoadHandler(this, 12).invoke(error)
    }

    /**
     * Subscribes the chosen cameras to a paid tariff. The order to pay (SubscriptionPaidResponse:
     * confirmation URL and order id) goes to yandexPayment, a refused request as its error.
     */
    fun subscribe(request: TariffSubscriptionPaid) {
        yandexPayment.setLoading()
        val observer =
            api
                .subscribePaidTariff2(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val response = result as retrofit2.Response<*>
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        yandexPayment.setSuccess(body)
                    } else {
                        yandexPayment.setError(parseError(response))
                    }
                }, { error -> yandexPayment.setError(error as Throwable) })
        paymentDisposables.add(observer)
    }

    /**
     * Subscribes the chosen cameras to the tariff: a paid one as [subscribe] does, a free or demo
     * one at once, its subscription going to subscriptionStatus (a refused request as its error).
     */
    fun subscribe(tariff: Tariff, request: TariffSubscriptionPaid) {
        if (!tariff.isFree && !tariff.isDemo) {
            return subscribe(request)
        }
        subscriptionStatus.setLoading()
        val observer =
            api
                .subscribeFreeTariff2(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val response = result as retrofit2.Response<*>
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        subscriptionStatus.setSuccess(body)
                    } else {
                        subscriptionStatus.setError(parseError(response))
                    }
                }, { error -> subscriptionStatus.setError(error as Throwable) })
        subscriptionDisposables.add(observer)
    }

    fun loadTariff(tariffId: String) {
        timber.log.Timber.d("loadTariff")
        val source =
            api
                .getTariffById2(tariffId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // No loading state is posted for tariffs; the result goes straight to
        // PaymentViewModelCallback kind 13.
        val observer =
            LambdaObserver(
                PaymentViewModelCallback(this, 13).let { handler -> io.reactivex.functions.Consumer<Any?> { handler(it) } },
                ConsumerAdapter(9, PaymentViewModelCallback(this, 14)),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer(),
            )
        source.subscribe(observer)
        loadDisposables.add(observer)
    }

    companion object {
        /**
         * Builds the error for a failed response: the parsed [ErrorResponse] for HTTP 400, otherwise the HTTP message.
         */
        @JvmStatic
        fun parseError(response: retrofit2.Response<*>): Throwable {
            val body = response.errorBody()
            val raw = response.raw()
            val errorBody: ErrorResponse =
                try {
                    // A null body makes fromJson return null and the !! throw; the catch turns
                    // this, like any parse failure, into an empty ErrorResponse.
                    Gson().fromJson(body?.string(), ErrorResponse::class.java)!!
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                    ErrorResponse()
                }
            // Example: status 400 with a body whose hasTitleAndMessage() is true returns that ErrorResponse
            // itself, so it must be a Throwable; status 500, or 400 without an error, yields
            // Throwable(raw.message).
            return if (raw.code != 400 || !errorBody.hasTitleAndMessage()) Throwable(raw.message) else errorBody
        }
    }
}
