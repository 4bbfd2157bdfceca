/*
 * Declares Retrofit endpoints for firmware on a device picked by a path id: a GET reports whether
 * an update is available, a POST with a FirmwareRequest starts one and returns a
 * CorrelationRecord, and a separate GET reads the device's configuration. Each call takes a
 * caller-built header map and emits its result through an RxJava Observable.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.firmwareUpdate

import app.firmware.CorrelationRecord
import app.firmware.DeviceRecord
import app.firmware.FirmwareAvailability
import app.firmware.FirmwareRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface FirmwareUpdateApiCall {
    @POST("/platform/api/v1/firmware/gcs/" + "{deviceid}")
    fun callUpdateFirmware(
        @HeaderMap headerMap: Map<String, String>,
        @Body firmwareUpdateRequestModel: FirmwareRequest,
        @Path("deviceid") id: String
    ):
            Observable<CorrelationRecord>

    @GET("/platform/api/v1/firmware/gcs/" + "{deviceid}")
    fun getFirmwareUpdateAvailable(
        @HeaderMap headerMap: Map<String, String>,
        @Path("deviceid") id: String
    ):
            Observable<FirmwareAvailability>

    @GET("/devices/api/v1/device-management/gcs-configuration/" + "{deviceid}" + "   ")
    fun getFirmwareUpdateConfiguration(
        @HeaderMap headerMap: Map<String, String>,
        @Path("deviceid") id: String
    ): Observable<DeviceRecord>


}
