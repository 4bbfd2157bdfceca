/*
 * Declares Retrofit calls for user accounts: getting auth tokens, creating, verifying, reading,
 * updating and deleting a user by id, resetting passwords, logging in, checking the Android app
 * version and removing a mobile device's notification settings. Several operations exist twice,
 * once as an RxJava Observable and once as a suspend function returning Response. Some URLs are
 * reached by methods with different bodies, so the method chosen decides what the server receives.
 * Paths without a leading slash are appended to the base URL's path, while the token calls use a
 * full URL that overrides it.
 */
package com.dordalor.miraapp.utils.network.retrofit.proxy.user

import app.account.ApiResponse
import app.account.AccountUpdateRequest
import app.account.AppVersionResponse
import app.account.EmailRequest
import app.account.PasswordVerificationRequest
import app.account.ServerResponse
import app.account.SignUpRequest
import app.account.TempEmailRequest
import app.account.UserInfo
import app.account.UserProfile
import app.account.VerificationPurposeRequest
import app.auth.LogInRequest
import app.auth.LogInResponse
import app.model3.AuthToken
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApiCall {
    @FormUrlEncoded
    @POST("https://auth-gateway.example/token/" + "api/v1/token/")
    fun callServiceApi(
        @HeaderMap headerMap: Map<String, String>,
        @Field("client_id") clientId: String,
        @Field("scope") scope: String,
        @Field("grant_type") grantType: String,
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("response_type") responseType: String
    ):
            Observable<AuthToken>

    /**
     * Same request as callServiceApi, but suspending and returning Response, so an HTTP error
     * status shows up in the Response rather than as an Observable error.
     */
    @FormUrlEncoded
    @POST("https://auth-gateway.example/token/" + "api/v1/token/")
    suspend fun callServiceApiCo(
        @HeaderMap headerMap: Map<String, String>,
        @Field("client_id") clientId: String,
        @Field("scope") scope: String,
        @Field("grant_type") grantType: String,
        @Field("username") userName: String,
        @Field("password") password: String,
        @Field("response_type") responseType: String
    ): Response<AuthToken>

    @GET("https://auth-gateway.example/token/" + "api/v1/token/")
    fun callServiceTokenApi(
        @HeaderMap headerMap: Map<String, String>
    ):
            Observable<AuthToken>


    /**
     * signUpAPI PATCHes this user path while updateProfileAPI PUTs it with the same SignUpRequest
     * body, so the HTTP method is the only difference between them.
     */
    @PATCH("user-management/graph-user/" + "{id}")
    fun signUpAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body signUpRequest: SignUpRequest, @Path("id") id: String
    ):
            Observable<UserProfile>

    @POST("user-management/graph-user")
    fun verifyEmailAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body verifyEmailRequest: AccountUpdateRequest?
    ):
            Observable<UserProfile>

    @POST("user-management/graph-user/verification/" + "{id}")
    fun resendVerificationAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body resendVerificationRequest: VerificationPurposeRequest,
        @Path("id") id: String
    ): Observable<ApiResponse>

    /**
     * The three path values are filled in order and URL-encoded, so id u1, code 123456 and useFor
     * email give user-management/graph-user/verification/u1/123456/email.
     */
    @GET("user-management/graph-user/verification/" + "{id}/{verificationCode}" + "/" + "{useFor}")
    fun verifyCodeAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String,
        @Path("verificationCode") code: String,
        @Path("useFor") updateEmail: String
    ): Observable<ApiResponse>

    @PUT("user-management/graph-user/" + "{id}")
    fun updateProfileAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body signUpRequest: SignUpRequest,
        @Path("id") id: String
    ): Observable<UserProfile>

    @PUT("user-management/graph-user/" + "{id}")
    suspend fun updateProfileAPICo(
        @HeaderMap headerMap: Map<String, String>,
        @Body signUpRequest: SignUpRequest,
        @Path("id") id: String
    ): Response<UserProfile>

    /**
     * A PUT with no body; the user id in the path alone selects whose sign-in sessions are
     * revoked.
     */
    @PUT("user-management/graph-user/" + "revokeSignInSessions/" + "{id}")
    fun revokeSessionId(@HeaderMap headerMap: Map<String, String>, @Path("id") id: String):
            Observable<ServerResponse>

    @POST("user-management/graph-user/signInName")
    fun getUserByEmailAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body emailAlreadyExistRequestModel: EmailRequest
    ):
            Observable<UserInfo>

    @POST("user-management/graph-user/resetpassword/" + "{id}")
    fun resetPasswordAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body resetPasswordRequest: PasswordVerificationRequest,
        @Path("id") id: String
    ): Observable<ApiResponse>

    @POST("api/sessions")
    fun loginAPI(
        @HeaderMap headerMap: Map<String, String>,
        @Body logInRequestModel: LogInRequest
    ): Observable<LogInResponse>


    /**
     * getUserById, getUserByIds and getUserByIdCo all GET the same user path; the first emits
     * through an Observable, and the other two are identical suspend versions.
     */
    @GET("user-management/graph-user/" + "{id}")
    fun getUserById(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String,
    ): Observable<UserProfile>


    @GET("user-management/graph-user/" + "{id}")
    suspend fun getUserByIds(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String,
    ): Response<UserProfile>

    @GET("user-management/graph-user/" + "{id}")
    suspend fun getUserByIdCo(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String,
    ): Response<UserProfile>

    /**
     * Shares the PUT path with updateProfileAPI but sends a TempEmailRequest, so the server gets a
     * different body on the same endpoint.
     */
    @PUT("user-management/graph-user/" + "{id}")
    fun updateEmailId(
        @HeaderMap headerMap: Map<String, String>,
        @Body updateEmailRequest: TempEmailRequest,
        @Path("id") id: String
    ):
            Observable<UserProfile>

    /**
     * When code is null, Retrofit leaves the application query parameter out and the request goes
     * to the bare android path.
     */
    @GET("mobile-application-management/mobile-application-version/android")
    fun getVersion(
        @HeaderMap headerMap: Map<String, String>,
        @Query("application") code: String?
    ): Observable<AppVersionResponse>

    @GET("mobile-application-management/mobile-application-version/android")
    suspend fun getVersionCo(
        @HeaderMap headerMap: Map<String, String>,
        @Query("application") code: String?
    ): Response<AppVersionResponse>

    /**
     * softDelete is a nullable query flag; null omits it, and otherwise the URL ends with
     * softDelete=true or softDelete=false.
     */
    @DELETE("user-management/graph-user/" + "{id}")
    fun softDeleteById(
        @HeaderMap headerMap: Map<String, String>,
        @Path("id") id: String,
        @Query("softDelete") softDelete: Boolean?
    ): Observable<ServerResponse>

    /**
     * Unlike the other relative paths in this interface, this one starts with a slash, so it
     * resolves against the base URL's host instead of being appended to the base path.
     */
    @DELETE("/platform/api/v1/mobile/settings/" + "{tenantId}/{mobileDeviceId}")
    fun mobileNotificationDeleteById(
        @HeaderMap headerMap: Map<String, String>,
        @Path("tenantId") tenantId: String,
        @Path("mobileDeviceId") mobileDeviceId: String,
    ): Observable<ServerResponse>

}
