package com.dordalor.miraapp.utils.network.retrofit.proxy.helpers

import app.firmware.VersionInfo
import app.model2.DeviceInfo
import app.model2.DeviceRegistration
import app.model2.HomeInfo
import app.model2.UserProfile
import app.wifi.FactoryResetRequest
import app.wifi.FactoryResetResponse
import app.wifi.PingResponse
import app.wifi.SecureKeyResponse
import app.wifi.WifiCredentialRequest
import app.wifi.WifiSecureCredentialRequest
import io.reactivex.l_2
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WifiProvisioningApiCall {
    @GET("http://{deviceName}/api/v1/device/version")
    fun callFirmwareVersion(
        @Path("deviceName") deviceName: String
    ):
            l_2<VersionInfo>


    @GET("http://{deviceName}/api/v1/device/ping")
    fun callSecurePingRequest(
        @Path("deviceName") deviceName: String
    ):
            l_2<PingResponse>

    @GET("https://{deviceName}/api/v1/device/ping")
    fun callPingRequest(
        @Path("deviceName") deviceName: String,
        @Query("sessionkey") sessionkey: String
    ):
            l_2<PingResponse>


    @GET("http://{deviceName}/api/v1/device/key")
    fun callSecureKeyRequest(
        @Path("deviceName") deviceName: String
    ):
            l_2<SecureKeyResponse>

    @POST("https://{deviceName}/api/v1/device/profile")
    fun callWifiCredentialsRequestApi(
        @Body wifiCredentialRequest: WifiCredentialRequest,
        @Path("deviceName") deviceName: String
    ):
            l_2<Response<Void>>

    @POST("http://{deviceName}/api/v1/device/profile")
    fun callWifiCredentialsSecureRequestApi(
        @Body wifiSecureCredentialRequest: WifiSecureCredentialRequest,
        @Path("deviceName") deviceName: String
    ):
            l_2<Response<Void>>

    @PATCH("/devices/api/v1/device-management/customer-device/" + "{tenantid}" + "/device")
    suspend fun addPlatinumProductNameApi(
        @HeaderMap headerMap: Map<String, String>,
        @Path("tenantid") tenantId: String,
        @Body addProductRequest: DeviceRegistration
    ): Response<HomeInfo>

    @POST("/platform/api/v1/commands/gcs/factoryreset")
    fun callFaucetFactoryResetApi(
        @HeaderMap headerMap: Map<String, String>,
        @Body factoryResetRequest: FactoryResetRequest
    ): l_2<FactoryResetResponse>

    @POST("/platform/api/v1/commands/plt/factoryreset")
    fun callFaucetFactoryResetPlatinumApi(
        @HeaderMap headerMap: Map<String, String>,
        @Body factoryResetRequest: FactoryResetRequest
    ): l_2<FactoryResetResponse>


    @PATCH("/devices/api/v1/device-management/customer-device/" + "{tenantid}" + "/device")
    fun addProductNameApi(
        @HeaderMap headerMap: Map<String, String>,
        @Path("tenantid") tenantId: String,
        @Body addProductRequest: DeviceRegistration
    ): l_2<HomeInfo>

    @PATCH("/devices/api/v1/device-management/customer-device/" + "{tenantid}" + "/device")
    fun removeProductApi(
        @HeaderMap headerMap: Map<String, String>,
        @Path("tenantid") tenantId: String,
        @Body removeProduct: DeviceInfo
    ): l_2<HomeInfo>

    @GET("/devices/api/v1/device-management/customer-device/" + "{tenantId}")
    fun getDeviceData(
        @HeaderMap headerMap: Map<String, String>, @Path("tenantId") id: String
    ):l_2<UserProfile>
}
