/*
 * Lets the user confirm a paired product's name and usage sharing, then sends a DeviceRegistration
 * with operation "Update" through the Retrofit WifiProvisioningApiCall, subscribing on the IO
 * scheduler and observing on the main scheduler. The paired record, looked up by the product's
 * host address, sets the starting hasCredentials and isAllowed flags and supplies the logical name
 * and device id. scheduleRetry is the entry point: it loads the profile that addProductName needs,
 * then posts the request after one second on a main-looper handler. That handler also runs the
 * later retry and error posts, so their LiveData writes happen on the main thread. progressState
 * is 0 while a request is pending and 1 once it ends; onCleared cancels pending posts and the
 * in-flight request.
 */
package app.viewmodel2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.base.BaseActivity
import app.db.PairedProductDao
import app.logging.AppLogger
import app.scheduler.MainScheduler
import app.model.ApiResponse
import app.model2.DeviceRegistration
import app.model2.HomeInfo
import app.network.ErrorHandlingObserver
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import app.scheduler.IoScheduler
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductNameViewModel(
    val product: ValveDevice,
    private val activity: Activity,
    val fromSettings: String
) :
    ViewModel() {
    lateinit var profileModel: UserProfile
    val hasCredentials = ObservableBoolean(false)
    val isAllowed = ObservableBoolean(false)
    val isRetrying = ObservableBoolean(false)
    val progressState = MutableLiveData<Int>()
    private val busy = MutableLiveData<Boolean>(false)
    val errorShown = MutableLiveData<Boolean>(false)
    val ready = MutableLiveData<Boolean>(false)
    private var latitude: Double? = 0.0
    private var longitude: Double? = 0.0
    var retryCount = 0
    private val disposables = CompositeDisposable()
    private val retryHandler = Handler(Looper.getMainLooper())

    /**
     * From settings, hasCredentials is false only when the product has Wi-Fi available and the
     * user is its owner, and true otherwise; outside settings it is false. isAllowed copies
     * isUsageShared only from settings. The paired record must exist in every case, since paired!!
     * is read even when fromSettings is not "TRUE".
     */
    init {
        val paired =
            PairedProductDao(ApplicationController.getContext()).getProductByAddress(product.hostAddress)
        if (fromSettings == "TRUE") {
            if (paired!!.info!!.isWiFiAvailable) {
                if (paired!!.info!!.isOwner) {
                    hasCredentials.set(false)
                } else {
                    hasCredentials.set(true)
                }
            } else {
                hasCredentials.set(true)
            }
        } else {
            hasCredentials.set(false)
        }
        if (paired!!.info != null && fromSettings == "TRUE") {
            if (paired!!.info!!.isUsageShared) {
                isAllowed.set(true)
            } else {
                isAllowed.set(false)
            }
        }
    }

    /**
     * Must run before addProductName, which reads the lateinit profileModel.
     */
    fun loadUserInfo() {
        val json =
            DbPreferenceStore.getString(activity, "user_info", "")
        profileModel = Gson().fromJson(json, UserProfile::class.java)
    }

    fun scheduleRetry() {
        loadUserInfo()
        val paired =
            PairedProductDao(ApplicationController.getContext()).getProductByAddress(product.hostAddress)
        // The paired record's device id is read once here and passed on as the ssid argument of
        // the delayed call.
        val connectedNetworkSsid = paired!!.info!!.deviceId.toString()
        progressState.value = 0
        retryHandler.postDelayed({
            retryAddProduct(connectedNetworkSsid, this)
        }, 1000)
    }

    private fun addProductName(ssid: String) {
        // Resets progressState to 0 when it is unset or 1, leaving any other value as it is.
        if (progressState.value != null) {
            if (progressState.value == 1) {
                progressState.value = 0
            }
        } else {
            progressState.value = 0
        }
        // Example: "ABC-123" splits into two parts, so buildRegistration sets serialNumber to
        // "123"; an id with no dash or with several dashes gets no serial number.
        val sections = ssid.split("-".toRegex()).toTypedArray()
        val name = buildRegistration(ssid, sections)
        val userId :String? = profileModel.id
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val mainApi = ApiProxy.getClient(
            BaseActivity(), "backend.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        )
            .retrofit.create(WifiProvisioningApiCall::class.java)
        // doOnSubscribe and doOnTerminate set progressState to 0 and 1 around the call, and the
        // disposable is kept so onCleared can cancel it.
        disposables.add(mainApi.addProductNameApi(AuthHeaders.authHeader(authToken), userId!!, name)
            .subscribeOn(IoScheduler.get())
            .observeOn(MainScheduler.get())
            .doOnSubscribe { showLoading(this, it) }
            .doOnTerminate { hideLoading(this) }
            .subscribeWith(object : ErrorHandlingObserver<HomeInfo>() {
                private fun retrySubmit(v: ProductNameViewModel) {
                    // The retry sends the device id from product.info, the object passed in,
                    // rather than from the paired record used by scheduleRetry.
                    v.addProductName(product.info!!.deviceId.toString())
                }

                private fun showErrorState(v: ProductNameViewModel) {
                    errorShown.value = true
                }

                // Retries once after a short delay, then reports the failure.
                override fun showError(error: ApiResponse) {
                    progressState.value = 1
                    AppLogger.warn("********* error data " + error.message)
                    // Example: the first failure sets retryCount to 1 and resubmits after 5000 ms.
                    // A later failure shows the error at once when fromSettings is anything but
                    // "FALSE", and after 20000 ms when it is "FALSE".
                    if (retryCount < 1) {
                        retryCount = 1
                        retryHandler.postDelayed({
                            retrySubmit(
                                this@ProductNameViewModel
                            )
                        }, 5000)
                    } else if (fromSettings != "FALSE") {
                        errorShown.value = true
                    } else {
                        retryHandler.postDelayed({
                            showErrorState(
                                this@ProductNameViewModel
                            )
                        }, 20000)
                    }
                }

                override fun handleResponse(data: HomeInfo) {
                    progressState.value = 1
                    // errorShown is posted true when any returned device has a deviceId equal to
                    // the submitted ssid; otherwise only progressState changes.
                    data.devices?.forEachIndexed { index, element ->
                        if (element.deviceId == ssid) {
                            AppLogger.warn("********* device data " + element.deviceId)
                            errorShown.value = true
                        }
                    }
                }
            }))
    }

    /**
     * Besides building the request, this stores isRetrying and isAllowed on the local paired
     * record, so each attempt, retries included, writes them again.
     */
    private fun buildRegistration(ssid: String, sections: Array<String>): DeviceRegistration {
        val dao = PairedProductDao(ApplicationController.getContext())
        val paired = dao.getProductByAddress(product.hostAddress)
        val name = DeviceRegistration()
        name.homeLatitude = latitude
        name.homeLongitude = longitude
        name.logicalName = paired!!.info!!.logicalName
            .toString().trim()
        name.deviceId = ssid
        name.sku = "ACT"
        if (sections.size == 2) {
            name.serialNumber = sections[1]
        }
        name.shareUsage = isAllowed.get()
        name.keepDeviceData = true
        name.provisioned = true
        name.active = true
        name.operation = "Update"
        dao.updateSharing(
            isRetrying.get(),
            isAllowed.get(), paired!!.hostAddress
        )
        return name
    }

    fun toggleAllowed() {
        if (isAllowed.get()) {
            isAllowed.set(false)
        } else {
            isAllowed.set(true)
        }
    }

    /**
     * Passing null removes every pending post on retryHandler, so no retry or delayed error runs
     * after the view model is cleared.
     */
    override fun onCleared() {
        retryHandler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onCleared()
    }

    companion object {
        /**
         * The disposable is ignored; only progressState changes.
         */
        private fun showLoading(viewModel: ProductNameViewModel, d: Disposable) {
            viewModel.progressState.value = 0
        }

        private fun hideLoading(viewModel: ProductNameViewModel) {
            viewModel.progressState.value = 1
        }

        private fun retryAddProduct(connectedNetworkSsid: String, viewModel: ProductNameViewModel) {
            viewModel.addProductName(connectedNetworkSsid)
        }
    }
}
