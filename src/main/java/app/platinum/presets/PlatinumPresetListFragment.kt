package app.platinum.presets

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumPresetListBinding
import app.logging.AppLogger
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import app.api.ApiErrorModel
import app.decoration.GridSpacingDecoration
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import app.network.NetworkUtils
import uk.co.mirashowers.R

class PlatinumPresetListFragment : LoaderFragment(){

    private lateinit var platformApiCall: PlatformApiCall
    private lateinit var deviceApiCall: DeviceProvisioningApiCall

    val presetDetailEvent = MutableLiveData<Bundle>()
    val presetCreateEvent = MutableLiveData<Bundle>()
    val closeEvent = MutableLiveData<Boolean>()
    val refreshEvent = MutableLiveData<Boolean>()
    val selectedPresetIdEvent = MutableLiveData<String>()
    val gridInitialized = MutableLiveData<Boolean>(false)

    private lateinit var deviceId: String
    private lateinit var selectedProduct: ValveDevice

    private var viewModel: PlatinumPresetListViewModel? = null
    private lateinit var binding: FragmentPlatinumPresetListBinding
    private lateinit var toolbarWithBackViewModel: ToolbarViewModel

    /**
     * Checks if a Platinum product is currently running (valve active).
     * If running, displays a warning popup and returns true.
     * Used to prevent the delete action while the product is active.
     */
    private fun isPlatinumRunningAndWarn(): Boolean {
        // The !! throws if the store has no valve state yet.
        val state = PlatinumStore.valveStateStoreLiveData.value!!
        return if (PlatinumStore.isValveActive(state)) {
            showProductRunningNotice()
            true
        } else false
    }

    /**
     * Executes preset sync depending on:
     * - Local mode flag set — triggers local preset API call.
     * - Internet available — triggers remote preset retrieval.
     * If no relevant conditions, performs no network sync.
     */
    private fun checkConnectionAndSync() {
        // The flag is compared as the exact text "TRUE". Local mode wins and skips the
        // connectivity check.
        if(OutletCommands.getDemonstrationMode() == "TRUE"){
            viewModel?.loadSavedPresets()
        } else {
            // When offline and not in local mode, no request is made and no message is shown.
            if (NetworkUtils.isConnected(requireActivity())) {
                viewModel?.callGetPresetApi()
            }
        }
    }

    /**
     * Creates the PlatinumPresetListFragment UI:
     * - Inflates the layout and retrieves arguments.
     * - Initializes API calls and binds views.
     * - Sets up toolbar, observers, and triggers initial preset sync.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters. initBinding needs the API clients and deviceId, and setupToolbar needs
        // binding and viewModel. The observers are attached before checkConnectionAndSync starts
        // the first request.
        super.onCreateView(inflater, container, savedInstanceState)
        deviceApiCall = createRetrofit().create(DeviceProvisioningApiCall::class.java)
        platformApiCall = createRetrofit().create(PlatformApiCall::class.java)
        // The !! throws if the caller did not put DEVICE_ID in the arguments, so the fragment
        // cannot start without it.
        deviceId = arguments?.getString("DEVICE_ID")!!
        selectedProduct = arguments?.getParcelable("PRODUCT_MODEL")!!
        initBinding(inflater, container)
        setupToolbar()
        observeSelectedPreset()
        observeLoading()
        observeMessages()
        observeActions()
        observePresetList()
        observeRefresh()
        observeSelectedPresetId()
        checkConnectionAndSync()
        return binding.root
    }

    /**
     * Shows confirmation popup for preset deletion:
     * - Executes preset deletion API call if connected or displays error popup if offline.
     */
    private fun confirmDeletePreset() {
        // If the fragment is detached, no dialog is shown.
        val activity = activity ?: return
        DialogHelper.showConfirmAlert(
            activity,
            ApplicationController.context!!.getString(R.string.are_you_sure_you_want_to_delete_this_preset),
            ApplicationController.context!!.getString(R.string.all_your_information_for_this_preset_will_be_lost),
            ApplicationController.context!!.getString(R.string.yes_delete_preset),
            ApplicationController.context!!.getString(R.string.no),
            object : DialogHelper.AlertListener {
                override fun onNegative(message: String) {
                    AppLogger.i("Cancel")
                }

                override fun onPositive(message: String) {
                    // Connectivity is checked when the user confirms, not when the dialog opens.
                    if (NetworkUtils.isConnected(requireActivity())) {
                        viewModel?.callDeletePreset()
                    } else {
                        showInternetError()
                    }
                }
            }
        )
    }

    /**
     * Observes and reacts to user action messages:
     * - Handles "back", "create_preset", and "delete" actions.
     * - Checks if product is running before create/delete.
     * - Launches creation screen or confirms deletion accordingly.
     */
    private fun observeActions() {
        viewModel?.messageData?.observe(viewLifecycleOwner) { action ->
            when (action) {
                "back" -> {
                    requireActivity().onBackPressed()
                }

                "create_preset" -> {
                    val state = PlatinumStore.valveStateStoreLiveData.value!!
                    // Unlike "delete", this uses the popup with an empty listener. Both block the
                    // action while the valve is active.
                    return@observe if (PlatinumStore.isValveActive(state)) showProductRunningWithCallback() else {
                        // This mutates the fragment's own arguments Bundle and emits that same
                        // object. If arguments is null, the event carries null.
                        arguments?.putSerializable("PRESET_LIST", viewModel?.presetResponseData?.value)
                        presetCreateEvent.value = arguments
                    }
                }

                "delete" -> {
                    if(isPlatinumRunningAndWarn()){
                        return@observe
                    }
                    confirmDeletePreset()
                }
            }
        }
    }

    /**
     * Observes the presetResponseData LiveData and triggers UI update when new presets are received.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun observePresetList() {
        viewModel?.presetResponseData?.observe(viewLifecycleOwner) { presetResponse ->
            updatePresetGrid(presetResponse)
        }
    }

    /**
     * Configures or refreshes the preset grid display:
     * - If a refresh is requested, updates data without recreating layout.
     * - Otherwise adds decorations, sets 2‑column layout, and notifies the adapter.
     */
    private fun updatePresetGrid(presetResponseModel: PlatinumPresetResponse?) {
        // A refresh only re-notifies the adapter. The else path adds a new item decoration and
        // layout manager on every non-refresh delivery.
        if (refreshEvent.value == true) {
            viewModel?.presetSync?.notifyDataSetChanged()
            // postValue delivers false later to the refreshEvent observer, which ignores false, so
            // this reset does not start another sync.
            refreshEvent.postValue(false)
        } else {
            val spacing = resources.getDimensionPixelSize(R.dimen.dp_12)
            // The column count of 2 must match the GridLayoutManager span count below so spacing
            // is computed for the right column.
            val itemDecoration = GridSpacingDecoration(spacing, spacing, 2)
            binding.recyclerView.addItemDecoration(itemDecoration)

            val gridLayoutManager = GridLayoutManager(requireContext(), 2)
            binding.recyclerView.layoutManager = gridLayoutManager

            viewModel?.presetSync?.notifyDataSetChanged()
        }

        // This is set after either branch, so it reads true once any preset response has reached
        // the grid.
        gridInitialized.value = true
    }


    /**
     * Observes preset selection events:
     * - Finds the preset by ID and sets it as selected.
     */
    private fun observeSelectedPresetId() {
        selectedPresetIdEvent.observe(viewLifecycleOwner) { presetId ->
            selectPresetById(presetId)
        }
    }

    private fun selectPresetById(presetId: String) {
        // An empty id is ignored. If no preset matches, null is stored and navigateToPresetDetail
        // does nothing.
        if (presetId.isNotEmpty()) {
            val preset = viewModel?.presetResponseData?.value?.presets
                ?.firstOrNull { it?.presetId == presetId }

            viewModel?.selectedPresetData?.value = preset
        }
    }


    /**
     * Observes selected preset data:
     * - Navigates to the preset detail screen when a preset is chosen.
     * Bundle includes current preset, full list, and device ID.
     */
    private fun observeSelectedPreset() {
        viewModel?.selectedPresetData?.observe(viewLifecycleOwner) { selectedPresetModel ->
            navigateToPresetDetail(selectedPresetModel)
        }
    }

    private fun navigateToPresetDetail(selectedPresetModel: PltPresetsDetail?) {
        selectedPresetModel?.let { model ->
            arguments?.apply {
                putSerializable("PRESET_LIST", viewModel?.presetResponseData?.value)
                putSerializable("PRESET_MODEL", model)
                putString("DEVICE_ID", deviceId)
            }
            presetDetailEvent.value = arguments
        }
    }

    /**
     * Observes refresh requests:
     * - Triggers a preset sync request only when refresh is true.
     */
    private fun observeRefresh() {
        refreshEvent.observe(viewLifecycleOwner) {
            onRefreshRequested(it)
        }
    }

    private fun onRefreshRequested(isRefresh: Boolean) {
        if (isRefresh) {
            checkConnectionAndSync()
        }
    }

    /**
     * Observes toolbar & deletion events:
     * - Forwards the toolbar help event as a close event.
     * - Goes back on toolbar back.
     * - Shows toast and resets flag after preset removal.
     */
    private fun observeToolbarEvents() {
        toolbarWithBackViewModel.helpEvent.observe(viewLifecycleOwner) { isHelpRequested ->
            onToolbarFlag(isHelpRequested)
        }

        toolbarWithBackViewModel.doneEvent.observe(viewLifecycleOwner) { isBackPressed ->
            onToolbarBack(isBackPressed)
        }

        // This relies on initBinding having assigned viewModel before setupToolbar runs.
        viewModel!!.deletingData.observe(viewLifecycleOwner) { isPresetRemoved ->
            onPresetRemoved(isPresetRemoved)
        }
    }

    private fun onToolbarFlag(isHelpRequested: Boolean) {
        if (isHelpRequested) {
            closeEvent.value = true
            // LiveData replays its latest value to new observers. Resetting to false stops a
            // recreated view from closing again.
            toolbarWithBackViewModel.helpEvent.value = false
        }
    }

    private fun onToolbarBack(isBackPressed: Boolean) {
        requireActivity().onBackPressed()
    }

    private fun onPresetRemoved(isPresetRemoved: Boolean) {
        if (isPresetRemoved) {
            showToast(ApplicationController.context!!.getString(R.string.preset_removed))
            // This is reset so a replayed true does not show the toast a second time.
            viewModel!!.deletingData.value = false
        }
    }





    /**
     * Sets up the toolbar model with title and back navigation,
     * then attaches observers for toolbar events.
     */
    private fun setupToolbar() {
        toolbarWithBackViewModel = ToolbarViewModel(true)
        binding.deviceModel = toolbarWithBackViewModel
        // The title reads "<logicalName> <main bathroom preset text>". The !! throws if
        // logicalName is null.
        toolbarWithBackViewModel.setTitle("${selectedProduct.info?.logicalName!!} ${ApplicationController.context!!.getString(R.string.main_bathroom_preset)}")
        observeToolbarEvents()
    }

    /**
     * Observes API errors and shows them in an error dialog.
     */
    private fun observeMessages() {
        viewModel?.errorData?.observe(viewLifecycleOwner) { apiErrorModel ->
            showMessage(apiErrorModel)
        }
    }

    /**
     * Displays an error dialog based on the provided APIErrorModel.
     */
    private fun showMessage(apiErrorModel: ApiErrorModel?) {
        DialogHelper.showErrorDialog(requireActivity(), getString(R.string.alert_error), apiErrorModel?.message, null)
    }

    /**
     * Observes loading state and shows/hides loader accordingly.
     */
    private fun observeLoading() {
        viewModel?.loadingData?.observe(viewLifecycleOwner) { isLoading ->
            updateLoading(isLoading)
        }
    }

    private fun updateLoading(isLoading: Boolean?) {
        when {
            // A null value leaves the loader as it was.
            isLoading == null -> return

            isLoading -> showLoader(getString(R.string.please_wait))

            else -> dismissLoader()
        }
    }

    /**
     * Displays a popup to inform the user about missing internet connection.
     */
    private fun showInternetError() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.please_check_your_internet),
            object : DialogHelper.AlertListener {
                override fun onNegative(message: String) { /* empty */ }
                override fun onPositive(message: String) { /* empty */ }
            }
        )
    }

    /**
     * Displays a popup informing the user that a product is currently running
     * and a preset cannot be created, with an empty listener attached.
     */

    private fun showProductRunningWithCallback() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.text_product_is_running_popup),
            object : DialogHelper.AlertListener {
                override fun onNegative(message: String) { /* empty */ }
                override fun onPositive(message: String) { /* empty */ }
            }
        )
    }


    /**
     * Displays a popup informing the user that a product is currently running.
     */
    private fun showProductRunningNotice() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.text_product_is_running_popup),
            null)

    }

    /**
     * Initializes and inflates the fragment layout using DataBindingUtil
     * and binds the ViewModel to the layout.
     */
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {

        // This must run after deviceId and both API clients are assigned in onCreateView, since
        // reading an unassigned lateinit property throws. The view model is built directly on each
        // onCreateView, so its state is recreated with the view.
        viewModel = PlatinumPresetListViewModel(
            platformApiCall, deviceApiCall, deviceId, this,)

        binding = DataBindingUtil.inflate(
            inflater!!, R.layout.fragment_platinum_preset_list, container,
            false
        )

        binding.listModel = viewModel
        // This applies listModel and deviceModel immediately instead of on the next frame.
        binding.executePendingBindings()

    }
}
