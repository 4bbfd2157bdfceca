/*
 * Declares the Retrofit POST endpoints for linking an Alexa skill. Both take caller-supplied
 * headers, fill the skill and tenant id into the path and return the response as an RxJava
 * Observable.
 */
package com.dordalor.miraapp.ui.interfaces

import app.alexa.ApiResponse
import app.alexa.AuthTokens

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface VoiceControlApiCall {

    @POST("/devices/api/v1/voice-management/amazon-alexa/link-management/{skill}/link/{tenantId}")
    fun getAlexaLinkAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Path("skill") skill: String,
        @Path("tenantId") id: String
    ): Observable<ApiResponse>

    /**
     * Same path as the link call except the b2c segment, and it also sends the nullable AuthTokens
     * as the request body.
     */
    @POST("/devices/api/v1/voice-management/amazon-alexa/link-management/{skill}/b2c/{tenantId}")
    fun storeAlexaAuthToken(
        @HeaderMap headerMap: Map<String, String>,
        @Body alexaStoreAuthTokenRequest: AuthTokens?,
        @Path("skill") skill: String,
        @Path("tenantId") id: String
    ): Observable<ApiResponse>
}
