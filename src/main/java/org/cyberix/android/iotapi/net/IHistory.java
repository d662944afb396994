/*
 * Declares Retrofit calls for a device property's recorded values: a history read over a time
 * range and an analytics post.
 */
package org.cyberix.android.iotapi.net;

import com.google.gson.JsonElement;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import org.cyberix.android.iotapi.entity.device.AnalyticsBody;

interface IHistory {
    /**
     * from and to are sent as raw longs and are always present. The body is left as an untyped
     * JsonElement inside Response, so the caller parses it and checks the status.
     */
    @GET("api/v1/ctl/{controllerId}/devices/{nodeId}/props/{propertyId}/history")
    Observable<Response<JsonElement>> getHistory(@Path("controllerId") String controllerId,
                                                    @Path("nodeId") String nodeId,
                                                    @Path("propertyId") String propertyId,
                                                    @Query("from") long from,
                                                    @Query("to") long to,
                                                    @Query("detail") int detailLevel,
                                                    @Query("mode") String mode);

    /**
     * Posts and receives the same AnalyticsBody type on the property's analytics path.
     */
    @POST("api/v1/ctl/{controllerId}/devices/{nodeId}/props/{propertyId}/analytics")
    Observable<AnalyticsBody> postAnalytics(@Path("controllerId") String controllerId,
                                            @Path("nodeId") String nodeId,
                                            @Path("propertyId") String propertyId,
                                            @Body AnalyticsBody body);
}
