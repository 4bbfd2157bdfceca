package app.viewmodel2

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.model.ApiResponse
import app.db.PairedProductDao
import app.model2.DeviceRegistration
import app.model2.HomeInfo
import app.network.ErrorHandlingObserver
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.mirashowers.R

/**
 * Names a product that has just been put on Wi-Fi: registers it in the customer's home under its
 * name (inserted when first named, updated from the settings), as the other naming screens register
 * a product, until the home lists it, then stores its name and device id with the paired product
 * and hands on the name it is listed under. The product is looked up by its device id (the name it
 * was provisioned under); the search gives up [TIMEOUT_MS] after [startTime].
 */
class BathroomNameViewModel(
    private val product: ValveDevice,
    private val fromSetting: Boolean,
    private val fromWifi: Boolean,
    private val apiProxy: ApiProxy,
    private val startTime: Long
) : ViewModel() {

    val bathroomName = ObservableField<String>()
    val productName = MutableLiveData("")
    /** 0 while the cloud is asked, 1 when the answer is in. */
    val progressState = MutableLiveData<Int>()
    /** The product is listed without a name. */
    val readyState = MutableLiveData(false)
    /** The product is listed with a name, now in [productName]. */
    val nameLoaded = MutableLiveData(false)
    /** Why the typed name was refused, as the other naming screens say it. */
    val nameError = MutableLiveData<String>()
    /** The product was not listed within [TIMEOUT_MS] of [startTime]. */
    val timedOut = MutableLiveData(false)

    private val disposables = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())

    init {
        // The product comes as the search row found it; the name pairing stored is the one to start from.
        bathroomName.set(PairedProductDao(ApplicationController.context).getProductByAddress(product.hostAddress)?.valveName ?: product.valveName)
        requestDevices()
    }

    private fun requestDevices() {
        progressState.value = 0
        val context = ApplicationController.context
        val user = Gson().fromJson(DbPreferenceStore.getString(context, "user_info", ""), UserProfile::class.java)
        val api = apiProxy.retrofit.create(WifiProvisioningApiCall::class.java)
        val deviceId = product.info?.deviceId.toString()
        val registration = DeviceRegistration().apply {
            this.deviceId = deviceId
            logicalName = bathroomName.get()
            sku = "ACT"
            serialNumber = deviceId.split("-").getOrNull(1)
            keepDeviceData = true
            provisioned = true
            active = true
            operation = if (fromSetting) "Update" else "Insert"
        }
        disposables.add(
            api.addProductNameApi(AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(context)), user?.id.toString(), registration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ErrorHandlingObserver<HomeInfo>() {
                    override fun handleResponse(responseModel: HomeInfo) {
                        val device = responseModel.devices.orEmpty().firstOrNull { it.deviceId == deviceId }
                        if (device == null) {
                            retryOrTimeOut()
                        } else {
                            progressState.value = 1
                            PairedProductDao(context).updateDeviceInfo(true, true, product.hostAddress, device.logicalName.orEmpty(), deviceId)
                            if (device.logicalName.isNullOrEmpty()) {
                                readyState.value = true
                            } else {
                                productName.value = device.logicalName
                                nameLoaded.value = true
                            }
                        }
                    }

                    override fun showError(error: ApiResponse) {
                        retryOrTimeOut()
                    }
                })
        )
    }

    /** "Connect new product": registers the typed name, or refuses a name the other naming screens refuse. */
    fun onConnectNewProduct() {
        if (PairingProductNameViewModel.isValidName(bathroomName.get().orEmpty())) requestDevices()
        else nameError.value = ApplicationController.context!!.getString(R.string.invalid_bathroom_name)
    }

    private fun retryOrTimeOut() {
        if (System.currentTimeMillis() - startTime >= TIMEOUT_MS) {
            progressState.value = 1
            timedOut.value = true
        } else {
            handler.postDelayed({ requestDevices() }, RETRY_MS)
        }
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
        disposables.dispose()
    }

    companion object {
        const val TIMEOUT_MS = 120_000L
        const val RETRY_MS = 5_000L
    }
}
