/*
 * Shows the settings screen for one ValveDevice, which is read from the "PRODUCT_MODEL" argument.
 * onCreateView has to run three steps in order: load the arguments, inflate the binding and create
 * the view models, then observe. ProductSettingsViewModel is created only when a device was found,
 * and observeViewModels dereferences it with !!. Companion-object handlers turn that view model's
 * LiveData into the fragment's own events (close, navigation, detail, connection state, progress,
 * reconnect), which callers read through the get* properties. Two other effects come from the same
 * handlers: they show and dismiss the loader, and they set loading on the activity-scoped
 * ToggleViewModel.
 */
package app.duration

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.dordalor.miraapp.utils.ApplicationController
import app.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.databinding.ViewsBinding
import app.model3.OutletSummary
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ProductSettingsViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class ProductSettingsFragment : BaseFragment() {
    private var settingsViewModel: ToolbarViewModel? = null
    private var productModel: ValveDevice? = null
    private var binding: ViewsBinding? = null
    private var productViewModel: ProductSettingsViewModel? = null
    /**
     * Scoped to the host activity, so any other fragment of that activity that asks for
     * ToggleViewModel gets this same instance.
     */
    private val viewModel: ToggleViewModel by activityViewModels()

    private val closeEvent = MutableLiveData<Boolean>()
    private val navigationEvent = MutableLiveData<OutletSummary>()
    private val detailEvent = MutableLiveData<OutletSummary>()
    /**
     * Starts at 0. It only changes when a non-family-1 device passes the state check in
     * onStatusChecked, which copies state 1 or 2 into it.
     */
    private val connectionStateEvent = MutableLiveData(0)
    private val progressEvent = MutableLiveData(false)
    private val reconnectEvent = MutableLiveData<Boolean>()


    val getCloseEvent: MutableLiveData<Boolean> get() = closeEvent
    val getReconnectEvent: MutableLiveData<Boolean> get() = reconnectEvent
    val getProgressEvent: MutableLiveData<Boolean> get() = progressEvent
    val getNavigationEvent: MutableLiveData<OutletSummary> get() = navigationEvent
    val getDetailEvent: MutableLiveData<OutletSummary> get() = detailEvent
    val getConnectionStateEvent: MutableLiveData<Int> get() = connectionStateEvent

    /**
     * On API 33 and later the typed lookup is used. Earlier versions use the untyped call with a
     * safe cast, so a parcelable of another type leaves productModel null.
     */
    private fun loadArguments() {
        arguments?.apply {
            productModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable("PRODUCT_MODEL", ValveDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable<Parcelable>("PRODUCT_MODEL") as? ValveDevice
            }
        }
    }

    /**
     * The inflater must be non-null. productViewModel stays null when productModel is null, and
     * observeViewModels then throws.
     */
    fun bindViews(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_product_setting,
            container,
            false
        )
        productViewModel = productModel?.let { ProductSettingsViewModel(it) }
        settingsViewModel = ToolbarViewModel(true)
        settingsViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.settings))
        binding!!.items = settingsViewModel
        binding!!.data = productViewModel
        binding!!.executePendingBindings()
    }

    /**
     * Four sources feed navigationEvent: detailsLiveData, menuLiveData (with an analytics log),
     * selectedLiveData (behind a connection check) and itemsLiveData. extrasLiveData feeds
     * detailEvent instead.
     */
    fun observeViewModels() {
        settingsViewModel!!.helpEvent.observe(viewLifecycleOwner) { value ->
            onReconnectChanged(this@ProductSettingsFragment, value)
        }
        settingsViewModel!!.doneEvent.observe(viewLifecycleOwner) { value ->
            onProgressChanged(this@ProductSettingsFragment, value)
        }
        productViewModel!!.loadingLiveData.observe(viewLifecycleOwner) { value ->
            onLoadingChanged(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.errorLiveData.observe(viewLifecycleOwner) { value ->
            onErrorChanged(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.toggleLiveData.observe(viewLifecycleOwner) { value ->
            onCloseChanged(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.menuLiveData.observe(viewLifecycleOwner) { value ->
            onAnalyticsEvent(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.extrasLiveData.observe(viewLifecycleOwner) { value ->
            onDetailEvent(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.selectedLiveData.observe(viewLifecycleOwner) { value ->
            onStatusChecked(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.itemsLiveData.observe(viewLifecycleOwner) { value ->
            onBackEvent(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.detailsLiveData.observe(viewLifecycleOwner) { value ->
            onResultChanged(
                this@ProductSettingsFragment,
                value
            )
        }
        productViewModel!!.progressLiveData.observe(viewLifecycleOwner) { value ->
            onConnectionStateChanged(
                this@ProductSettingsFragment,
                value
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        loadArguments()
        bindViews(inflater, container)
        observeViewModels()
        return binding!!.root
    }

    /**
     * Dismissing the loader here keeps a loader shown for progress state 0 from outliving the
     * fragment.
     */
    override fun onDestroy() {
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Writing false back to helpEvent means one true gives one reconnect event; the echoed
         * false is ignored.
         */
        private fun onReconnectChanged(fragment: ProductSettingsFragment, value: Boolean?) {
            if (true == value) {
                fragment.reconnectEvent.value = true

                fragment.settingsViewModel!!.helpEvent.value = false
            }
        }

        private fun onResultChanged(
            fragment: ProductSettingsFragment,
            model: OutletSummary?
        ) {
            if (model != null) {
                fragment.navigationEvent.value = model
            }
        }


        private fun onConnectionStateChanged(
            fragment: ProductSettingsFragment,
            state: Int?
        ) {
            // State 0 shows the please-wait loader and state 1 dismisses it. Null and every other
            // value are ignored.
            if (state == 0) {
                fragment.showLoader(fragment.getString(R.string.please_wait))
            } else if (state == 1) {
                fragment.dismissLoader()
            }
        }

        private fun onProgressChanged(fragment: ProductSettingsFragment, value: Boolean?) {
            if (true == value) {
                fragment.progressEvent.value = true
            }
        }

        private fun onCloseChanged(fragment: ProductSettingsFragment, value: Boolean?) {
            if (true == value) {
                fragment.closeEvent.value = true
            }
        }

        /**
         * Only true is forwarded. A false value never calls setLoading(false), so the shared
         * loading flag is never cleared from here.
         */
        private fun onLoadingChanged(fragment: ProductSettingsFragment, value: Boolean?) {
            if (true == value) {
                fragment.viewModel.setLoading(true)
            }
        }

        /**
         * An error is handled like loading: it sets loading to true on the shared ToggleViewModel.
         */
        private fun onErrorChanged(fragment: ProductSettingsFragment, value: Boolean?) {
            if (true == value) {
                fragment.viewModel.setLoading(true)
            }
        }

        private fun onAnalyticsEvent(
            fragment: ProductSettingsFragment, outletSummary: OutletSummary?
        ) {
            if (outletSummary != null) {
                // The safe-call chain ends in !!, so a missing productModel, typeValue or uiTypeId
                // throws before the log and the navigation.
                AnalyticsLogger.logTdfSetting(
                    fragment.initAnalytics(fragment.requireActivity()),
                    fragment.productModel?.typeValue?.uiTypeId!!
                )
                fragment.navigationEvent.value = outletSummary
            }
        }

        private fun onDetailEvent(
            fragment: ProductSettingsFragment,
            value: OutletSummary?
        ) {
            if (value != null) {
                fragment.detailEvent.value = value
            }
        }

        private fun onStatusChecked(
            fragment: ProductSettingsFragment,
            outletSummary: OutletSummary?
        ) {
            if (outletSummary != null) {
                // Devices whose familyValue is 1 skip the check and navigate at once. Any other
                // device needs stateLiveData to be 1 or 2. For example, with state 0 the
                // not-connected message is shown and the method returns without navigating. With
                // state 2, connectionStateEvent becomes 2 and then navigationEvent is set.
                if (fragment.productModel!!.familyInfo!!.familyValue != 1) {
                    if (fragment.productViewModel!!.stateLiveData.value != 1 &&
                        fragment.productViewModel!!.stateLiveData.value != 2
                    ) {
                        fragment.showMessage(fragment.resources.getString(R.string.ui_not_connected))
                        return
                    } else {
                        fragment.connectionStateEvent.value =
                            fragment.productViewModel!!.stateLiveData.value
                    }
                }
                fragment.navigationEvent.value = outletSummary
            }
        }

        private fun onBackEvent(fragment: ProductSettingsFragment, value: OutletSummary?) {
            if (value != null) {
                fragment.navigationEvent.value = value
            }
        }
    }
}
