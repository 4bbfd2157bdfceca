/*
 * Builds the list of paired valve devices shown by a list adapter and a grid adapter, and turns
 * item taps into LiveData events for the screen. At construction it reads the demonstration mode
 * flag: in "TRUE" mode it filters products from the cloud source and loads demo products,
 * otherwise it reads the tenant's paired products from the database and merges in the store's
 * second outlets list. Products whose type has uiTypeId 81 are removed from the paired-products
 * table instead of being listed; all others collect in selectedProducts, which both adapters
 * share. Outside demonstration mode the merged list is then synced into the favourites table, and
 * favourites no longer listed are deleted before loaded becomes true.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.adapters.PairedProductGridAdapter
import app.adapters.PairedProductListAdapter
import app.analytics2.DbPreferenceStore
import app.callbacks.ItemEventListener
import demo.PairedProductCloudSource
import app.db.FavouriteProductDao
import app.db.PairedProductDao
import app.logging.AppLogger
import app.network2.BleIOManager
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController

class DeviceListViewModel : ViewModel(), ItemEventListener {

    companion object {

        /**
         * With more products than this, overLimit is raised to 1; when no favourites are stored
         * yet, at most this many new products are flagged during sync.
         */
        private const val MAX_ALLOWED_PRODUCTS = 3

    }


    /**
     * Holds 0 or 1 for data binding, 1 while selectedProducts has more than MAX_ALLOWED_PRODUCTS
     * entries; loadPlatinumDevices only raises it, and removeProduct recomputes it both ways.
     */
    val overLimit: ObservableField<Int> = ObservableField(0)


    /**
     * Both adapters are given this same list, and every add checks contains first, so ValveDevice
     * equality decides what counts as a duplicate.
     */
    val selectedProducts = ArrayList<ValveDevice>()

    /**
     * Holds the mode string read in init; it picks the demo or stored data path, and sync runs
     * only when it is "FALSE".
     */
    private var modeFlag: String = "FALSE"


    val addedProduct = MutableLiveData<ValveDevice>()

    val specialProduct = MutableLiveData<ValveDevice>()

    val firstAction = MutableLiveData(false)

    val secondAction = MutableLiveData(false)

    val loaded = MutableLiveData(false)

    /**
     * Becomes false in demo mode, for family value 1, or when the device is already bonded over
     * BLE.
     */
    val canAdd = MutableLiveData<Boolean>()

    val selectedDevice = MutableLiveData<ValveDevice>()

    /**
     * Only ever set to true here, when the list becomes empty; nothing in this class resets it.
     */
    val empty = MutableLiveData<Boolean>()

    val adapter = PairedProductListAdapter(this)

    val listAdapter = PairedProductGridAdapter(this)


    init {

        overLimit.set(0)

        // The !! throws if no demonstration mode has been stored.
        modeFlag = OutletCommands.getDemonstrationMode()!!


        // In "TRUE" mode only filterProducts and the demo's Wi-Fi products run here. The adapters stay
        // empty until loadPlatinumDevices is called.
        if (modeFlag.equals("TRUE")) {

            val cloudSource = PairedProductCloudSource(ApplicationController.getAppContext())

            val cloudProducts = cloudSource.getVisibleProducts()

            filterProducts(cloudProducts)

            PlatinumStore.loadDemoProducts()


        } else {

            // Load Saved products from database
            loadStoredDevices()

        }


        // A placeholder device with a null address, so observers get a non-null value before any
        // item is chosen.
        val deviceAddress = ValveDevice()

        deviceAddress.setAddress(null)

        selectedDevice.value = deviceAddress

    }


    private fun addSelected(product: ValveDevice) {

        if (!selectedProducts.contains(product)) {

            selectedProducts.add(product)
        }

    }

    /**
     * For each product it stamps the user id as tenantId, then inserts products missing from the
     * tenant's favourites and renames those already stored. Example: with no favourites yet and
     * five new products, the first three get flag true and all five are inserted.
     */
    private fun syncProducts(platinumDeviceList: ArrayList<ValveDevice>) {

        val favouriteProductDao = FavouriteProductDao(ApplicationController.getAppContext())

        var flaggedCount = 0



        // Read once before the loop, so products inserted below don't count; the flagging depends
        // only on the starting state.
        val favouriteProductList =
            favouriteProductDao.getFavouriteProducts(loadUserInfo()!!.id!!)


        for (product in platinumDeviceList) {
            product.tenantId = loadUserInfo()!!.id


            // Queried again for every product, so it reflects the inserts made earlier in this
            // loop.
            val productsForTenant =
                favouriteProductDao.getProductsForTenant(loadUserInfo()!!.id!!)


            if (!productsForTenant.contains(product)) {


                // Only the first products are flagged when no favourites exist yet
                if (favouriteProductList.size == 0 && flaggedCount < MAX_ALLOWED_PRODUCTS) {
                    product.setFlag(true)

                    flaggedCount++
                }



                favouriteProductDao.insertProduct(product)

            } else {
                val showerProduct = product.typeValue
                // Type 81 devices are renamed to their Wi-Fi logical name, others to their valve
                // name; one not named yet is left as stored.
                val productName = if (showerProduct
                        ?.uiTypeId == 81
                ) product.info?.logicalName else product.valveName
                productName?.let { favouriteProductDao.renameProduct(it, product.hostAddress) }
            }


        }

        // Cleanup stored products

        cleanupStoredProducts()

        // This is the only place loaded turns true, and sync never runs in demo mode, so there it
        // stays false.
        loaded.setValue(true)
    }

    /**
     * Parses the "user_info" preference JSON with a new Gson on each call; every caller applies !!
     * to the result and to its id.
     */
    private fun loadUserInfo(): UserProfile? {


        val userInfo = DbPreferenceStore.getString(
            ApplicationController.getAppContext(),
            "user_info",
            ""
        )


        return Gson().fromJson(userInfo, UserProfile::class.java)


    }

    /**
     * Deletes, by host address, each of the user's favourites that is not in selectedProducts;
     * with an empty list it deletes them all.
     */
    private fun cleanupStoredProducts() {

        val favouriteDao = FavouriteProductDao(ApplicationController.getAppContext())

        val favouriteProducts = favouriteDao.getFavouriteProducts(
            loadUserInfo()!!.id!!
        )

        for (product in favouriteProducts) {
            if (selectedProducts.size == 0 || !selectedProducts.contains(product)) {

                favouriteDao.deleteProduct(
                    product
                        .hostAddress
                )
            }
        }

    }


    private fun filterProducts(products: ArrayList<ValveDevice>) {

        for (product in products) {

            // Type 81 products are deleted from the paired-products table by host address and
            // never join the list.
            if (product.typeValue != null && product.typeValue!!.uiTypeId == 81) {

                val pairedProductDao = PairedProductDao(ApplicationController.getAppContext())

                pairedProductDao.removeProduct(product.hostAddress)

            } else {
                addSelected(product)
            }
        }


    }

    /**
     * Reads the tenant's paired products, filters them, then merges the store's list; contains
     * checks keep repeated calls from duplicating entries.
     */
    fun loadStoredDevices() {

        val pairedProductDao = PairedProductDao(ApplicationController.getAppContext())

        val products = pairedProductDao.getProductsByTenant(loadUserInfo()!!.id!!)


        filterProducts(products)

        loadPlatinumDevices()

    }

    /**
     * Demo mode reads the store's first outlets list, whose value must already be set because of
     * !!; otherwise the second list is read and a null or empty one is only logged.
     */
    fun loadPlatinumDevices() {

        if (modeFlag.equals("TRUE")) {

            if (!PlatinumStore.getOutletsOneLiveData()
                    .value!!.isNullOrEmpty()
            ) {

                for (product in PlatinumStore.getOutletsOneLiveData()
                        .value!!) {

                    if (!selectedProducts.contains(product)) {

                        selectedProducts.add(product)
                    }

                }
            }
        } else {

            if (PlatinumStore.getOutletsTwoLiveData()
                    .value.isNullOrEmpty()
            ) {
                AppLogger.warn("platinumDeviceList empty")
            } else {

                for (product in PlatinumStore.getOutletsTwoLiveData()
                        .value!!) {

                    if (!selectedProducts.contains(product)) {
                        selectedProducts.add(product)

                    }
                }
            }
        }


        if (selectedProducts.size > MAX_ALLOWED_PRODUCTS) {
            overLimit.set(1)
        }



        if (selectedProducts.size == 0) {
            empty.setValue(true)
        } else {
            adapter.setItems(selectedProducts)

            listAdapter.setItems(selectedProducts)


            // Sync runs only for the non-demo path and only when the list is non-empty.
            if (modeFlag.equals("FALSE")) {
                syncProducts(selectedProducts)
            }


        }


    }

    /**
     * Type 81 devices go to specialProduct; any other device goes to addedProduct, and canAdd is
     * worked out for it. Example: a family value 1 device gets canAdd false without any BLE check.
     */
    override fun onItemAdded(data: ValveDevice) {
        var product = data!!

        if (product.typeValue!!.uiTypeId == 81) {
            specialProduct.value = product
        } else {
            addedProduct.value = product

            if ((modeFlag.equals("TRUE")) || (product.familyInfo != null && product.familyInfo!!.familyValue == 1)) {
                canAdd.setValue(false)
            } else {

                // The !! requires a BleIOManager instance and a non-null bonded result.
                val isBonded =
                    BleIOManager.getInstance(ApplicationController.getAppContext())?.isBonded(product)!!

                canAdd.value = !isBonded
            }
        }



    }

    /**
     * Only publishes the device; it is taken off the list through removeProduct.
     */
    override fun onItemRemoved(data: ValveDevice) {

        selectedDevice.value = data


    }

    /**
     * Removes the product, refreshes both adapters and recomputes overLimit. Example: going from 4
     * products to 3 sets it back to 0. A null or absent product removes nothing, but the adapters
     * are still refreshed.
     */
    fun removeProduct(product: ValveDevice?) {

        selectedProducts.remove(product)
        adapter.setItems(selectedProducts)
        listAdapter.setItems(selectedProducts)
        overLimit.set(if (selectedProducts.size > MAX_ALLOWED_PRODUCTS) 1 else 0)
        if (selectedProducts.size == 0) {
            empty.setValue(true)
        }


    }

    fun showAction() {


        // True only when modeFlag is exactly "FALSE".
        val isFriend = !(!modeFlag.equals("FALSE"))

        if (isFriend) {

            firstAction.value = true
        } else {
            secondAction.value = true

        }

    }


}
