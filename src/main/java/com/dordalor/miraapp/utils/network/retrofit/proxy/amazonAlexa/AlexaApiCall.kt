package com.dordalor.miraapp.utils.network.retrofit.proxy.amazonAlexa

import alexa.ApiResponse
import app.alexa.SkillConfig
import app.model2.UserProfile
import io.reactivex.l_2
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path

interface AlexaApiCall {
    @GET("/devices/api/v1/voice-management/amazon-alexa/link-management/{skill}/link/{tenantId}")
    fun getAlexaLinkingStatus(
        @HeaderMap headerParams: Map<String?, String?>?,
        @Path("skill") skill: String?,
        @Path("tenantId") tenantId: String?,
    ): l_2<ApiResponse>

    /**
     * Same URL as getAlexaLinkingStatus. Only the DELETE verb makes this an unlink.
     */
    @DELETE("/devices/api/v1/voice-management/amazon-alexa/link-management/{skill}/link/{tenantId}")
    fun getAlexaUnlinkAPI(
        @HeaderMap headerParams: Map<String?, String?>,
        @Path("skill") skill: String?,
        @Path("tenantId") tenantId: String?,
    ): l_2<ApiResponse>

    @DELETE("/devices/api/v1/voice-management/google-voice/link-management/unlink/{tenantId}")
    fun unlinkGoogleAPI(
        @HeaderMap headerParams: Map<String?, String?>,
        @Path("tenantId") tenantId: String?,
    ): l_2<ApiResponse>

    @GET("/devices/api/v1/voice-management/amazon-alexa/configuration/{skill}")
    fun getAlexaConfiguration(
        @HeaderMap headerParams: Map<String?, String?>,
        @Path("skill") skill: String?,
    ): l_2<SkillConfig>

    /**
     * Same endpoint and result type as CustomerDeviceApiCall.getDeviceData.
     */
    @GET("/devices/api/v1/device-management/customer-device/{tenantId}")
    fun getDeviceData(
        @HeaderMap headerParams: Map<String?, String?>?,
        @Path("tenantId") tenantId: String?,
    ): l_2<UserProfile>
}
