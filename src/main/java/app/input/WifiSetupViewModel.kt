/*
 * Provisions a valve device with home Wi-Fi credentials over BLE and exposes the UI state for that
 * flow. On construction it restores the user profile and the saved home network record from the
 * preference store, and prefills the password when the stored SSID matches. submitPassword
 * validates the input, then starts a fixed chain after a delay: writeSsid, then writeTenantId,
 * then writePassword. Each step gets the BLE queue again and retries through a shared counter.
 * Only a successful password write persists the SSID and password and sets ssidSaved; a lost
 * connection or used-up retries sets failed.
 */
package app.input

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.GcsCommands
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.network.NetworkUtils
import app.network2.BleIOManager
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import io.reactivex.disposables.CompositeDisposable
import uk.co.mirashowers.R

class WifiSetupViewModel(private val product: ValveDevice, private val wifiName: String) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * Saved home network record; its description is used as the SSID written to the device and
     * compared with HOME_NETWORK_SSID.
     */
    private val homeNetwork: ObservableField<ErrorInfo?> = ObservableField<ErrorInfo?>()
    /**
     * Shared by all three write steps; each step's success resets it to 0, so every step gets its
     * own budget of attempts.
     */
    private var retryCount = 0
    lateinit var profileModel: UserProfile
    private lateinit var bleConnectionManager: BleIOManager
    private var bleConnection: BleIoQueue? = null
    private val busy = MutableLiveData<Boolean>(false)
    val dialogShown = MutableLiveData<Boolean>(false)
    val ssidSaved = MutableLiveData<Boolean>(false)
    private val connecting = MutableLiveData<Boolean>(false)
    val passwordVisible = MutableLiveData<Boolean>(true)
    /**
     * Only ever set to 0 or 1 here. Each step sets it to 1 on failure and resets it to 0 before
     * sending, and a successful password write also sets it to 1.
     */
    val errorCode = MutableLiveData<Int>()
    val connected = MutableLiveData<Boolean>(false)
    val wifiPassword = ObservableField<String>("")
    val showRetry = MutableLiveData<Boolean>(false)
    val showSuccess = MutableLiveData<Boolean>(false)
    val ssidText = ObservableField<String?>()
    /**
     * Starts true and is cleared in init when wifiName is the "please join a network" prompt or no
     * home network description is stored.
     */
    val networkMissing = ObservableField(true)
    val showPasswordError = MutableLiveData<Boolean>(false)
    val showerIcon = ObservableField<Int?>()
    val passwordValid = ObservableBoolean(false)
    val ssidEmpty = ObservableBoolean(false)
    val failed = MutableLiveData<Boolean>(false)

    /**
     * loadProfile must run first because writeTenantId later reads profileModel.id.
     */
    init {
        // init data model
        loadProfile()
        // update Home SSID information
        homeNetwork.set(
            Gson().fromJson<ErrorInfo?>(
                DbPreferenceStore.getString(
                    ApplicationController.getContext(), "home_network_detail", ""
                ), ErrorInfo::class.java
            )
        )
        // Compares against the localized prompt string, so the placeholder text shown when no
        // network is joined is never treated as a real network.
        if (wifiName == ApplicationController.getContext()!!.getString(R.string.please_join_a_network_to_continue)) {
            networkMissing.set(false)
        }
        if (homeNetwork.get() != null) {
            if (homeNetwork.get()!!.description != null) {

                // Prefills only if the stored SSID equals the home network description and
                // networkMissing is still true. In that case the user can submit without retyping,
                // and passwordValid is set directly.
                if (homeNetwork.get()!!.description == DbPreferenceStore.getString(
                        ApplicationController.getContext(), "HOME_NETWORK_SSID", ""
                    ) && networkMissing.get() == true
                ) {
                    wifiPassword.set(
                        DbPreferenceStore.getString(
                            ApplicationController.getContext(), "HOME_NETWORK_PWD", ""
                        )
                    )
                    passwordValid.set(true)
                }
            } else {
                networkMissing.set(false)
            }

        } else {
            networkMissing.set(false)
        }

        // Runs even when networkMissing was cleared, so the label always shows the name passed in.
        ssidText.set(wifiName)
        busy.value = false
        updateShowerIcon()

    }

    private fun loadProfile() {
        val userInfo: String? =
            DbPreferenceStore.getString(ApplicationController.getContext(), "user_info", "")
        profileModel = Gson().fromJson(userInfo, UserProfile::class.java)
    }

    private fun retryPassword() {
        // writePassword increments the counter before sending. Counts 1 to 5 therefore retry, and
        // a failure at count 6 stops: six attempts in all, each 2 seconds apart. Unlike the other
        // retries, this path leaves errorCode unchanged.
        if (retryCount <= 5) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ writePassword() }, 2000)
        } else
            failed.value = true
    }

    private fun retrySsid() {
        // Same budget of six attempts as the password step, retried after 1 second; on exhaustion
        // it sets errorCode to 1 and failed together.
        if (retryCount <= 5) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ writeSsid() }, 1000)
        } else {
            AppLogger.verbose("packet: command fail to writeSSID timeout else")
            errorCode.value = 1
            failed.value = true
        }
    }

    private fun retryTenantId() {
        if (retryCount <= 5) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ writeTenantId() }, 1000)
        } else {
            AppLogger.verbose("packet: command fail to writeTenantID timeout else")
            errorCode.value = 1
            failed.value = true
        }
    }

    /**
     * The icon depends only on product.outletIndex, which is read once here at construction.
     */
    private fun updateShowerIcon() {
        // single or dual shower icon, by outlet count
        if (this.product.outletIndex == 1) {
            showerIcon.set(R.drawable.platinum_name_single_shower)

        } else {
            showerIcon.set(R.drawable.platinum_name_dual_shower)
        }
    }


    @SuppressLint("MissingPermission")
    private fun writePassword() {
        retryCount += 1
        // The manager and queue are looked up again on every attempt. Each try therefore checks
        // the current connection for product.hostAddress rather than a queue held from an earlier
        // attempt.
        bleConnectionManager = BleIOManager.getInstance(ApplicationController.getContext())!!
        bleConnection = bleConnectionManager.getQueue(product.hostAddress)
        // A missing queue or a disconnected device ends the flow at once without using a retry.
        if (bleConnection == null || !bleConnectionManager.isDeviceConnected(product.hostAddress)) {
            AppLogger.verbose("packet: command fail to writePassword ")
            errorCode.value = 1
            failed.value = true

        } else {
            // Resets a 1 or null to 0 before sending, so a failure flag from an earlier attempt is
            // cleared while this one is in flight.
            if (errorCode.value != null) {
                if (errorCode.value == 1) {
                    errorCode.value = 0
                }
            } else {
                errorCode.value = 0
            }

            // The password is trimmed both for the packet and for the stored copy, so the two
            // values always match.
            GcsCommands.queueWritePassword(product,
                bleConnection!!,
                object : BleCallbacks.PacketCallback {
                    // Both a queue timeout and a reply flagged as timeout or error go through the
                    // same retry path.
                    override fun onTimeout() {
                        AppLogger.verbose("packet: timeout password")
                        retryPassword()
                    }

                    override fun onData(
                        characteristic: BluetoothGattCharacteristic?, packet: BlePacket
                    ) {
                        AppLogger.verbose("196 Re: onData writePassword" + packet.data.contentToString())
                        if (packet.isTimeout || packet.isError) {
                            AppLogger.verbose("packet: timeout password success fail")
                            retryPassword()
                        } else {
                            AppLogger.verbose("packet: writePassword" + packet.isError)
                            DbPreferenceStore.putString(
                                ApplicationController.getContext()!!,
                                "HOME_NETWORK_PWD",
                                wifiPassword.get().toString().trim()
                            )
                            // The SSID is stored only alongside a confirmed password. This is what
                            // lets init prefill the password on a later visit to the same network.
                            DbPreferenceStore.putString(
                                ApplicationController.getContext()!!,
                                "HOME_NETWORK_SSID",
                                homeNetwork.get()!!.description!!.toString()
                            )
                            errorCode.value = 1
                            ssidSaved.value = true
                        }
                    }
                },
                (wifiPassword.get().toString().trim())
            )
        }
    }

    @SuppressLint("MissingPermission")
    private fun writeSsid() {
        retryCount += 1
        bleConnectionManager = BleIOManager.getInstance(ApplicationController.getContext())!!
        bleConnection = bleConnectionManager.getQueue(product.hostAddress)
        if (bleConnection == null || !bleConnectionManager.isDeviceConnected(product.hostAddress)) {
            AppLogger.verbose("packet: command fail to writeSSID ")
            errorCode.value = 1
            failed.value = true
        } else {
            if (errorCode.value != null) {
                if (errorCode.value == 1) {
                    errorCode.value = 0
                }
            } else {
                errorCode.value = 0
            }

            // The SSID is sent to the device as the home network record's description.
            GcsCommands.queueWriteValveNameExt(product,
                bleConnection!!,
                object : BleCallbacks.PacketCallback {
                    override fun onTimeout() {
                        AppLogger.verbose("packet: writeSSID timeout")
                        retrySsid()
                    }

                    override fun onData(
                        characteristic: BluetoothGattCharacteristic?, packet: BlePacket
                    ) {
                        AppLogger.verbose("196 Re: onData writeSSID" + packet.data.contentToString())
                        if (packet.isTimeout || packet.isError) {
                            AppLogger.verbose("packet: writeSSID success error")
                            retrySsid()
                        } else {
                            AppLogger.verbose("packet: writeSSID" + packet.isError)
                            // Resetting before the next step gives writeTenantId a full budget of
                            // attempts.
                            retryCount = 0
                            val handler = Handler(Looper.getMainLooper())
                            // Waits 1 second before the tenant step, as the retries do.
                            handler.postDelayed({ writeTenantId() }, 1000)
                        }
                    }
                },
                (homeNetwork.get()!!.description!!)
            )
        }
    }

    @SuppressLint("MissingPermission")
    private fun writeTenantId() {
        retryCount += 1
        bleConnectionManager = BleIOManager.getInstance(ApplicationController.getContext())!!
        bleConnection = bleConnectionManager.getQueue(product.hostAddress)
        if (bleConnection == null || !bleConnectionManager.isDeviceConnected(product.hostAddress)) {
            AppLogger.verbose("packet: command fail to writeTenantID ")
            errorCode.value = 1
            failed.value = true
        } else {
            if (errorCode.value != null) {
                if (errorCode.value == 1) {
                    errorCode.value = 0
                }
            } else {
                errorCode.value = 0
            }

            // Sends profileModel.id loaded in init. A successful reply here is what starts the
            // password step.
            GcsCommands.queueWriteTenantId(product,
                bleConnection!!,
                object : BleCallbacks.PacketCallback {
                    override fun onTimeout() {
                        AppLogger.verbose("packet: timeout tenant")
                        retryTenantId()
                    }

                    override fun onData(
                        characteristic: BluetoothGattCharacteristic?, packet: BlePacket
                    ) {
                        AppLogger.verbose("196 Re: onData writeTenantID" + packet.data.contentToString())
                        if (packet.isTimeout || packet.isError) {
                            AppLogger.verbose("packet: command fail to writeTenantID ")
                            retryTenantId()
                        } else {
                            AppLogger.verbose("packet: writeTenantID" + packet.isError)
                            retryCount = 0
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({ writePassword() }, 1000)
                        }
                    }
                },
                (profileModel.id)
            )
        }
    }


    // UI interactions
    fun showDialog() {
        dialogShown.value = true
    }

    fun togglePasswordVisibility() {
        // The value starts as true, so it is non-null unless set to null elsewhere.
        passwordVisible.value = passwordVisible.value!!.not()
    }

    fun submitPassword() {
        // Each submission restarts the budget of attempts for the first step.
        retryCount = 0
        // The trim drops spaces and control characters, so a password of only whitespace is
        // rejected and nothing is sent.
        if (wifiPassword.get()!!.trim { it <= ' ' }.isEmpty()) {
            ssidEmpty.set(true)
            return
        }
        // Needs both phone connectivity and a stored SSID; otherwise it shows the password error
        // instead of writing.
        if (NetworkUtils.isConnected(ApplicationController.getContext()!!) &&
            homeNetwork.get()?.description != null
        ) {
            if (errorCode.value != null) {
                if (errorCode.value == 1) {
                    errorCode.value = 0
                }
            } else {
                errorCode.value = 0
            }


            val handler = Handler(Looper.getMainLooper())
            // The chain starts 2 seconds after submission; writeSsid then drives the later steps
            // through its callbacks.
            handler.postDelayed({ writeSsid() }, 2000)
        } else {
            showPasswordError.value = true
        }
    }

    /**
     * Matches the data-binding text-change signature; only s is used.
     */
    fun onPasswordTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Typing clears the empty-password error raised by submitPassword.
        ssidEmpty.set(false)
        // The stored value is already trimmed, so passwordValid is true exactly when some
        // non-whitespace character was entered.
        wifiPassword.set(s.toString().trim { it <= ' ' })
        if (wifiPassword.get() == null || !wifiPassword.get().toString().trim().isNotEmpty()) {
            passwordValid.set(false)

        } else {

            passwordValid.set(true)
        }
    }

    fun triggerSuccess() {
        showSuccess.value = true
    }

    /**
     * Releases the disposable container when the ViewModel is destroyed.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
    }


}
