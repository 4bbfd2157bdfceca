package com.dordalor.miraapp.utils.network.retrofit.proxy.helpers

import app.alexa.AccessTokenRequest
import app.image.ImageResponse
import io.reactivex.l_2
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
            l_2<Any>

    @POST("oauth2/token")
    fun accessTokenAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body accessTokenRequest: AccessTokenRequest
    ):
            l_2<Any>

    @GET
    fun getImage(@Url url: String, @HeaderMap headerMap: Map<String, String>):
            l_2<ImageResponse>

}
