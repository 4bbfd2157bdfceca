/*
 * Declares Retrofit calls used while setting up a device, in two groups. The first talks straight
 * to the device: the host name is put into a full http or https URL to read its version, ping it,
 * fetch a key and post Wi-Fi credentials. The second goes to the platform server with caller-built
 * headers to attach or detach a device for a tenant, read a tenant's devices and request factory
 * resets. All calls but addPlatinumProductNameApi emit through RxJava Observables; that one is a
 * suspend function.
 */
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
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WifiProvisioningApiCall {
    /**
     * Because the template is a full URL with a scheme, Retrofit ignores the configured base URL
     * and sends the request to whatever host deviceName names.
     */
    @GET("http://{deviceName}/api/v1/device/version")
    fun callFirmwareVersion(
        @Path("deviceName") deviceName: String
    ):
            Observable<VersionInfo>


    @GET("http://{deviceName}/api/v1/device/ping")
    fun callSecurePingRequest(
        @Path("deviceName") deviceName: String
    ):
            Observable<PingResponse>

    /**
     * The sessionkey value is added as a query parameter, so a key of abc123 gives
     * .../device/ping?sessionkey=abc123.
     */
    @GET("https://{deviceName}/api/v1/device/ping")
    fun callPingRequest(
        @Path("deviceName") deviceName: String,
        @Query("sessionkey") sessionkey: String
    ):
            Observable<PingResponse>


    @GET("http://{deviceName}/api/v1/device/key")
    fun callSecureKeyRequest(
        @Path("deviceName") deviceName: String
    ):
            Observable<SecureKeyResponse>

    /**
     * Response<Void> keeps the status code and drops any body, so callers can only tell whether
     * the device accepted the credentials.
     */
    @POST("https://{deviceName}/api/v1/device/profile")
    fun callWifiCredentialsRequestApi(
        @Body wifiCredentialRequest: WifiCredentialRequest,
        @Path("deviceName") deviceName: String
    ):
            Observable<Response<Void>>

    @POST("http://{deviceName}/api/v1/device/profile")
    fun callWifiCredentialsSecureRequestApi(
        @Body wifiSecureCredentialRequest: WifiSecureCredentialRequest,
        @Path("deviceName") deviceName: String
    ):
            Observable<Response<Void>>

    /**
     * This PATCH shares its URL with addProductNameApi and removeProductApi below; only the body
     * type and the suspend or Observable style tell the three apart.
     */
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
    ): Observable<FactoryResetResponse>

    @POST("/platform/api/v1/commands/plt/factoryreset")
    fun callFaucetFactoryResetPlatinumApi(
        @HeaderMap headerMap: Map<String, String>,
        @Body factoryResetRequest: FactoryResetRequest
    ): Observable<FactoryResetResponse>


    @PATCH("/devices/api/v1/device-management/customer-device/" + "{tenantid}" + "/device")
    fun addProductNameApi(
        @HeaderMap headerMap: Map<String, String>,
        @Path("tenantid") tenantId: String,
        @Body addProductRequest: DeviceRegistration
    ): Observable<HomeInfo>

    @PATCH("/devices/api/v1/device-management/customer-device/" + "{tenantid}" + "/device")
    fun removeProductApi(
        @HeaderMap headerMap: Map<String, String>,
        @Path("tenantid") tenantId: String,
        @Body removeProduct: DeviceInfo
    ): Observable<HomeInfo>

    @GET("/devices/api/v1/device-management/customer-device/" + "{tenantId}")
    fun getDeviceData(
        @HeaderMap headerMap: Map<String, String>, @Path("tenantId") id: String
    ):Observable<UserProfile>
}
