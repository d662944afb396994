/*
 * Fetches onboarding carousel content from a v2 endpoint, filtered by type and deviceId.
 */
package org.cyberix.android.iotapi.net;

import org.cyberix.android.iotapi.entity.onboarding.Onboarding;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The leading slash makes the path start at the host root, ignoring any path in the base URL.
 */
interface IOnboarding {

    /**
     * Загрузить данные для онбординга
     */
    @GET(value = "/api/v2/onboarding/carousel")
    io.reactivex.Single<Onboarding> loadOnboarding(
            @Query("type") String type,
            @Query("deviceId") String deviceId
    );

}
