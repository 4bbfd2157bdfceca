/*
 * Runs the control screen for one outlet of a paired product. onCreateView reads the
 * demonstration-mode flag and the arguments, then inflates the binding, builds an OutletViewModel
 * and wires two seek bars and a set of LiveData observers to it. Dragging a bar pauses polling
 * through the view model's polling-done flag. Releasing it sends the setting with sendOutletUpdate
 * in cloud mode or updateFlow otherwise. The observers feed poller records, status packets and
 * pager-level temperature and flow values into the view model, store Wi-Fi availability, show
 * per-product warning dialogs and move the wave view, while onResume reloads the product from the
 * cloud source or the local database.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ble.gcs.PrimeDataPoller
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.WaveControlBinding
import app.db.PairedProductDao
import app.analytics2.DbPreferenceStore
import app.errors.StatusPacket
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.OutletViewModel
import com.dordalor.miraapp.utils.ApplicationController
import app.ble.record.BleRecord
import uk.co.mirashowers.R
import demo.PairedProductCloudSource

/**
 * Companion handlers take the fragment as a parameter and read its private fields directly, so
 * they share state with whichever instance registered the observer.
 */
class ProductControlFragment : BaseFragment() {

    /**
     * Set from the "PRODUCT_MODEL" argument and replaced by loadProduct. Its hostAddress is the
     * key for every stored warning, sharing and Wi-Fi setting of this product.
     */
    private var product: ValveDevice? = null
    /**
     * May be injected through setBleManager before inflation. observeViewModel later replaces it
     * with the BleIOManager singleton, and that value is what observePrimeData passes on.
     */
    private var bleManager: BleIOManager? = null
    /**
     * Read from "OUTLET_NO". It stays 0 when there are no arguments or the key is missing.
     */
    private var outletNo: Int = 0
    private var binding: WaveControlBinding? = null
    private var viewModel: OutletViewModel? = null
    /**
     * Emptied by clearViewCache whenever the view is destroyed.
     */
    val cachedViews: MutableMap<Int, View> = mutableMapOf()
    // "TRUE" when the product is controlled through the cloud, "FALSE" otherwise
    private var cloudFlag: String = "FALSE"
    /**
     * Last progress value pushed to the wave view. Starting at -1 means the first non-zero
     * percentage always differs from it and is applied.
     */
    private var progress = -1

    companion object {
        /**
         * Companion-level, so every instance of this fragment shares these flags. The two
         * acknowledged flags are posted only from the dialogs' yes buttons.
         */
        val flowAcknowledged: MutableLiveData<Boolean> = MutableLiveData()
        val temperatureAcknowledged: MutableLiveData<Boolean> = MutableLiveData()
        /**
         * The alert handlers only ever set these to true. onCreateView resets flowWarningVisible
         * to false, but nothing in this class resets the temperature flag.
         */
        val flowWarningVisible: MutableLiveData<Boolean> = MutableLiveData(false)
        val temperatureWarningVisible: MutableLiveData<Boolean> = MutableLiveData(false)

        /**
         * Hands the record to the view model together with the fragment's current bleManager,
         * which observeViewModel sets before registering this observer.
         */
        private fun observePrimeData(
            viewModel: OutletViewModel,
            fragment: ProductControlFragment,
            record: BleRecord?
        ) {
            // reads the poller's current value rather than the delivered one
            val bleRecordObject = PrimeDataPoller.primeData.value
            viewModel.onDataReceived(bleRecordObject as BleRecord?, fragment.bleManager)
        }

        private fun onStatusChanged(
            viewModel: OutletViewModel,
            fragment: ProductControlFragment,
            status: StatusPacket?
        ) {
            // A null packet is ignored completely: no view-model update and no Wi-Fi write.
            if (status != null) {
                viewModel.onStatusUpdate(status)
                // Only module status 2 marks the product's Wi-Fi as available. Any other status marks it
                // unavailable, in cloud mode too.
                val shouldToggle = status.moduleStatus == 2
                if (shouldToggle) {
                    // In cloud mode a module status of 2 leaves the stored Wi-Fi flag unchanged.
                    if (fragment.cloudFlag != "FALSE") return
                    // Non-cloud mode with status 2 stores Wi-Fi as available for this host
                    // address. The else branch below stores false whatever the mode.
                    val pairedProductDaoObj = PairedProductDao(ApplicationController.context)
                    pairedProductDaoObj.updateWifiAvailable(true, fragment.product!!.hostAddress)
                } else {
                    val pairedProductDaoObj = PairedProductDao(ApplicationController.context)
                    pairedProductDaoObj.updateWifiAvailable(false, fragment.product!!.hostAddress)
                }
            }
        }

        /**
         * Stores the raw value, then builds the label from getTemperatureValue rather than from
         * the argument. The label is therefore whatever the view model derives, followed by the
         * Celsius unit string.
         */
        private fun onTemperatureChanged(viewModel: OutletViewModel, integer: Int?) {
            viewModel.getTemperature().set(integer)
            viewModel.getTemperatureText().set(
                viewModel.getTemperatureValue().toString() + ApplicationController.context!!.getString(
                    R.string.unit_celsius
                )
            )
        }

        private fun onFlowChanged(viewModel: OutletViewModel, integer: Int?) {
            // The ceiling is flowMax + flowMin, not flowMax alone. For example, with min 2 and max
            // 10, an incoming 15 is stored as 12 and an incoming 8 as 8. A null value throws here.
            if (integer!! > viewModel.getFlowMax().get()!!.toInt() + viewModel.getFlowMin().get()!!.toInt()) {
                viewModel.getFlowSetting().set(viewModel.getFlowMax().get()!!.toInt() + viewModel.getFlowMin().get()!!.toInt())
            } else {
                viewModel.getFlowSetting().set(integer)
            }
            // The label uses viewModel.flow, not the clamped value just set.
            viewModel.getFlowText().set(
                viewModel.flow.toString() + " " + ApplicationController.context!!.getString(
                    R.string.lpm
                )
            )
        }

        /**
         * Only an explicit true raises the flag. A false or null never lowers it.
         */
        private fun onFlowAlertChanged(value: Boolean?) {
            if (java.lang.Boolean.TRUE == value) {
                flowWarningVisible.setValue(true)
            }
        }

        private fun onTemperatureAlertChanged(value: Boolean?) {
            if (java.lang.Boolean.TRUE == value) {
                temperatureWarningVisible.setValue(true)
            }
        }

        /**
         * A null value is ignored, and 0 pins the wave at 1 without touching the stored progress.
         * Any other value is applied only when it differs from the last one. For example, 40
         * followed by 40 redraws once, and reaching exactly 100 marks the view model inactive.
         */
        private fun applyTemperatureProgress(
            fragment: ProductControlFragment,
            viewModel: OutletViewModel,
            integer: Int?
        ) {
            if (integer == null) return
            if (integer != 0) {
                val shouldUpdate = integer == null || integer != fragment.progress
                if (shouldUpdate) {
                    fragment.progress = integer!!
                    fragment.binding!!.waveView.setProgress(fragment.progress.toFloat())
                    val progressComplete = fragment.progress == 100
                    if (progressComplete) {
                        viewModel.active.set(false)
                    }
                }
            } else {
                fragment.binding!!.waveView.setProgress(1f)
            }
        }

        /**
         * Shows the max-flow dialog only when changed is true and the "MAX_FLOW_WARNING_"
         * preference for this host is still false. Nothing is shown while the fragment has no
         * activity.
         */
        private fun showFlowWarningDialog(fragment: ProductControlFragment, changed: Boolean) {
            val connectionFlag = DbPreferenceStore.getBoolean(
                ApplicationController.context,
                "MAX_FLOW_WARNING_" + fragment.product!!.hostAddress, false
            )
            if (changed && !connectionFlag) {
                // state of the dialog's checkbox, stored as the warning preference
                var shouldFinish = false
                val activity = fragment.activity
                if (activity != null) {
                    DialogHelper.showCheckBoxAlert(
                        activity,
                        ApplicationController.context!!.getString(R.string.max_flow_title),
                        ApplicationController.context!!.getString(R.string.max_flow_infos),
                        ApplicationController.context!!.getString(R.string.flow_settings),
                        ApplicationController.context!!.getString(R.string.okay),
                        object : DialogHelper.CheckListener {
                            override fun onCheckChanged(id: Boolean?) {
                                // Records the checkbox state. Both buttons persist it through
                                // setFlowWarningDismissed, so ticking it suppresses later dialogs
                                // for this product.
                                shouldFinish = id!!
                            }

                            override fun onYes(s: String) {
                                fragment.setFlowWarningDismissed(shouldFinish)
                                // Only the yes button signals acknowledgement. The no button just
                                // stores the checkbox state.
                                flowAcknowledged.setValue(true)
                            }

                            override fun onNo(s: String) {
                                fragment.setFlowWarningDismissed(shouldFinish)
                            }
                        })
                }
            }
        }

        /**
         * Same flow as showFlowWarningDialog, but for temperature, keyed by
         * "MAX_TEMPERATURE_WARNING_" plus the host address and posting temperatureAcknowledged on
         * yes.
         */
        private fun showTemperatureWarningDialog(fragment: ProductControlFragment, changed: Boolean) {
            val control: Boolean = DbPreferenceStore.getBoolean(
                ApplicationController.context,
                "MAX_TEMPERATURE_WARNING_" + fragment.product!!.hostAddress,
                false
            )
            if (changed && !control) {
                // state of the dialog's checkbox, stored as the warning preference
                var shouldFinish = false
                val activity = fragment.activity
                if (activity != null) {
                    DialogHelper.showCheckBoxAlert(
                        activity,
                        ApplicationController.context!!.getString(R.string.max_temp_title),
                        ApplicationController.context!!.getString(R.string.max_temp_info),
                        ApplicationController.context!!.getString(R.string.temp_settings),
                        ApplicationController.context!!.getString(R.string.okay),
                        object : DialogHelper.CheckListener {
                            override fun onCheckChanged(id: Boolean?) {
                                shouldFinish = id!!
                            }

                            override fun onYes(s: String) {
                                fragment.setTemperatureWarningDismissed(shouldFinish)
                                temperatureAcknowledged.setValue(true)
                            }

                            override fun onNo(s: String) {
                                fragment.setTemperatureWarningDismissed(shouldFinish)
                            }
                        })
                }
            }
        }
    }

    /**
     * Returns null if no product was set. Otherwise it looks the product up again by host address,
     * in the cloud source when cloudFlag is "TRUE" (null if the address is null) or in
     * PairedProductDao otherwise. The lookup result overwrites the field, even when it is null.
     */
    private fun loadProduct(): ValveDevice? {
        if (product != null) {
            product = if (cloudFlag == "TRUE") {
                val pairedProductCloudSourceObj = PairedProductCloudSource(requireContext())
                product!!.hostAddress?.let { pairedProductCloudSourceObj.findByAddress(it) }
            } else {
                val pairedProductDaoObj = PairedProductDao(requireContext())
                pairedProductDaoObj.getProductByAddress(product!!.hostAddress)
            }
        }
        return product
    }

    /**
     * The owner check short-circuits, so product and its info are dereferenced only when the
     * stored "IS_OWNER" preference is true. In that case both must be non-null.
     */
    private fun readArguments() {
        val arg = arguments
        if (arg != null) {
            product = arg.getParcelable("PRODUCT_MODEL")
            if (DbPreferenceStore.getBoolean(
                    ApplicationController.context,
                    "IS_OWNER", false
                ) && !product!!.info!!.isOwner
            ) {
                // Runs when the preferences say the user owns a product whose parcelled info says
                // it is not owned.
                syncDeviceSettings()
            }
            // Read after the owner sync, so syncDeviceSettings never depends on the outlet number.
            outletNo = arg.getInt("OUTLET_NO")
        }
    }

    private fun observeTemperatureWarning(viewModel: OutletViewModel) {
        val fragment = this
        // Bound to viewLifecycleOwner, so the observer is removed with the view. Each emission
        // re-checks the stored preference before any dialog appears.
        viewModel.getTemperatureChanged().observe(viewLifecycleOwner) { changed ->
            showTemperatureWarningDialog(
                fragment,
                changed
            )
        }
    }

    private fun observeFlowWarning(vm: OutletViewModel) {
        val fragment = this
        vm.getFlowChanged().observe(viewLifecycleOwner) { changed ->
            showFlowWarningDialog(
                fragment,
                changed
            )
        }
    }

    /**
     * Re-checks "IS_OWNER" before writing. Device info takes the stored "LOGICAL_NAME" and
     * "DEVICE_ID", falling back to the product's own valve name and device id. Sharing flags come
     * from per-address preferences that default to false.
     */
    private fun syncDeviceSettings() {
        if (DbPreferenceStore.getBoolean(ApplicationController.context, "IS_OWNER", false)) {
            val pairedProductDaoObj = PairedProductDao(ApplicationController.context)
            pairedProductDaoObj.updateDeviceInfo(
                true,
                true,
                product!!.hostAddress,
                DbPreferenceStore.getString(
                    ApplicationController.context, "LOGICAL_NAME",
                    product!!.valveName.toString()
                ),
                DbPreferenceStore.getString(
                    ApplicationController.context, "DEVICE_ID",
                    product!!.info!!.deviceId.toString()
                )
            )
            pairedProductDaoObj.updateSharing(
                DbPreferenceStore.getBoolean(
                    ApplicationController.context,
                    "LOCATION_AVAILABLE_" + product!!.hostAddress, false
                ),
                DbPreferenceStore.getBoolean(
                    ApplicationController.context,
                    "USAGE_AVAILABLE_" + product!!.hostAddress, false
                ), product!!.hostAddress
            )
        }
    }

    /**
     * The view model is created only when product is non-null, yet the rest of this method
     * dereferences it with !!. readArguments must therefore have supplied a product first.
     */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_product_control,
            container, false
        ) as WaveControlBinding?
        val analytics = if (product != null)
            OutletViewModel(
                product!!, outletNo,
                initAnalytics(requireActivity())
            ) else null
        viewModel = analytics
        // Attaches an injected manager before the binding sees the model. Without a prior
        // setBleManager call nothing is attached here.
        bleManager?.let { viewModel!!.attachBle(it) }
        binding!!.waveModel = viewModel
        // Applies the model to the views immediately, so the listeners below start from bound
        // values.
        binding!!.executePendingBindings()
        // Temperature bar. While dragging it updates the temperature and label unless the view
        // model reports isIdleP. Touch down sets polling-done true. Release sets it false, resets
        // the polling counter to 0 and then sends the update.
        binding!!.secondSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!viewModel!!.isIdleP) {
                    viewModel!!.getTemperature().set(progress)
                    viewModel!!.getTemperatureText().set(
                        viewModel!!.getTemperatureValue()
                            .toString() + ApplicationController.context!!.getString(R.string.unit_celsius)
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel!!.getPollingDone().setValue(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel!!.getPollingDone().setValue(false)
                viewModel!!.getPollingCounter().setValue(0)
                if (!viewModel!!.isIdleP) {
                    if (cloudFlag == "TRUE") {
                        viewModel!!.sendOutletUpdate()
                    } else {
                        viewModel!!.updateFlow()
                    }
                }
            }
        })
        // Flow bar. Uses the same max + min ceiling as onFlowChanged, so with min 2 and max 10 a
        // drag to 14 shows 12.
        binding!!.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!viewModel!!.isIdleP) {
                    if (progress > viewModel!!.getFlowMax().get()!!
                            .toInt() + viewModel!!.getFlowMin().get()!!.toInt()
                    ) {
                        viewModel!!.getFlowSetting().set(
                            viewModel!!.getFlowMax().get()!!
                                .toInt() + viewModel!!.getFlowMin().get()!!.toInt()
                        )
                    } else {
                        viewModel!!.getFlowSetting().set(progress)
                    }
                    viewModel!!.getFlowText().set(
                        viewModel!!.flow.toString() +
                            " " + ApplicationController.context!!.getString(
                            R.string.lpm
                        )
                    )
                }
            }

            // Same polling pause and resume as the temperature bar, so both bars block polled
            // values from overwriting the drag.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel!!.getPollingDone().setValue(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel!!.getPollingDone().setValue(false)
                viewModel!!.getPollingCounter().setValue(0)
                if (!viewModel!!.isIdleP) {
                    if (cloudFlag == "TRUE") {
                        viewModel!!.sendOutletUpdate()
                    } else {
                        viewModel!!.updateFlow()
                    }
                }
            }
        })
        // Products whose family value is 1 start the wave at 1, the same value a zero progress
        // maps to.
        if (product!!.familyInfo!!.familyValue == 1) {
            binding!!.waveView.setProgress(1f)
        }
        observeViewModel(viewModel!!)
    }

    /**
     * Only takes effect if called before inflateBinding attaches it to the view model.
     */
    fun setBleManager(bleIOManagerObj: BleIOManager?) {
        this.bleManager = bleIOManagerObj
    }

    fun observeViewModel(viewModel: OutletViewModel) {
        // Replaces any injected manager with the singleton for the application context.
        bleManager = BleIOManager.getInstance(ApplicationController.context)
        val fragment = this
        PrimeDataPoller.primeData.observe(viewLifecycleOwner) { record ->
            observePrimeData(
                viewModel,
                fragment,
                record
            )
        }
        PrimeDataPoller.statusData.observe(viewLifecycleOwner) { status ->
            onStatusChanged(
                viewModel,
                fragment,
                status
            )
        }
        // Warning dialogs are wired before the pager-level value streams, all bound to the view
        // lifecycle.
        observeTemperatureWarning(viewModel)
        observeFlowWarning(viewModel)
        ProductControlPagerFragment.updatedTemperature.observe(viewLifecycleOwner) { integer ->
            onTemperatureChanged(
                viewModel,
                integer
            )
        }
        ProductControlPagerFragment.updatedFlow.observe(viewLifecycleOwner) { integer ->
            onFlowChanged(
                viewModel,
                integer
            )
        }
        // Connection errors raise the flow warning flag and timeout events raise the temperature
        // warning flag.
        viewModel.getConnectionError().observe(viewLifecycleOwner) { value -> onFlowAlertChanged(value) }
        viewModel.getTimeoutEvent().observe(viewLifecycleOwner) { value -> onTemperatureAlertChanged(value) }
        viewModel.getProgressPercent().observe(viewLifecycleOwner) { progress ->
            applyTemperatureProgress(
                fragment,
                viewModel,
                progress
            )
        }
    }

    /**
     * Writes the checkbox state under the same key that showFlowWarningDialog reads. True
     * suppresses future max-flow dialogs for this host address, and false re-enables them.
     */
    fun setFlowWarningDismissed(dismissed: Boolean) {
        if (dismissed) {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_FLOW_WARNING_" + product!!.hostAddress,
                true
            )
        } else {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_FLOW_WARNING_" + product!!.hostAddress,
                false
            )
        }
    }

    /**
     * Called from onDestroyView, so cached views never outlive the view they came from.
     */
    override fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * Temperature counterpart of setFlowWarningDismissed, keyed by "MAX_TEMPERATURE_WARNING_" plus
     * the host address.
     */
    fun setTemperatureWarningDismissed(dismissed: Boolean) {
        if (dismissed) {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_TEMPERATURE_WARNING_" + product!!.hostAddress,
                true
            )
        } else {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_TEMPERATURE_WARNING_" + product!!.hostAddress,
                false
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The demonstration-mode string becomes cloudFlag. This class compares it only against
        // "TRUE" and "FALSE", and a null value throws here.
        cloudFlag = OutletCommands.getDemonstrationMode()!!
        // Must run before inflateBinding, which needs product and outletNo to build the view
        // model.
        readArguments()
        inflateBinding(inflater, container)
        // Clears any flow warning left by an earlier instance, since the flag lives in the
        // companion.
        flowWarningVisible.setValue(false)
        return binding!!.root
    }

    override fun onDestroy() {
        // Dismisses any loader before the base class tears the fragment down.
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown and drops the cached views.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the product on every resume and passes the result to the view model even when
        // loadProduct returns null.
        viewModel!!.setProduct(loadProduct())
    }
}
