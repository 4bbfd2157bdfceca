/*
 * Lists the phones paired with a valve device and removes them over BLE, with a toolbar and a
 * DevicePairingViewModel bound into one layout. Removal starts from a confirmation dialog. Opened
 * from settings, it only raises an error flag on the activity-shared ToggleViewModel and waits for
 * refreshEvent. Otherwise it calls selectPhone or disconnectPhone at once, depending on
 * demonstration mode. selectedPhone carries the confirmed phone to the later refresh and reconnect
 * handlers. Error flags from the pairing model are copied to the shared model and reset to false.
 * Outside settings, BleIOManager status 4 drives a counted reconnect attempt.
 */
package app.duration

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.RecyclerBinding
import app.network2.BleIOManager
import app.phone.ConnectedPhone
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.DevicePairingViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class ConnectedPhonesFragment : BaseFragment() {

    private var toolbarViewModel: ToolbarViewModel? = null
    private var phoneListViewModel: DevicePairingViewModel? = null

    private var productModel: ValveDevice? = null
    /**
     * Starts true, but when a bundle exists Bundle.getBoolean returns false for a missing key, so
     * only a bundle-less start keeps it true.
     */
    private var isFromSettings: Boolean = true

    private var binding: RecyclerBinding? = null
    /**
     * activityViewModels returns the instance scoped to the host activity, so the flags set here
     * are visible to the activity and to other fragments using the same model.
     */
    private val sessionViewModel: ToggleViewModel by activityViewModels()

    /**
     * Set only when the user confirms a deletion; onReconnectRequested and retryPendingSelection
     * read it later, and onReconnectRequested uses !!.
     */
    private var selectedPhone: ConnectedPhone? = null
    /**
     * Counts status-4 notifications since the last reconnect attempt.
     */
    private var retryCount = 0

    val navigateHomeEvent = MutableLiveData<Boolean>(false)
    val detailEvent = MutableLiveData<Boolean>(false)
    val removeSuccessEvent = MutableLiveData<Boolean>()
    val reconnectEvent = MutableLiveData(false)
    val emptyListEvent = MutableLiveData(false)
    val refreshEvent = MutableLiveData(false)

    private fun readArguments() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
            isFromSettings = bundle.getBoolean("IS_NAVIGATE_FROM_SETTING")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        bindLayout(inflater, container)
        observeViewModels()
        return binding!!.root
    }


    fun bindLayout(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connected_phones, container, false)
        phoneListViewModel = productModel?.let { DevicePairingViewModel(it, isFromSettings) }
        toolbarViewModel = ToolbarViewModel().apply {
            setTitle(ApplicationController.context!!.getString(R.string.connected_phones))
        }
        binding!!.apply {
            items = toolbarViewModel
            chart = phoneListViewModel
        }.executePendingBindings()

    }

    fun observeViewModels() {
        phoneListViewModel!!.apply {
            commandState.observe(
                viewLifecycleOwner, this@ConnectedPhonesFragment::handleLoadingState
            )

        }
        toolbarViewModel!!.apply {
            doneEvent.observe(
                viewLifecycleOwner, this@ConnectedPhonesFragment::onDetailFlagChanged
            )
        }
        phoneListViewModel!!.apply {
            phoneEvents.observe(viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::onPhonesUpdated))
            phoneUpdates.observe(viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::confirmDeletePhone))
        }
        refreshEvent.observe(viewLifecycleOwner, this::onReconnectRequested)
        phoneListViewModel!!.currentDeviceEvents.observe(
            viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::onPhoneRemoved)
        )
        phoneListViewModel!!.otherDeviceEvents.observe(
            viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::onPhoneRemovedFromList)
        )

        phoneListViewModel!!.apply {
            errorEvents.observe(viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::handleErrorEvent))
            writeFailedEvents.observe(viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::handleWriteFailedEvent))
            packetErrorEvents.observe(viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::handlePacketErrorEvent))
            deleteErrorEvents.observe(viewLifecycleOwner, Observer(this@ConnectedPhonesFragment::handleDeleteErrorEvent))
        }
        reconnectEvent.observe(
            viewLifecycleOwner, this::retryPendingSelection
        )

        if (!isFromSettings) {
            val ioManager: BleIOManager = BleIOManager.getInstance(context)!!
            ioManager.statusLiveData.observe(viewLifecycleOwner, Observer {
                if (it == 4) {
                    // At 15 or more the loader is dropped, the count is set back to 0 and the user
                    // is offered the way home.
                    if (retryCount >= 15) {
                        dismissLoader()
                        retryCount = 0

                        DialogHelper.showErrorAlert(
                            requireActivity(),
                            resources.getString(R.string.alert_error),
                            resources.getString(R.string.alert_error_desc),
                            object : DialogHelper.AlertListener {
                                override fun onPositive(buttonText: String) {
                                    navigateHomeEvent.postValue(true)
                                }

                                override fun onNegative(buttonText: String) {}
                            })
                    } else {
                        // Only the first status 4 after a reset reconnects. Count 0 calls
                        // reconnect and becomes 1. The next 14 notifications only raise it to 15,
                        // and the one after that shows the error dialog and resets it to 0.
                        if (retryCount == 0) {
                            ioManager.setConnectionAborted(false)
                            ioManager.reconnect(productModel!!, 2)
                        }
                        retryCount += 1
                    }

                }
            })
        }
    }


    /**
     * A flag of 0 shows the loader and 1 dismisses it; null or any other value leaves the loader
     * as it is.
     */
    private fun handleLoadingState(loadingFlag: Int?) {
        when (loadingFlag) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    /**
     * After raising the shared flag, the source is reset to false. LiveData replays its last value
     * to new observers, so a recreated view would otherwise handle the same true again. The three
     * handlers below follow the same pattern.
     */
    private fun handleErrorEvent(isOpened: Boolean) {
        if (isOpened) {
            sessionViewModel.setLoading(true)
            phoneListViewModel!!.errorEvents.postValue(false)
        }
    }

    private fun handleWriteFailedEvent(isOpened: Boolean) {
        if (isOpened) {
            sessionViewModel.setConnected(true)
            phoneListViewModel!!.writeFailedEvents.postValue(false)
        }
    }

    private fun handlePacketErrorEvent(isOpened: Boolean) {
        if (isOpened) {
            sessionViewModel.setDialogVisible(true)
            phoneListViewModel!!.packetErrorEvents.postValue(false)
        }
    }

    private fun handleDeleteErrorEvent(isOpened: Boolean) {
        if (isOpened) {
            sessionViewModel.setRefreshing(true)
            phoneListViewModel!!.deleteErrorEvents.postValue(false)
        }
    }

    /**
     * From settings the done button opens details; otherwise it posts a request to go home.
     */
    private fun onDetailFlagChanged(visible: Boolean) {
        if (visible) {
            if (isFromSettings) detailEvent.setValue(true)
            else navigateHomeEvent.postValue(true)
        }
    }

    /**
     * A null update is ignored; each non-null phone is appended to the list held by phoneManager.
     */
    private fun onPhonesUpdated(newPhone: ConnectedPhone?) {
        newPhone?.let {
            phoneListViewModel!!.phoneManager!!.addPhone(it)
        }
    }

    /**
     * The dialog title is the connected-phone title, a space, the phone's name and a question
     * mark, so a phone named Hall reads as that title, then " Hall?".
     */
    private fun confirmDeletePhone(phone: ConnectedPhone?) {
        phone?.let { selected ->
            val message =
                ApplicationController.context!!.getString(R.string.connected_phone_title) + " " + selected.name + ApplicationController.context!!.getString(R.string.question_mark)
            activity?.let {
                DialogHelper.showConfirmAlert(it,
                    message,
                    resources.getString(R.string.delete_connected_phone_description),
                    null,
                    null,
                    object : DialogHelper.AlertListener {
                        override fun onPositive(buttonText: String) {
                            selectedPhone = selected
                            // From settings nothing is removed here; removal waits for
                            // refreshEvent to become true, which runs onReconnectRequested with
                            // this selectedPhone.
                            if (isFromSettings) {
                                sessionViewModel.setError(true)

                            } else {
                                // OutletCommands.getDemonstrationMode() is compared with the exact string "TRUE".
                                // Any other value, including other casing, takes the disconnect
                                // path.
                                if (OutletCommands.getDemonstrationMode() == "TRUE") {
                                    phoneListViewModel!!.selectPhone(selected)
                                } else {
                                    phoneListViewModel!!.disconnectPhone(selected)
                                }
                            }


                        }

                        override fun onNegative(buttonText: String) {}
                    })
            }

        }
    }

    /**
     * Acts only on true and only when opened from settings. In demonstration mode the phone is
     * selected at once. Otherwise commandState is forced to 0 so the loader shows, and the
     * disconnect follows after a delay.
     */
    private fun onReconnectRequested(flag: Boolean) {
        if (flag && isFromSettings) {
            if (OutletCommands.getDemonstrationMode() == "TRUE") {
                phoneListViewModel!!.selectPhone(selectedPhone!!)

            } else {
                var flag: Int? = null
                // commandState is set to 0 when it is null or 1; when it is already 0 or holds
                // another value, it is left unchanged.
                if (phoneListViewModel!!.commandState.value != null) {
                    flag = phoneListViewModel!!.commandState.value
                    if (flag != null) {
                        if (flag == 1) {
                            phoneListViewModel!!.commandState.setValue(0)
                        }
                    }
                } else {
                    phoneListViewModel!!.commandState.setValue(0)
                }
                // The disconnect runs on the main thread 5000 ms later, after the loader has been
                // shown.
                var delayThread = Handler(Looper.getMainLooper())
                delayThread.postDelayed({
                    phoneListViewModel!!.disconnectPhone(selectedPhone!!)
                }, 5000)
            }
        }
    }

    /**
     * A true reconnectEvent repeats the disconnect for the confirmed phone; with no phone
     * confirmed, it does nothing.
     */
    private fun retryPendingSelection(flag: Boolean) {
        if (flag && selectedPhone != null) {
            phoneListViewModel!!.disconnectPhone(selectedPhone!!)
        }
    }

    /**
     * Handles removal of the phone this device is using: it shows a toast and signals
     * removeSuccessEvent without refreshing the list.
     */
    private fun onPhoneRemoved(phone: ConnectedPhone?) {
        phone?.let {
            showProductToast(
                it.name,
                " " + ApplicationController.context!!.getString(R.string.removed_successfully)
            )
            removeSuccessEvent.setValue(true)
        }
    }

    /**
     * Handles removal of another phone. The list is redrawn, and when it becomes empty
     * emptyListEvent is raised, so deleting the only listed phone leaves an itemCount of 0 and
     * fires it.
     */
    private fun onPhoneRemovedFromList(phone: ConnectedPhone?) {
        phone?.let {
            showProductToast(
                it.name,
                " " + ApplicationController.context!!.getString(R.string.removed_successfully)
            )
            phoneListViewModel!!.phoneManager!!.notifyDataSetChanged()
            if (phoneListViewModel!!.phoneManager!!.itemCount == 0) {
                emptyListEvent.setValue(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
