/*
 * Removes a paired valve product from the user's account through a remote API, with an optional
 * factory reset sent first. factoryReset sends the reset request and then hands over to
 * removeProduct when the reset succeeds or fails with any message other than one specific error.
 * removeProduct sends the delete request, and RemoveProductObserver then clears local pairing and
 * favourite records. The UI follows the loadingState, errorMessage, removedProduct and
 * selectedProduct LiveData values. Both entry points check connectivity first and otherwise post
 * the network error string.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.base.BaseActivity
import app.db.FavouriteProductDao
import app.db.PairedProductDao
import app.logging.AppLogger
import app.model.ApiResponse
import app.model2.DeviceInfo
import app.model2.HomeInfo
import app.model2.UserProfile as StoredDeviceInfo
import app.model3.Device
import app.network.ErrorHandlingObserver
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import app.wifi.FactoryResetRequest
import app.wifi.FactoryResetResponse
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.network.NetworkUtils
import app.account.UserProfile
import uk.co.mirashowers.R

class ProductResetViewModel : ViewModel() {

    // 0 shows the loading indicator, 1 hides it
    val loadingState = MutableLiveData<Int>(2)
    /**
     * Starts empty and receives either the server's error message or the network error string; a
     * successful flow never writes it.
     */
    val errorMessage = MutableLiveData<String>("")
    /**
     * Seeded in init with a placeholder whose address is null; after a successful removal it is
     * set to the removed product.
     */
    val selectedProduct = MutableLiveData<ValveDevice>()
    /**
     * Written only by RemoveProductObserver.handleResponse, so a change here means the delete call
     * succeeded.
     */
    val removedProduct = MutableLiveData<ValveDevice>()

    /**
     * Holds both the reset and the remove subscriptions so onCleared can clear them and no
     * callback writes LiveData afterwards.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    init {
        selectedProduct.value = ValveDevice().apply {
            this.address = null
        }
    }

    /**
     * keepDeviceData takes removeHistory unchanged, and every request built here carries operation
     * "Delete".
     */
    private fun buildRemoveRequest(removeHistory: Boolean, deviceModel: Device): DeviceInfo {
        return DeviceInfo().apply {
            deviceId = deviceModel.deviceId
            logicalName = deviceModel.logicalName
            sku = (deviceModel.sku).toString()
            keepDeviceData = removeHistory
            operation = "Delete"
        }
    }

    /**
     * tenantId comes from the stored user's id first, then from the stored device info's tenantId;
     * if neither parses to an object, return@apply leaves tenantId at whatever FactoryResetRequest
     * sets by default. Requires product.info to be non-null.
     */
    private fun buildFactoryResetRequest(skuId: String, product: ValveDevice): FactoryResetRequest {
        return FactoryResetRequest().apply {
            deviceId = product.info!!.deviceId
            sku = skuId
            val user =
                Gson().fromJson(
                    DbPreferenceStore.getString(
                        ApplicationController.context!!,
                        "user_info",
                        ""
                    ), UserProfile::class.java
                )
            tenantId = if (user != null) {
                user.id.toString()
            } else {
                // Without stored user or device info the request goes out without a tenant id
                val storedDevice = Gson()
                    .fromJson(
                        DbPreferenceStore.getString(
                            ApplicationController.context!!,
                            "device_info",
                            ""
                        ), StoredDeviceInfo::class.java
                    ) ?: return@apply
                storedDevice.tenantId.toString()
            }
        }
    }

    /**
     * Precondition: selectedProduct.info must be non-null because of the !! calls. For example, if
     * typeValue is null, uiTypeId?.equals 81 is false, so sku is "ACT" and the standard faucet
     * reset endpoint is used.
     */
    fun factoryReset(removeHistory: Boolean, selectedProduct: ValveDevice) {
        if (NetworkUtils.isOnline(ApplicationController.context!!)) {
            loadingState.value = 0
            val device = Device().apply {
                logicalName = selectedProduct.info!!.logicalName
                deviceId = selectedProduct.info!!.deviceId
                // UI type 81 belongs to the Platinum product line
                sku = if (selectedProduct.typeValue?.uiTypeId == 81) {
                    "PLT"
                } else "ACT"
            }
            // The sku passed here is the same "PLT" or "ACT" value chosen above, so the reset
            // request and the endpoint choice agree.
            val request = buildFactoryResetRequest(device.sku.toString(), selectedProduct)

            val token = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            // The lazy delegate is local, so each factoryReset call builds its own API client on
            // first access, which happens at the next statement.
            val _proxyApi by lazy {
                ApiProxy.buildApi(
                    BaseActivity(),
                    "api.app.example",
                    "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
                ).build().create(WifiProvisioningApiCall::class.java)
            }
            val apiCall = _proxyApi.callFaucetFactoryResetApi(
                AuthHeaders.buildHeader(token),
                request
            )
            // uiTypeId 81 picks the platinum endpoint. Any other value, or a null typeValue, keeps
            // the standard call built just above.
            val fApiCall =
                if (selectedProduct.typeValue?.uiTypeId == 81) _proxyApi.callFaucetFactoryResetPlatinumApi(
                    AuthHeaders.buildHeader(
                        token
                    ), request
                ) else apiCall


            // The request runs on the IO scheduler, and the results come back on the main
            // scheduler so the observers can assign LiveData.value directly.
            compositeDisposable.add(fApiCall
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .doOnSubscribe { disposable ->
                    showLoadingForReset(
                        disposable
                    )
                }.subscribeWith(object : ErrorHandlingObserver<FactoryResetResponse>() {
                    override fun showError(error: ApiResponse) {
                        // Only this exact message stops the flow and surfaces the error; any other
                        // failure still goes on to remove the product, so a failed reset never
                        // blocks removal. The loading indicator is hidden on this path.
                        if (error.message == "OTA in progress.") {
                            loadingState.value = 1
                            errorMessage.value = error.message.toString()
                        } else {
                            loadingState.value = 1
                            removeProduct(removeHistory, selectedProduct)
                        }

                    }

                    // A successful reset goes straight on to removal and leaves loadingState at 0,
                    // because removeProduct sets it to 0 again right away.
                    override fun handleResponse(responseModel: FactoryResetResponse) {
                        removeProduct(removeHistory, selectedProduct)
                    }
                })
            )
        } else {
            loadingState.value = 1
            errorMessage.value = ApplicationController.context!!.getString(R.string.network_error_message)
        }
    }

    /**
     * Builds a Delete request for the product and posts it with a user id. Success and failure are
     * handled by RemoveProductObserver. Requires selectedProduct.info to be non-null.
     */
    fun removeProduct(removeHistory: Boolean, selectedProduct: ValveDevice) {
        if (NetworkUtils.isOnline(ApplicationController.context!!)) {
            loadingState.value = 0
            val token = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val _proxyApi by lazy {
                ApiProxy.buildApi(
                    BaseActivity(),
                    "api.app.example",
                    "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
                ).build().create(WifiProvisioningApiCall::class.java)
            }
            var removeProduct = DeviceInfo()
            val device = Device().apply {
                logicalName = selectedProduct.info!!.logicalName
                sku = if (selectedProduct.typeValue?.uiTypeId == 81) {
                    "PLT"
                } else "ACT"
                deviceId = selectedProduct.info!!.deviceId
            }
            // The DeviceInfo created above is replaced here, so only this built request is sent.
            removeProduct = buildRemoveRequest(removeHistory, device)
            // Resolved in the same order as tenantId in buildFactoryResetRequest, but it stays an
            // empty string when neither the user nor the device info can be read.
            var userId = ""
            val user =
                Gson().fromJson(
                    DbPreferenceStore.getString(
                        ApplicationController.context!!,
                        "user_info",
                        ""
                    ), UserProfile::class.java
                )
            if (user != null) {
                userId = user.id.toString()
            } else {
                val storedDevice = Gson()
                    .fromJson(
                        DbPreferenceStore.getString(
                            ApplicationController.context!!,
                            "device_info",
                            ""
                        ), StoredDeviceInfo::class.java
                    )
                if (storedDevice != null) {
                    userId = storedDevice.tenantId.toString()
                }
            }
            // The user id goes as a separate argument beside the request body, which carries the
            // device id, logical name and sku.
            val apiCall = _proxyApi.removeProductApi(
                AuthHeaders.buildHeader(token),
                userId,
                removeProduct
            )
            compositeDisposable.add(apiCall
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .doOnSubscribe { disposable ->
                    showLoadingForRemove(
                        disposable
                    )
                }
                .subscribeWith(RemoveProductObserver(selectedProduct, this))
            )

        } else {
            loadingState.value = 1
            errorMessage.value = ApplicationController.context!!.getString(R.string.network_error_message)
        }
    }

    /**
     * Runs in doOnSubscribe, so the indicator shows again at subscription time; the disposable
     * argument is not read.
     */
    private fun showLoadingForReset(disposable: Disposable) {
        loadingState.value = 0
    }

    /**
     * Same as showLoadingForReset, but for the remove call's subscription.
     */
    private fun showLoadingForRemove(disposable: Disposable) {
        loadingState.value = 0
    }

    /**
     * Holds the product and its owning ViewModel so that the callbacks can update local storage
     * and the ViewModel's LiveData once removal finishes.
     */
    class RemoveProductObserver(
        private val selectedProduct: ValveDevice,
        private val viewModel: ProductResetViewModel
    ) : ErrorHandlingObserver<HomeInfo>() {
        /**
         * Any remove failure hides the indicator and shows the server message. No local records
         * are changed, so the product stays paired locally.
         */
        override fun showError(error: ApiResponse) {
            viewModel.loadingState.value = 1
            viewModel.errorMessage.value = error.message.toString()

        }

        override fun handleResponse(responseModel: HomeInfo) {
            // Here typeValue must be non-null, unlike the null-tolerant checks earlier. Only
            // non-platinum products have their local pairing and sharing flags cleared by host
            // address.
            if (selectedProduct.typeValue!!.uiTypeId != 81) {
                val pairingDao = PairedProductDao(ApplicationController.context)
                AppLogger.instance.warn("***********Updating in DB")
                pairingDao.updateDeviceInfo(false, false, selectedProduct.hostAddress, "", "")
                pairingDao.updateSharing(false, false, selectedProduct.hostAddress)
            }
            // Favourites are deleted for every product type, including platinum.
            val favoriteDao = FavouriteProductDao(ApplicationController.context)
            favoriteDao.deleteProduct(selectedProduct.hostAddress)

            // removedProduct is posted before the indicator is hidden, then selectedProduct is
            // set, so observers see the removal first.
            viewModel.removedProduct.value = selectedProduct
            viewModel.loadingState.value = 1
            viewModel.selectedProduct.value = selectedProduct
        }

    }


}
