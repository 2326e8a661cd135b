/*
 * Both form-encoded POSTs return Retrofit Calls that wrap the BaseEntity envelope with untyped
 * data, and the caller chooses whether to execute or enqueue each call.
 */
package com.talrera.compose.crash

import com.talrera.compose.bean.BaseEntity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The app API's crash endpoints; an answer counts when its code is 1 or 200. */
interface CrashApiService {
    /**
     * Sends the crash reason together with downfrom, version, device model and OS, each as its own
     * form field.
     */
    @FormUrlEncoded
    @POST("crash/reportCrash")
    fun reportCrash(
        @Field("user_id") userId: String,
        @Field("appname") appName: String,
        @Field("downfrom") downfrom: String,
        @Field("version") version: String,
        @Field("device_model") deviceModel: String,
        @Field("os") os: String,
        @Field("reason") reason: String,
    ): Call<BaseEntity<Any>>

    /**
     * Records a log by its key alone, alongside the user, app name and OS.
     */
    @FormUrlEncoded
    @POST("crash/reportLog")
    fun reportLog(
        @Field("user_id") userId: String,
        @Field("appname") appName: String,
        @Field("os") os: String,
        @Field("key") key: String,
    ): Call<BaseEntity<Any>>
}
