/*
 * Lists the user's paired valve products and removes a chosen one, reporting each outcome through
 * LiveData. At construction the demonstration-mode flag picks the list source: the cloud-backed
 * store when it is "TRUE", otherwise the local DAO filtered by the stored user's tenant id.
 * handleConnected starts a removal. A product whose family value is 1 and whose address matches
 * this screen's product gets a BLE delete-key request, and every other product is only removed
 * from the DAO. Outcomes go to connectedProducts when the address matches product and to
 * otherProducts when it differs, while loadingState holds 0 during work and 1 when it ends.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.adapters.ConnectedProductsAdapter
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.callbacks.ItemListener
import demo.PairedProductCloudSource
import app.db.PairedProductDao
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController

class ProductConnectViewModel(
    private val product: ValveDevice,
    isFromSetting: Boolean
) : ViewModel(), ItemListener {
    /**
     * Passed unchanged to the adapter and, negated, to the BLE delete request.
     */
    private val fromSetting: Boolean = isFromSetting
    /**
     * Shared by both callbacks of the delete request. A timeout at 0 or 1 retries, so the sequence
     * 0→1→2 makes two extra attempts and the third timeout gives up.
     */
    private var retryCount: Int = 0
    /**
     * Set once in init. Only the exact string "TRUE" selects the cloud store, in both init and
     * removeProduct.
     */
    private var lastStatus = "FALSE"
    val mismatchFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    val errorFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Starts as null. It is set to 0 when work begins and to 1 when it finishes.
     */
    val loadingState = MutableLiveData<Int>()
    val otherProducts: MutableLiveData<ValveDevice?> = MutableLiveData()
    val connectedProducts: MutableLiveData<ValveDevice?> = MutableLiveData()
    val productUpdates: MutableLiveData<ValveDevice?> = MutableLiveData()
    private lateinit var bleManager: BleIOManager
    private var products: ArrayList<ValveDevice>? = null
    lateinit var adapter: ConnectedProductsAdapter
    private lateinit var bleIOQueue: BleIoQueue

    /**
     * Reads the profile JSON saved under "user_info". Every caller applies !! to the result and to
     * its id, so a missing profile or id throws.
     */
    private fun getUserInfo(): UserProfile? {
        val userDetails = DbPreferenceStore.getString(
            ApplicationController.getAppContext(), "user_info", ""
        )
        val gson = Gson()
        return gson.fromJson(userDetails, UserProfile::class.java)
    }

    /**
     * bleManager and the adapter are set before loading because both loaders write into adapter.
     */
    init {
        bleManager = BleIOManager.getInstance(ApplicationController.getAppContext())!!
        setupAdapter()
        lastStatus = OutletCommands.getDemonstrationMode()!!
        if (lastStatus == "TRUE") loadSavedDevices() else loadLocalDevices()
    }

    private fun loadSavedDevices() {
        val store = PairedProductCloudSource(ApplicationController.getAppContext())
        adapter.replaceProducts(store.getVisibleProducts())
    }

    @Synchronized
    fun loadLocalDevices(){
        if (loadingState.value != null) {
            loadingState.value?.let {
                if (it == 1) {
                    loadingState.postValue(0)
                }
            }
        } else {
            loadingState.postValue(0)
        }
        val productDao = PairedProductDao(ApplicationController.getAppContext())
        adapter.replaceProducts(productDao.getProductsByTenant(getUserInfo()!!.id!!))
        loadingState.postValue(1)
    }


    fun setupAdapter() {
        adapter = ConnectedProductsAdapter(
            ApplicationController.getAppContext(),
            product,
            this,
            fromSetting
        )
        adapter.pendingProducts = products
    }

    /**
     * The result arrives asynchronously in the callback below and depends on the BLE queue for
     * product's address.
     */
    private fun connectProduct(connectedProduct: ValveDevice) {
        if (loadingState.value != null) {
            loadingState.value?.let {
                if (it == 1) {
                    loadingState.postValue(0)
                }
            }
        } else {
            loadingState.postValue(0)
        }

        bleManager = BleIOManager.Companion.getInstance(ApplicationController.getAppContext())!!

        // Throws if the manager has no queue for this address.
        val bleQueue = bleManager.getQueue(product.hostAddress)!!

        bleIOQueue = bleQueue

        BleIoQueueFactory.enqueueDeleteKey(product, bleIOQueue, object : BleCallbacks.PacketCallback{
            override fun onResponse(
                characteristic: BluetoothGattCharacteristic?,
                packet: BlePacket
            ) {
                // On a failed or timed-out packet, the address test is a case-sensitive substring
                // check, unlike the ignore-case equality used on success. Example: "aa:bb" does
                // not contain "AA:BB", so errorFlag is set.
                if (packet.hasError() || packet.isTimeout()) {
                    retryCount = 0
                    if (!connectedProduct.hostAddress!!.contains(product.hostAddress!!)) {
                        errorFlag.postValue(true)
                    } else {
                        val productDao = PairedProductDao(ApplicationController.getAppContext())
                        productDao.removeProduct(connectedProduct.hostAddress)
                        connectedProducts.postValue(connectedProduct)
                    }
                } else {
                    retryCount = 0
                    val productDao = PairedProductDao(ApplicationController.getAppContext())
                    productDao.removeProduct(connectedProduct.hostAddress)
                    if (!connectedProduct.hostAddress.equals(product.hostAddress, ignoreCase = true)) {
                        otherProducts.postValue(connectedProduct)
                        // When the tenant has no products left, the adapter keeps showing its
                        // previous list.
                        if (productDao.getProductsByTenant(getUserInfo()!!.id!!).size > 0) {
                            adapter.replaceProducts(productDao.getProductsByTenant(getUserInfo()!!.id!!))
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        connectedProducts.postValue(connectedProduct)
                    }
                }
                loadingState.postValue(1)
            }

            override fun onTimeout() {
                // Retry up to two more times before reporting the result
                if (retryCount <= 1) {
                    // retryCount is reset whenever an attempt finishes, so failed attempts do not
                    // add up across calls.
                    retryCount++
                    handleConnected(connectedProduct)
                    return
                }
                // The third timeout in a row ends here and reports through mismatchFlag instead of
                // errorFlag.
                retryCount = 0

                if (!connectedProduct.hostAddress!!.contains(product.hostAddress!!)) {
                    mismatchFlag.postValue(true)
                } else {
                    val productDao = PairedProductDao(ApplicationController.getAppContext())
                    productDao.removeProduct(connectedProduct.hostAddress)
                    connectedProducts.postValue(connectedProduct)
                }
                loadingState.postValue(1)
            }
        }, connectedProduct.slotNumber, !fromSetting, product.slotNumber, product.keyCode)
    }

    /**
     * This is the entry point for a removal. familyInfo must be non-null, and a familyValue of 1
     * takes the BLE route while any other value only edits the DAO. The onTimeout retry calls back
     * into this method.
     */
    fun handleConnected(connectedProduct: ValveDevice){
        if (loadingState.value != null) {
            loadingState.value?.let {
                if (it == 1) {
                    loadingState.postValue(0)
                }
            }
        } else {
            loadingState.postValue(0)
        }

        bleManager = BleIOManager.Companion.getInstance(ApplicationController.getAppContext())!!

        // Throws if the manager has no queue for the address, even on the path that never uses
        // BLE.
        val bleQueue = bleManager.getQueue(product.hostAddress)!!

        bleIOQueue = bleQueue

        val res = connectedProduct.familyInfo!!
        if (res.familyValue != 1) {
            routeProduct(connectedProduct)
        } else {
            routeProductOnConnect(connectedProduct)
        }
    }

    /**
     * Deletes the record locally without any BLE traffic. The outcome is routed by ignore-case
     * address equality.
     */
    private fun routeProduct(connectedProduct: ValveDevice) {
        val productDao = PairedProductDao(ApplicationController.getAppContext())
        productDao.removeProduct(connectedProduct.hostAddress)
        if (!connectedProduct.hostAddress.equals(product.hostAddress, ignoreCase = true)) {
            otherProducts.postValue(connectedProduct)
            if (productDao.getProductsByTenant(getUserInfo()!!.id!!).size > 0) {
                adapter.replaceProducts(productDao.getProductsByTenant(getUserInfo()!!.id!!))
                adapter.notifyDataSetChanged()
            }
        } else {
            connectedProducts.postValue(connectedProduct)
        }
        loadingState.postValue(1)
    }

    /**
     * Only a product with the same address (ignoring case) goes through connectProduct. Any other
     * product is removed locally, as in routeProduct.
     */
    private fun routeProductOnConnect(connectedProduct: ValveDevice){
        if(connectedProduct.hostAddress.equals(product.hostAddress, ignoreCase = true)) {
            connectProduct(connectedProduct)
        }else{
            val productDao = PairedProductDao(ApplicationController.getAppContext())
            productDao.removeProduct(connectedProduct.hostAddress)
            if (!connectedProduct.hostAddress.equals(product.hostAddress, ignoreCase = true)) {
                otherProducts.postValue(connectedProduct)
                if (productDao.getProductsByTenant(getUserInfo()!!.id!!).size > 0) {
                    adapter.replaceProducts(productDao.getProductsByTenant(getUserInfo()!!.id!!))
                    adapter.notifyDataSetChanged()
                }
            } else {
                connectedProducts.postValue(connectedProduct)
            }
            loadingState.postValue(1)
        }
    }


    fun removeProduct(connectedProduct: ValveDevice) {
        // This removes from the source selected by lastStatus and reloads that list.
        if (lastStatus == "TRUE") {
            PairedProductCloudSource(ApplicationController.getAppContext()).markDeleted(connectedProduct.hostAddress.toString())
            loadSavedDevices()
        } else {
            PairedProductDao(ApplicationController.getAppContext()).removeProduct(connectedProduct.hostAddress)
            loadLocalDevices()
        }
        // toString on both addresses makes this an exact, case-sensitive comparison.
        if (connectedProduct.hostAddress.toString() == product.hostAddress.toString()
        ) {
            connectedProducts.postValue(connectedProduct)
        } else {
            otherProducts.postValue(connectedProduct)
        }
    }

    /**
     * The adapter receives this view model as its ItemListener, so item events from the list are
     * forwarded here to productUpdates.
     */
    override fun onItem(device: ValveDevice) {
        productUpdates.postValue(device)
    }
}
