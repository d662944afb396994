package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.tariff.AvailableCamerasResponse;
import org.cyberix.android.iotapi.entity.tariff.BannersResponse;
import org.cyberix.android.iotapi.entity.tariff.CamerasToSubscriptionBody;
import org.cyberix.android.iotapi.entity.tariff.ChangeTariffResponse;
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation;
import org.cyberix.android.iotapi.entity.tariff.Order;
import org.cyberix.android.iotapi.entity.tariff.OrdersBySubscriptions;
import org.cyberix.android.iotapi.entity.tariff.Subscription;
import org.cyberix.android.iotapi.entity.tariff.SubscriptionPaidResponse;
import org.cyberix.android.iotapi.entity.tariff.SubscriptionsResponse;
import org.cyberix.android.iotapi.entity.tariff.Tariff;
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionBase;
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionPaid;
import org.cyberix.android.iotapi.entity.tariff.TariffsResponse;
import org.cyberix.android.iotapi.entity.tariff.WarningsResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Сервис тарифов
 */
interface ITariffs {

    /**
     * Загрузить список подписок
     */
    @GET("api/v1/subscriptions")
    io.reactivex.Observable<retrofit2.Response<SubscriptionsResponse>> getSubscriptions(
            @Query("unpaidOrders") boolean unpaidOrders
    );

    /**
     * Перейти на другой тариф
     */
    @POST("api/v1/subscriptions/{subscriptionId}/changeTariff")
    io.reactivex.Observable<ChangeTariffResponse> changeTariff(
            @Path("subscriptionId") String subscriptionId,
            @Body TariffSubscriptionPaid changeTariffRequest
    );

    /**
     * Проверить совместимость тарифа
     */
    @GET("api/v1/subscriptions/subscribe/check/tariffs/{tariffId}")
    io.reactivex.Observable<WarningsResponse> checkTariffConnectivity(
            @Path("tariffId") String tariffId,
            @Query("tariffChange") boolean tariffChange
    );

    /**
     * Загрузить доступные к подключению камеры для подписки
     */
    @GET("api/v1/subscriptions/available/cameras")
    io.reactivex.Observable<retrofit2.Response<AvailableCamerasResponse>> getAvailableCamerasForSubscription(
            @Query("subscriptionId") String subscriptionId,
            @Query("tariffId") String tariffId
    );

    /**
     * Привязать камеры к подписке
     */
    @POST("api/v1/subscriptions/{subscriptionId}/slots/link")
    io.reactivex.Observable<retrofit2.Response<Subscription>> linkCamerasToSubscription(
            @Path("subscriptionId") String subscriptionId,
            @Body CamerasToSubscriptionBody linkCamerasRequest
    );

    /**
     * Отключить автопродление подписки
     */
    @POST("api/v1/subscriptions/{subscriptionId}/recurrent/disable")
    io.reactivex.Observable<retrofit2.Response<Void>> disableAutoRenewal(
            @Path("subscriptionId") String subscriptionId
    );

    /**
     * Оформить бесплатный тариф
     */
    @POST("api/v1/subscriptions/subscribe/free")
    io.reactivex.Observable<retrofit2.Response<Subscription>> subscribeFreeTariff(
            @Body TariffSubscriptionBase subscribeFreeRequest
    );

    /**
     * Оформить платный тариф
     */
    @POST("api/v1/subscriptions/subscribe/paid")
    io.reactivex.Observable<retrofit2.Response<SubscriptionPaidResponse>> subscribePaidTariff(
            @Body TariffSubscriptionPaid subscribePaidRequest
    );

    /**
     * Загрузить все тарифы
     */
    @GET("api/v1/tariffs")
    io.reactivex.Observable<TariffsResponse> getAllTariffs();

    /**
     * Загрузить информацию о баннере
     */
    @GET("api/v1/banners")
    io.reactivex.Observable<BannersResponse> getBannersByType(
            @Query("displayLocation") DisplayLocation displayLocation,
            @Query("cameraId") String cameraId
    );

    /**
     * Загрузить тариф по ID
     */
    @GET("api/v1/tariffs/{tariffId}")
    io.reactivex.Observable<Tariff> getTariffById(@Path("tariffId") String id);

    /**
     * Загрузить все тарифы для возможно их смены
     */
    @GET("api/v1/tariffs")
    io.reactivex.Observable<retrofit2.Response<TariffsResponse>> getTariffsForChange(
            @Query("currentTariffId") String tariffId
    );

    /**
     * Получить заказы
     */
    @GET("api/v1/orders/by/subscriptions")
    io.reactivex.Observable<retrofit2.Response<OrdersBySubscriptions>> getOrdersByAllSubscriptions(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("nextTimeMillis") Long tmillis
    );

    /**
     * Получить заказы по id подписки
     */
    @GET("api/v1/orders/by/subscriptions/{subscriptionId}")
    io.reactivex.Observable<retrofit2.Response<OrdersBySubscriptions>> getOrdersBySubscription(
            @Path("subscriptionId") String subscriptionId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("nextTimeMillis") Long tmillis
    );

    /**
     * Продлить подписку
     */
    @POST("api/v1/subscriptions/{subscriptionId}/prolong")
    io.reactivex.Observable<retrofit2.Response<SubscriptionPaidResponse>> prolongSubscription(
            @Path("subscriptionId") String subscriptionId,
            @Query("recurrent") boolean recurrent
    );

    /**
     * Получить результат оплаты заказа
     */
    @GET("api/v1/orders/{orderId}/payment/result")
    io.reactivex.Observable<Order> getOrderPaymentResult(@Path("orderId") String orderId);

    /**
     * Получить подписку по ID
     */
    @GET("api/v1/subscriptions/{subscriptionId}")
    io.reactivex.Observable<retrofit2.Response<Subscription>> getSubscription(
            @Path("subscriptionId") String subscriptionId
    );
}
