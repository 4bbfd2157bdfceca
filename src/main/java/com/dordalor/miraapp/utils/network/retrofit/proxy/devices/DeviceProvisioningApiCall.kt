/*
 * Declares the Retrofit endpoints for device provisioning, water usage, notification settings,
 * presets, device state, diagnostics, feedback and a weather lookup. The Observable calls send
 * their request only when subscribed. The suspend calls run when awaited and return Retrofit's
 * Response, so an HTTP error status comes back as a Response the caller must check, while a
 * network failure is thrown. Every path starts with a slash, so it resolves from the root of the
 * base URL rather than below any path the base URL carries.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.devices

import app.device.PlatinumConfigurationResponse
import app.errorhistory.ErrorHistoryRequest
import feedback.FeedbackRequest
import app.firmware.CorrelationRecord
import io.reactivex.Observable
import notification.NotificationRequestModel
import notification.NotificationResponseModel
import notification.ScheduleOtaRequestModel
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import provisioning.DeviceProvisioningResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import app.device2.PlatinumStateResponse
import usage.ApiResponse
import usage.DeviceInfo
import usage.GcsUsageData
import usage.PltUsageData
import app.weather.model.WeatherApiResponse

interface DeviceProvisioningApiCall {
    @GET("/devices/api/v1/device-management/device-provisioning/{deviceId}/{tenantId}")
    fun getDeviceProvisioningApi(
        @HeaderMap headerParams: Map<String, String>?,
        @Path("deviceId") deviceId: String?,
        @Path("tenantId") tenantId: String?,
    ): Observable<DeviceProvisioningResponse>

    /**
     * This POSTs under /platform rather than /devices, and its result is a CorrelationRecord.
     */
    @POST("/platform/api/v1/commands/gcs/devicename")
    fun getPlatformConfiguredApi(
        @HeaderMap headerParams: Map<String, String>?,
        @Body platformConfiguredRequestModel: DeviceInfo?,
    ): Observable<CorrelationRecord>

    /**
     * Same endpoint as getPlatinumConfCoRoutine. This one returns Observable, while the other suspends
     * and returns Response.
     */
    @GET("/devices/api/v1/device-management/plt-configuration/{deviceid}")
    fun getPlatinumConfiguredApi(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Observable<PlatinumConfigurationResponse>


    /**
     * Retrofit leaves out any query parameter whose value is null, so passing null for FromDate,
     * ToDate or Interval drops it from the URL. getPlatinumWaterUsageData below takes the same
     * three parameters for the plt-usage path.
     */
    @GET("/devices/api/v1/device-management/gcs-usage/{deviceId}")
    fun getWaterUsageData(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceId") deviceId: String?,
        @Query("FromDate") fromDate: String?,
        @Query("ToDate") toDate: String?,
        @Query("Interval") interval: String?,
    ): Observable<GcsUsageData>

    @GET("/devices/api/v1/device-management/plt-usage/{deviceId}")
    fun getPlatinumWaterUsageData(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceId") deviceId: String?,
        @Query("FromDate") fromDate: String?,
        @Query("ToDate") toDate: String?,
        @Query("Interval") interval: String?,
    ): Observable<PltUsageData>

    /**
     * This takes no header map. Its key, q and aqi values are sent only as query parameters, and
     * any null one is omitted.
     */
    @GET("/v1/current.json?")
    fun getWeatherApi(
        @Query("key") key: String?,
        @Query("q") q: String?,
        @Query("aqi") aqi: String?,
    ): Observable<WeatherApiResponse>

    /**
     * An HTTP error status does not throw here, so the caller must read the registration outcome
     * from the returned Response.
     */
    @GET("/devices/api/v1/device-management/device-detail/{deviceid}")
    suspend fun getDeviceRegisteredOrNot(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<ApiResponse>

    /**
     * deleteErrorHistoryCoRoutine below clears this same diagnostics path.
     */
    @GET("/devices/api/v1/device-management/plt-diagnostics/{deviceid}")
    suspend fun getErrorHistoryCoRoutine(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<ErrorHistoryRequest>

    @GET("/devices/api/v1/device-management/plt-preset/{deviceid}")
    suspend fun getPlatinumPresetListApi(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<PlatinumPresetResponse>

    /**
     * The preset id is added as a second path segment, and the result has the same
     * PlatinumPresetResponse type as the full list.
     */
    @GET("/devices/api/v1/device-management/plt-preset/{deviceid}/{presetid}")
    suspend fun getPlatinumPresetIdApi(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
        @Path("presetid") presetID: String?,
    ): Response<PlatinumPresetResponse>

    @GET("/devices/api/v1/device-management/plt-setting/{deviceid}")
    suspend fun getPlatinumNotification(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<NotificationResponseModel>

    @GET("/devices/api/v1/device-management/plt-configuration/{deviceid}")
    suspend fun getPlatinumConfCoRoutine(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<PlatinumConfigurationResponse>

    @GET("/devices/api/v1/device-management/plt-state/{deviceid}")
    suspend fun getPlatinumStateCoRoutine(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceid: String?,
    ): Response<PlatinumStateResponse>

    /**
     * This returns the same PlatinumStateResponse type as getPlatinumStateCoRoutine but reads the
     * gcs-state path.
     */
    @GET("/devices/api/v1/device-management/gcs-state/gcsadvancestate/{deviceid}")
    suspend fun getGcsAdvanceState(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<PlatinumStateResponse>

    /**
     * The response body is typed Any, so callers can rely on the status and not on a typed body.
     */
    @POST("/devices/api/v1/device-management/customer-device/{tenantid}/feedback   ")
    suspend fun userFeedback(
        @HeaderMap headerParams: Map<String, String>,
        @Path("tenantid") tenantId: String?,
        @Body sendFeedbackRequest: FeedbackRequest?,
    ): Response<Any>

    /**
     * The reply uses the same NotificationResponseModel type that getPlatinumNotification returns.
     */
    @POST("/devices/api/v1/device-management/plt-setting/{deviceid}/updatenotificationflags")
    suspend fun setPlatinumNotificationUpdate(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
        @Body setPlatinumNotificationRequest: NotificationRequestModel?,
    ): Response<NotificationResponseModel>

    /**
     * setPlatinumScheduleOta and setGcsAdvanceStateScheduleOTA send the same
     * ScheduleOtaRequestModel body and both return PlatinumStateResponse. Only the plt-state or
     * gcs-state path differs.
     */
    @POST("/devices/api/v1/device-management/plt-state/{deviceid}/scheduleota")
    suspend fun setPlatinumScheduleOta(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
        @Body gcsScheduleOtaRequestModel: ScheduleOtaRequestModel?,
    ): Response<PlatinumStateResponse>

    @POST("/devices/api/v1/device-management/gcs-state/{deviceid}/scheduleota")
    suspend fun setGcsAdvanceStateScheduleOTA(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
        @Body gcsScheduleOtaRequestModel: ScheduleOtaRequestModel?,
    ): Response<PlatinumStateResponse>

    /**
     * Like userFeedback, this is typed Any, so success has to be judged from the Response status.
     */
    @DELETE("/devices/api/v1/device-management/plt-diagnostics/{deviceid}")
    suspend fun deleteErrorHistoryCoRoutine(
        @HeaderMap headerParams: Map<String, String>,
        @Path("deviceid") deviceID: String?,
    ): Response<Any>
}
