/*
 * Runs the water-flow step of commissioning over BLE. At construction it takes the BLE queue for
 * the product's host address and picks an illustration from the product's UI type id. Each
 * flow-check method then queues a commissioning-state write and reports the result through the
 * LiveData flags. Both methods share retryCount and loadState: loadState is set to 0 when a write
 * starts and to 1 once a packet or the last timeout ends it. A timeout calls the same method
 * again, so each retry queues a new write.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.GcsCommands
import app.logging.AppLogger
import app.network2.BleIOManager
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * WaterFlowCommissioningViewModel sends the commissioning
 * flow check commands to the product over BLE.
 *
 * The image shown on the Commissioning screen is
 * chosen from the UI type id of the product.
 */
class WaterFlowCommissioningViewModel(private val product: ValveDevice) : ViewModel() {

    /**
     * Fetched once in init, so every flow check in this view model writes through the same queue.
     */
    private val bleIOQueue: BleIoQueue
    val imageResId = ObservableField<Int>()
    val instructionText = ObservableField<String>(ApplicationController.getContext()!!.getString(R.string.once_you_see_water_flowing_from_the_nselected_outlet_press_the_flashing_icon_non_the_user_interface_or_tap_below_to_ncontinue))
    /**
     * Shared by both flow checks, so timeouts from either method count toward the same limit.
     */
    private var retryCount = 0

    val failureVisible = MutableLiveData(false)

    val retryExhausted = MutableLiveData(false)
    val successVisible = MutableLiveData<Boolean>()

    val doneVisible = MutableLiveData(false)
    val loadState = MutableLiveData<Int>()

    init {

        // The !! throws a NullPointerException during construction if there is no manager or no
        // queue for this host address.
        bleIOQueue = BleIOManager.getInstance(ApplicationController.getContext())?.getQueue(product.hostAddress)!!

        val deviceVariant = product.typeValue
        AppLogger.verbose("Product uiTypeID: " + deviceVariant?.uiTypeId)

        // With no type value, imageResId stays unset and no illustration is chosen.
        if (deviceVariant != null) {
            selectDrawable(deviceVariant.uiTypeId)
        }
    }


    /**
     * Shows the Flowing Water illustration
     * that matches the UI type id of the product.
     *
     * @param deviceVariant UI type id of the product
     */
    private fun selectDrawable(deviceVariant: Int) {

        // A UI type id not listed here leaves imageResId unchanged.
        when(deviceVariant) {
            63->{
                // Only type 63 also looks at outletIndex: 1 gives the single-outlet image, and any
                // other index gives the dual-outlet image.
                if(product.outletIndex == 1) {
                    imageResId.set(R.drawable.single_outlet_water_flowing_commissioning)
                }else {
                    imageResId.set(R.drawable.dual_outlet_water_flowing_commissioning)
                }

            }
            73->{
                imageResId.set(R.drawable.mode_ng_single_shower_lp)

            }

            74->{
                imageResId.set(R.drawable.mode_ng_dual_shower_lp)

            }

            75->{
                imageResId.set(R.drawable.mode_ng_single_bath_ng)

            }

            76->{
                imageResId.set(R.drawable.mode_ng_shower_bath_ng)
            }
        }

    }


    /**
     * Sends the extended commissioning flow check
     * over BLE. On success the commissioning
     * polling is stopped.
     */
    fun startFlowCheckExtended(){

        // Moves the state to 0 only if it is unset or 1. postValue is asynchronous, so value may
        // still show the old state right after this call.
        if (loadState.value != null) {
            if (loadState.value == 1) {

                loadState.postValue(0)

            }
        } else {
            loadState.postValue(0)

        }

        GcsCommands.queueWriteCommissioningState(product,bleIOQueue, object : BleCallbacks.PacketCallback {
            override fun onTimeout() {

                // Starting from 0, the count goes 0, 1, 2. That allows two retries after the first
                // timeout, three attempts in all, before retryExhausted is raised.
                if (retryCount <= 1) {
                    retryCount++
                    startFlowCheckExtended()
                } else {
                    retryExhausted.postValue(true)
                    loadState.postValue(1)

                }
            }

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {

                // Polling stops only on a good packet. An error or timeout packet shows the
                // failure state and leaves the poller running.
                if (!packet.isError() && !packet.isTimeout()) {

                    CommissioningPoller.stopPolling()
                    successVisible.postValue(true)

                }else {
                    failureVisible.postValue(true)
                }

                // Set on success and on failure alike, so the loading state always ends once any
                // packet arrives.
                loadState.postValue(1)

            }
        }, 5)
    }

    /**
     * Sends a Flow Check command over BLE
     * and reports whether it succeeded.
     */
    fun startFlowCheck(){

        if (loadState.value != null) {
                   if (loadState.value == 1) {

                       loadState.postValue(0)

                   }
               } else {
                   loadState.postValue(0)

               }

        GcsCommands.queueWriteCommissioningState(product,bleIOQueue, object : BleCallbacks.PacketCallback {
            override fun onTimeout() {

                if (retryCount <= 1) {
                    retryCount++
                    startFlowCheck()
                } else {
                    retryExhausted.postValue(true)
                    loadState.postValue(1)

                }
            }

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError() && !packet.isTimeout()) {
                    // Unlike the extended check, success here only shows the done state and does
                    // not stop the poller.
                    doneVisible.postValue(true)
                }else {
                    failureVisible.postValue(true)
                }

                loadState.postValue(1)

            }
        }, 3)

    }

}
