/*
 * Declares the Retrofit endpoints that change or read the products registered to a tenant. Each
 * returns an Observable that sends its request only on subscription.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.customerDevice

import app.model2.DeviceRegistration
import app.model2.HomeInfo
import app.model2.UserProfile
import io.reactivex.Observable
import provisioning.RemoveProductRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.Path

interface CustomerDeviceApiCall {
    /**
     * addProductNameApi and removeProductApi PATCH the same path. Only the body type,
     * DeviceRegistration or RemoveProductRequest, differs between the two changes.
     */
    @PATCH("/devices/api/v1/device-management/customer-device/{tenantid}/device")
    fun addProductNameApi(
        @HeaderMap headerParams: Map<String, String>?,
        @Path("tenantid") tenantId: String?,
        @Body addProductRequest: DeviceRegistration,
    ): Observable<HomeInfo>

    @PATCH("/devices/api/v1/device-management/customer-device/{tenantid}/device")
    fun removeProductApi(
        @HeaderMap headerParams: Map<String, String>?,
        @Path("tenantid") tenantId: String?,
        @Body removeProductRequest: RemoveProductRequest,
    ): Observable<HomeInfo>

    @GET("/devices/api/v1/device-management/customer-device/{tenantId}")
    open fun getDeviceData(
        @HeaderMap headerParams: Map<String, String>?,
        @Path("tenantId") tenantId: String?,
    ): Observable<UserProfile>
}
