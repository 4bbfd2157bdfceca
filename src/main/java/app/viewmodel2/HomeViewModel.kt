/*
 * Each request builds a Retrofit service from the shared ApiProxy or ApiWeatherProxy, subscribes
 * on IoScheduler, delivers on MainScheduler and writes its result into a LiveData field or into
 * PlatinumStore. The service token and version check run as a chain: fetchServiceToken stores the
 * token and only then calls checkAppVersion. Both calls need their service field set first, by
 * initServiceApi and by initUserApi or initialize; otherwise they return without doing anything.
 * Every subscription is added to one CompositeDisposable, which is disposed in onCleared.
 */
package app.viewmodel2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AppVersionResponse
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.model.ApiResponse
import app.model3.AuthToken
import app.network.ErrorHandlingObserver
import app.network.TokenRefreshInterceptor
import app.network.proxy.ApiProxy
import app.network.proxy.ApiWeatherProxy
import app.platinum.PlatinumStore
import app.product.ShowerProduct
import app.product.ValveDevice
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.weather.model.WeatherApiResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.customerDevice.CustomerDeviceApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable

/**
 * Shared by the start and the signed-in screens: fetches the service (anonymous) token and checks
 * the app version against the server, refreshes the sign-in token, and loads the weather card and the
 * customer's Wi-Fi products.
 */
class HomeViewModel(private val activity: Activity) : ViewModel() {

    /** True once the version check finds no newer version, so the start can go on. */
    val versionCheckFailed = MutableLiveData<Boolean>()
    /**
     * Filled from showError in the token and version chain, and from the Rx error callback in
     * loadWifiProducts.
     */
    val errorMessage = MutableLiveData<String?>()
    /**
     * These two fire only when the server's versionCode is above the installed one; forceUpdate
     * picks between them.
     */
    val optionalUpdate = MutableLiveData<AppVersionResponse>()
    val forcedUpdate = MutableLiveData<AppVersionResponse>()
    val weatherData = MutableLiveData<WeatherApiResponse>()
    /** Home's fragments hand it to their toolbar's enabled flag, which shows the weather card: true once the weather is in. */
    val weatherLoading = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()
    /**
     * Both fields are built the same way, from the same ApiProxy retrofit. A null field turns the
     * call that needs it into a no-op.
     */
    private var serviceApi: UserApiCall? = null
    private var userApi: UserApiCall? = null
    private val context: Context get() = activity.applicationContext

    fun initServiceApi() {
        serviceApi = ApiProxy.instance(activity).retrofit.create(UserApiCall::class.java)
    }

    fun initUserApi() {
        userApi = ApiProxy.instance(activity).retrofit.create(UserApiCall::class.java)
    }

    /**
     * Sets only userApi, so fetchServiceToken still needs initServiceApi.
     */
    fun initialize() = initUserApi()

    /** Stores a new service token, then checks the app version when asked to. */
    fun fetchServiceToken(checkVersion: Boolean) {
        // Returns silently when initServiceApi has not run.
        val api = serviceApi ?: return
        disposables.add(
            api.callServiceTokenApi(emptyMap())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribeWith(object : ErrorHandlingObserver<AuthToken>() {
                    override fun handleResponse(responseModel: AuthToken) {
                        // A null accessToken is stored as an empty string.
                        DbPreferenceStore.putString(context, "KEY_SERVICE_TOKEN", responseModel.accessToken.orEmpty())
                        // The time is stored in whole seconds, as a string: 5999 ms becomes "5".
                        DbPreferenceStore.putString(context, "KEY_SERVICE_TOKEN_TIME", (System.currentTimeMillis() / 1000).toString())
                        // The version check starts only after the token has been saved.
                        if (checkVersion) {
                            checkAppVersion()
                        }
                    }

                    override fun showError(error: ApiResponse) {
                        errorMessage.value = error.message
                    }
                })
        )
    }

    private fun checkAppVersion() {
        val api = userApi ?: return
        // The version request sends headers built from the stored auth token, not from the service
        // token saved above.
        val headers = AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(context))
        disposables.add(
            api.getVersion(headers, context.packageName)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribeWith(object : ErrorHandlingObserver<AppVersionResponse>() {
                    override fun handleResponse(responseModel: AppVersionResponse) {
                        when {
                            // Installed 12 and server 12 counts as no newer version, so
                            // versionCheckFailed is set. Server 13 with forceUpdate sets
                            // forcedUpdate; server 13 without it sets optionalUpdate.
                            responseModel.versionCode <= installedVersionCode() -> versionCheckFailed.value = true
                            responseModel.forceUpdate -> forcedUpdate.value = responseModel
                            else -> optionalUpdate.value = responseModel
                        }
                    }

                    override fun showError(error: ApiResponse) {
                        errorMessage.value = error.message
                    }
                })
        )
    }

    /**
     * PackageInfoCompat returns the long version code on newer platforms and the plain versionCode
     * on older ones.
     */
    private fun installedVersionCode(): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** Renews the sign-in token silently and stores it with its expiry. */
    fun createAuthApplication() {
        // A new interceptor is made on each call, and no result comes back to this ViewModel.
        TokenRefreshInterceptor().refreshTokenSilently()
    }

    /** Loads the weather for the last known location, when location may be read. */
    @SuppressLint("MissingPermission")
    fun initLocationClient() {
        // Either fine or coarse permission is enough.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (!granted || manager == null) return
        // Only enabled providers are asked. The newest fix by time wins, and with no fix the
        // weather is not requested and weatherLoading keeps its value.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        // The query is "latitude,longitude", for example "51.5,-0.12".
        fetchWeather("${location.latitude},${location.longitude}")
    }

    private fun fetchWeather(query: String) {
        // Set to false before the request, so the card stays hidden until a success sets it to
        // true; a failure leaves it false.
        weatherLoading.value = false
        val api = ApiWeatherProxy.instance(activity).retrofit.create(DeviceProvisioningApiCall::class.java)
        // The key is the setting app.weather.key (else APP_WEATHER_KEY); none ships with the code.
        val key = System.getProperty("app.weather.key") ?: System.getenv("APP_WEATHER_KEY").orEmpty()
        disposables.add(
            api.getWeatherApi(key, query, "no")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe({
                    weatherData.value = it
                    weatherLoading.value = true
                }, {
                    weatherLoading.value = false
                })
        )
    }

    /**
     * The customer's Wi-Fi products (SKU PLT, UI type 81) in their home at the REST server, for home's list
     * (PlatinumStore outlets two), which is null until they are read.
     */
    fun loadWifiProducts() {
        // Cleared first, so observers see null while loading. With no stored profile the method
        // returns here and the list stays null.
        PlatinumStore.getOutletsTwoLiveData().value = null
        val user = Gson().fromJson(DbPreferenceStore.getString(context, "user_info", ""), UserProfile::class.java) ?: return
        // A new service is created from the shared ApiProxy on each call.
        val api = ApiProxy.instance(activity).retrofit.create(CustomerDeviceApiCall::class.java)
        disposables.add(
            api.getDeviceData(AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(context)), user.id)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe({ customer ->
                    PlatinumStore.getOutletsTwoLiveData().value = customer.customerHome.orEmpty().flatMap { it.devices.orEmpty() }
                        .filter { it.sku == "PLT" }
                        .map { device ->
                            ValveDevice().apply {
                                address = device.deviceId
                                type = ShowerProduct().apply { uiTypeId = 81; productType = 1 }
                                info!!.deviceId = device.deviceId
                                info!!.logicalName = device.logicalName
                                info!!.isWiFiAvailable = true
                                // A null shareUsage counts as not shared.
                                info!!.isUsageShared = device.shareUsage == true
                            }
                        }
                }, { error ->
                    errorMessage.value = error.message
                })
        )
    }

    override fun onCleared() {
        // Disposing stops the pending requests before the ViewModel goes, so their results never
        // reach these LiveData fields; RxJava also disposes anything added to a disposed
        // CompositeDisposable at once.
        disposables.dispose()
        super.onCleared()
    }
}
