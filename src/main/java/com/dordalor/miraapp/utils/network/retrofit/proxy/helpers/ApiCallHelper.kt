/*
 * Groups three unrelated Retrofit calls, each emitting through an RxJava Observable: an activity
 * lookup by user and date, an OAuth2 token request and an image fetch.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.helpers

import app.alexa.AccessTokenRequest
import app.image.ImageResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiCallHelper {
    @GET("activities/{userId}/{date}")
    fun getActivityAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Path("userId") userId: String,
        @Path("date") date: String
    ):
            Observable<Any>

    @POST("oauth2/token")
    fun accessTokenAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body accessTokenRequest: AccessTokenRequest
    ):
            Observable<Any>

    @GET
    fun getImage(@Url url: String, @HeaderMap headerMap: Map<String, String>):
            Observable<ImageResponse>

}
