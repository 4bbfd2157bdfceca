/*
 * Declares Retrofit calls to the platform server, mostly commands under the plt segment, plus a
 * mobile settings call and an outlet operation call under device management. Eleven of the
 * thirteen calls are suspend functions returning Response<CorrelationRecord>;
 * checkFirmwareUpdateAvailable returns Response<FirmwareAvailability> and callMobileSettingApi
 * emits through an Observable. Each call takes a caller-built header map, and the leading slash on
 * every path makes Retrofit resolve it against the base URL's host, replacing any path the base
 * URL carries.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.platform

import app.device.command.DeviceCommand
import app.firmware.CorrelationRecord
import app.firmware.FirmwareAvailability
import app.firmware.FirmwareRequest
import app.mobile.MobileSettingRequest
import app.mobile.MobileSettingResponse
import app.request.SoloStatusRequest
import app.mobile.ValveResetRequest
import app.platinum.model.PlatinumDeviceRequest
import app.request.WriteWarmUpRequest
import device.DeviceInfo
import device.config.model.WriteConfigRequestModel
import device.request.DeviceRequest
import io.reactivex.Observable
import provisioning.request.ProvisioningRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import ui.config.model.WriteUiConfigRequestModel

interface PlatformApiCall {
    /**
     * As a suspend function returning Response, this call does not throw on an HTTP error status;
     * callers must check isSuccessful and handle a body that may be null.
     */
    @POST("/platform/api/v1/commands/plt/diagnostics")
    suspend fun readDiagnostic(
        @HeaderMap headerMap: Map<String, String>,
        @Body diagnosticRequestModel: DeviceInfo
    ): Response<CorrelationRecord>

    @POST("/platform/api/v1/commands/plt/commission")
    suspend fun setPumpCommission(
        @HeaderMap headerMap: Map<String, String>,
        @Body pumpCommissionRequestModel: DeviceRequest
    ): Response<CorrelationRecord>

    /**
     * The only call here that emits through an RxJava Observable instead of suspending, so it
     * needs an RxJava call adapter registered on the Retrofit instance.
     */
    @POST("/platform/api/v1/mobile/settings")
    fun callMobileSettingApi(
        @HeaderMap headerMap: Map<String, String>,
        @Body mobileSettingRequest: MobileSettingRequest
    ): Observable<MobileSettingResponse>


    @POST("/platform/api/v1/commands/plt/valvereset")
    suspend fun setPlatformConfiguredApi(
        @HeaderMap headerMap: Map<String, String>,
        @Body valveResetRequestModel: ValveResetRequest
    ): Response<CorrelationRecord>

    @POST("/platform/api/v1/commands/plt/writepreset")
    suspend fun writePresetAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body platinumWritePresetRequest: PlatinumDeviceRequest
    ): Response<CorrelationRecord>

    @POST("/platform/api/v1/commands/plt/controlpreset")
    suspend fun startPresetAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body platinumStartPresetRequest: DeviceCommand
    ): Response<CorrelationRecord>


    /**
     * GET and POST share this plt firmware path: this one reads availability, while
     * requestUpdateFirmware below posts a FirmwareRequest to the same device id to start the
     * update.
     */
    @GET("/platform/api/v1/firmware/plt/" + "{deviceid}")
    suspend fun checkFirmwareUpdateAvailable(
        @HeaderMap headerMap: Map<String, String>,
        @Path("deviceid") id: String
    ):
            Response<FirmwareAvailability>


    @POST("/platform/api/v1/firmware/plt/" + "{deviceid}")
    suspend fun requestUpdateFirmware(
        @HeaderMap headerMap: Map<String, String>,
        @Body firmwareUpdateRequestModel: FirmwareRequest,
        @Path("deviceid") id: String
    ):
            Response<CorrelationRecord>

    @POST("/platform/api/v1/commands/plt/warmup")
    suspend fun writeWarmUp(
        @HeaderMap headerMap: Map<String, String>,
        @Body writeWarmUPRequestModel: WriteWarmUpRequest
    ): Response<CorrelationRecord>

    /**
     * Unlike the command calls, this posts under device management rather than the commands path,
     * yet it still returns a CorrelationRecord.
     */
    @POST("/devices/api/v1/device-management/plt-outletoperation")
    suspend fun writeOutletSetup(
        @HeaderMap headerMap: Map<String, String>,
        @Body outletSetupRequestModel: ProvisioningRequest
    ): Response<CorrelationRecord>


    @POST("/platform/api/v1/commands/plt/solowritesystem")
    suspend fun writeSoloStatusAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body platinumWriteSoloStatusRequestModel: SoloStatusRequest
    ): Response<CorrelationRecord>

    /**
     * writeUiConfig and writeOutletConfig below hit different endpoints with different request
     * models, although both parameters are named writeConfigRequestModel.
     */
    @POST("/platform/api/v1/commands/plt/writeuiconfig")
    suspend fun writeUiConfig(
        @HeaderMap headerMap: Map<String, String>,
        @Body writeConfigRequestModel: WriteUiConfigRequestModel
    ): Response<CorrelationRecord>

    @POST("/platform/api/v1/commands/plt/writeoutletconfig")
    suspend fun writeOutletConfig(
        @HeaderMap headerMap: Map<String, String>,
        @Body writeConfigRequestModel: WriteConfigRequestModel
    ): Response<CorrelationRecord>

}
