/*
 * Shows a device's technical-information list. onCreateView first calls readArguments to pull the
 * product from the arguments, then bindView, which takes the configuration from PlatinumStore,
 * builds a TechnicalInfoViewModel and binds it together with a toolbar model. observeViewModel
 * then relays the view model's LiveData into loader calls, adapter refreshes and this fragment's
 * own signals. A missing product or configuration sets errorSignal, and the view model is then
 * left unbound and unobserved.
 */
package platinum.technicalinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumTechnicalInfoBinding
import app.device.PlatinumConfigurationResponse
import app.firmware.FirmwareAvailability
import app.platinum.PlatinumStore
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class TechnicalInfoFragment : LoaderFragment() {
    private lateinit var toolbarViewModel: ToolbarViewModel
    private var product: ValveDevice? = null
    private lateinit var binding: FragmentPlatinumTechnicalInfoBinding
    /**
     * Set to true by onRefreshFlag whenever the view model's fetchingLiveData emits true.
     */
    private val refreshSignal = MutableLiveData(false)
    /**
     * Public so other code can observe it; onClearFlag sets it when the view model's retryLiveData
     * emits true.
     */
    val clearSignal = MutableLiveData(false)
    /**
     * Set to true when bindView lacks its inputs and when the toolbar's done event fires, whatever
     * value that event carries.
     */
    val errorSignal = MutableLiveData<Boolean>()
    /**
     * Holds the last FirmwareAvailability that had a non-null firmware, set after the analytics
     * call in onFirmwareAvailable.
     */
    private val dialogSignal = MutableLiveData<FirmwareAvailability>()
    val configLiveData = MutableLiveData<PlatinumConfigurationResponse>()


    // 0 shows the loader, 1 dismisses it
    private fun onLoadingStateChanged(@Nullable state: Int?) {
        // Any other value, including null, leaves the loader as it is.
        if (state == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (state == 1) {
            dismissLoader()
        }
    }

    private fun onToolbarClosed(@Nullable aVoid: Boolean?) {
        errorSignal.value = true
    }

    private fun onDataRefreshed(@NonNull model: TechnicalInfoViewModel, @Nullable notify: Boolean?) {
        // Comparing with true treats a null emission as false.
        if (true == notify) {
            // The view model creates its adapter in its constructor, so it is already set by the
            // time this observer runs.
            model.adapter!!.notifyDataSetChanged()
        }
    }

    private fun onRefreshFlag(@Nullable flag: Boolean?) {
        if (true == flag) {
            refreshSignal.value = true
        }
    }

    private fun onFirmwareAvailable(@Nullable model: FirmwareAvailability?) {
        // Availability objects without firmware are ignored, so they log nothing and leave
        // dialogSignal unchanged.
        if (model?.firmware != null) {
            val activity: FragmentActivity = requireActivity()

            AnalyticsLogger.logFirmwareUpdate(initAnalytics(activity), 81)
            dialogSignal.value = model
        }
    }

    private fun onClearFlag(@Nullable flag: Boolean?) {
        if (true == flag) {
            clearSignal.value = true
        }
    }

    fun readArguments() {
        @Nullable val args: Bundle? = arguments
        if (args != null) {
            // If the key is absent, product stays null and bindView then raises errorSignal.
            product =
                    args.getParcelable("PRODUCT_MODEL")
        }
    }

    fun bindView(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_platinum_technical_info, container, false)

        val platformApi: PlatformApiCall = createRetrofit().create(PlatformApiCall::class.java)

        // Either missing input raises errorSignal. The view model below is built only when a
        // product was passed and the configuration has a value.
        val platinum = PlatinumStore.platinumLiveData.value
        if (product == null || platinum == null) errorSignal.value = true
        // Evaluates to null unless both product and platinum are non-null, so presetModel may be
        // bound as null.
        val viewModel = product?.let { p -> platinum?.let { TechnicalInfoViewModel(p, it, platformApi) } }

        toolbarViewModel = ToolbarViewModel()
        // The title comes from the application-wide context rather than the fragment's own
        // context.
        toolbarViewModel.title.set(ApplicationController.context!!.getString(R.string.technical_information))

        binding.deviceModel = toolbarViewModel
        binding.presetModel = viewModel
        binding.executePendingBindings()
        // With no view model there is nothing to observe, so the toolbar done event is not
        // observed either.
        if (viewModel != null) {
            observeViewModel(viewModel)
        }
    }

    fun observeViewModel(@NonNull viewModel: TechnicalInfoViewModel) {

        // Observe the state of screen
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            onLoadingStateChanged(it)
        }

        // Observe the event of toolbar
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) {
            onToolbarClosed(it)
        }

        // Observe list refreshing
        viewModel.progressLiveData.observe(viewLifecycleOwner) {
            onDataRefreshed(viewModel, it)
        }

        // Observe refresh requests
        viewModel.fetchingLiveData.observe(viewLifecycleOwner) {
            onRefreshFlag(it)
        }

        viewModel.navigationLiveData.observe(viewLifecycleOwner) {
            onFirmwareAvailable(it)
        }

        viewModel.retryLiveData.observe(viewLifecycleOwner) {
            onClearFlag(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // This must come first because bindView reads the product that readArguments stores.
        readArguments()
        bindView(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
