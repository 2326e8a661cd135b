/*
 * Retrofit interface holding the room model; outRoom posts the room and doll ids as form fields to
 * room/out.
 */
package com.talrera.module.wwj;

import com.talrera.compose.bean.BaseEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The room's HTTP model. */
public interface IWawaMVP {

    interface Model {
        @FormUrlEncoded
        @POST("room/out")
        Call<BaseEntity<String>> outRoom(@Field("roomId") String roomId, @Field("dollId") String dollId);
    }
}
