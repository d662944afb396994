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
    ze.h<cr.s0_2<SubscriptionsResponse>> getSubscriptions(
            @Query("unpaidOrders") boolean unpaidOrders
    );

    /**
     * Перейти на другой тариф
     */
    @POST("api/v1/subscriptions/{subscriptionId}/changeTariff")
    ze.h<ChangeTariffResponse> changeTariff(
            @Path("subscriptionId") String subscriptionId,
            @Body TariffSubscriptionPaid changeTariffRequest
    );

    /**
     * Проверить совместимость тарифа
     */
    @GET("api/v1/subscriptions/subscribe/check/tariffs/{tariffId}")
    ze.h<WarningsResponse> checkTariffConnectivity(
            @Path("tariffId") String tariffId,
            @Query("tariffChange") boolean tariffChange
    );

    /**
     * Загрузить доступные к подключению камеры для подписки
     */
    @GET("api/v1/subscriptions/available/cameras")
    ze.h<cr.s0_2<AvailableCamerasResponse>> getAvailableCamerasForSubscription(
            @Query("subscriptionId") String subscriptionId,
            @Query("tariffId") String tariffId
    );

    /**
     * Привязать камеры к подписке
     */
    @POST("api/v1/subscriptions/{subscriptionId}/slots/link")
    ze.h<cr.s0_2<Subscription>> linkCamerasToSubscription(
            @Path("subscriptionId") String subscriptionId,
            @Body CamerasToSubscriptionBody linkCamerasRequest
    );

    /**
     * Отключить автопродление подписки
     */
    @POST("api/v1/subscriptions/{subscriptionId}/recurrent/disable")
    ze.h<cr.s0_2<Void>> disableAutoRenewal(
            @Path("subscriptionId") String subscriptionId
    );

    /**
     * Оформить бесплатный тариф
     */
    @POST("api/v1/subscriptions/subscribe/free")
    ze.h<cr.s0_2<Subscription>> subscribeFreeTariff(
            @Body TariffSubscriptionBase subscribeFreeRequest
    );

    /**
     * Оформить платный тариф
     */
    @POST("api/v1/subscriptions/subscribe/paid")
    ze.h<cr.s0_2<SubscriptionPaidResponse>> subscribePaidTariff(
            @Body TariffSubscriptionPaid subscribePaidRequest
    );

    /**
     * Загрузить все тарифы
     */
    @GET("api/v1/tariffs")
    ze.h<TariffsResponse> getAllTariffs();

    /**
     * Загрузить информацию о баннере
     */
    @GET("api/v1/banners")
    ze.h<BannersResponse> getBannersByType(
            @Query("displayLocation") DisplayLocation displayLocation,
            @Query("cameraId") String cameraId
    );

    /**
     * Загрузить тариф по ID
     */
    @GET("api/v1/tariffs/{tariffId}")
    ze.h<Tariff> getTariffById(@Path("tariffId") String id);

    /**
     * Загрузить все тарифы для возможно их смены
     */
    @GET("api/v1/tariffs")
    ze.h<cr.s0_2<TariffsResponse>> getTariffsForChange(
            @Query("currentTariffId") String tariffId
    );

    /**
     * Получить заказы
     */
    @GET("api/v1/orders/by/subscriptions")
    ze.h<cr.s0_2<OrdersBySubscriptions>> getOrdersByAllSubscriptions(
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("nextTimeMillis") Long tmillis
    );

    /**
     * Получить заказы по id подписки
     */
    @GET("api/v1/orders/by/subscriptions/{subscriptionId}")
    ze.h<cr.s0_2<OrdersBySubscriptions>> getOrdersBySubscription(
            @Path("subscriptionId") String subscriptionId,
            @Query("offset") int offset,
            @Query("limit") int limit,
            @Query("nextTimeMillis") Long tmillis
    );

    /**
     * Продлить подписку
     */
    @POST("api/v1/subscriptions/{subscriptionId}/prolong")
    ze.h<cr.s0_2<SubscriptionPaidResponse>> prolongSubscription(
            @Path("subscriptionId") String subscriptionId,
            @Query("recurrent") boolean recurrent
    );

    /**
     * Получить результат оплаты заказа
     */
    @GET("api/v1/orders/{orderId}/payment/result")
    ze.h<Order> getOrderPaymentResult(@Path("orderId") String orderId);

    /**
     * Получить подписку по ID
     */
    @GET("api/v1/subscriptions/{subscriptionId}")
    ze.h<cr.s0_2<Subscription>> getSubscription(
            @Path("subscriptionId") String subscriptionId
    );
}
