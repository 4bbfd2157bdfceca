/*
 * Declares the Retrofit endpoints for reading, linking and unlinking voice-assistant links for a
 * tenant, and for fetching assistant configuration and the tenant's device data. Each call returns
 * an RxJava Observable, so no request is sent until a caller subscribes.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.amazonAlexa

import app.alexa.ApiResponse
import app.alexa.SkillConfig
import app.model2.UserProfile
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

interface AlexaApiCall {
    /**
     * The GET here and the DELETE below share one path, so the HTTP method alone decides whether
     * the link is read or removed.
     */
    @GET("/devices/api/v1/voice-management/amazon-alexa/link-management/{skill}/link/{tenantId}")
    fun getAlexaLinkingStatus(
        @HeaderMap headerParams: Map<String, String>?,
        @Path("skill") skill: String?,
        @Path("tenantId") tenantId: String?,
    ): Observable<ApiResponse>

    @DELETE("/devices/api/v1/voice-management/amazon-alexa/link-management/{skill}/link/{tenantId}")
    fun getAlexaUnlinkAPI(
        @HeaderMap headerParams: Map<String, String>,
        @Path("skill") skill: String?,
        @Path("tenantId") tenantId: String?,
    ): Observable<ApiResponse>

    @DELETE("/devices/api/v1/voice-management/google-voice/link-management/unlink/{tenantId}")
    fun unlinkGoogleAPI(
        @HeaderMap headerParams: Map<String, String>,
        @Path("tenantId") tenantId: String?,
    ): Observable<ApiResponse>

    @GET("/devices/api/v1/voice-management/amazon-alexa/configuration/{skill}")
    fun getAlexaConfiguration(
        @HeaderMap headerParams: Map<String, String>,
        @Path("skill") skill: String?,
    ): Observable<SkillConfig>

    /**
     * This has the same path, parameters and result type as getDeviceData in
     * CustomerDeviceApiCall.
     */
    @GET("/devices/api/v1/device-management/customer-device/{tenantId}")
    fun getDeviceData(
        @HeaderMap headerParams: Map<String, String>?,
        @Path("tenantId") tenantId: String?,
    ): Observable<UserProfile>
}
