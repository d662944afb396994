package org.cyberix.android.iotapi.net;

import java.util.List;

import org.cyberix.android.iotapi.entity.story.StoryDTO;
import org.cyberix.android.iotapi.entity.story.ViewedStories;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Сервис сторис
 */
public interface IStories {

    /**
     * Загрузить список сторис
     */
    @GET("/api/v1/stories")
    io.reactivex.Single<List<StoryDTO>> loadStories(@Query("preset") String preset);

    /**
     * Отправить просмотренные сторис
     */
    @POST("api/v1/stories/views")
    io.reactivex.Observable<retrofit2.Response<Void>> sendViewedStories(@Body ViewedStories viewedStories);
}
