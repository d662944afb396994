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
    ze.q_2<List<StoryDTO>> loadStories(@Query("preset") String preset);

    /**
     * Отправить просмотренные сторис
     */
    @POST("api/v1/stories/views")
    ze.h<cr.s0_2<Void>> sendViewedStories(@Body ViewedStories viewedStories);
}
