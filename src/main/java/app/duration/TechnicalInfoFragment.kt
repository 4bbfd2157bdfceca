/*
 * Shows technical information for one product under a fixed toolbar title. When the arguments
 * carry a product, a TechnicalInfoViewModel built from it drives a loader, the list adapter, flags
 * on the activity-scoped ToggleViewModel and a firmware analytics event. The newest non-null
 * status packet from PrimeDataPoller is kept in statusPacket. Together with ownership and firmware
 * availability, it decides which of the two firmware buttons is visible. Without a product no
 * observers are registered. Results leave the fragment through loadingState and completionEvents.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.ble.gcs.PrimeDataPoller
import app.databinding.FragmentTechnicalInfoBindingBase
import app.errors.StatusPacket
import app.firmware.FirmwareAvailability
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.TechnicalInfoViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class TechnicalInfoFragment : BaseFragment() {
    private var viewModel: ToolbarViewModel? = null
    private var binding: FragmentTechnicalInfoBindingBase? = null
    private var product: ValveDevice? = null
    /**
     * Last non-null packet from PrimeDataPoller. While it is null, both firmware buttons are
     * hidden.
     */
    private var statusPacket: StatusPacket? = null

    /**
     * Starts false and turns true when the finished event is true; nothing here sets it back.
     */
    val loadingState = MutableLiveData(false)
    val completionEvents = MutableLiveData<Boolean>()
    /**
     * Set to true together with loadingState when the view model's finished event is true.
     */
    private var permissionRequested = false
    private val firmwareStatusEvents = MutableLiveData<FirmwareAvailability>()

    /**
     * Scoped to the activity, so other fragments of the same activity share the loading and
     * connected flags set here.
     */
    private val sharedViewModel: ToggleViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        readArguments()
        inflateBinding(inflater, container)
        // The binding's own field named root (a view inside the screen) hides getRoot().
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun readArguments() {
        if (arguments != null) {
            product = requireArguments().getParcelable<ValveDevice>("PRODUCT_MODEL")
        }
    }

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        // The generic inflate result is cast to the concrete binding type; a binding of any other
        // type throws ClassCastException here.
        binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, R.layout.fragment_technical_info, container, false
        ) as FragmentTechnicalInfoBindingBase

        // Null when there were no arguments; binding.first is then null and observeViewModel is
        // never called.
        val viewModel = product?.let { TechnicalInfoViewModel(it) }
        val toolbarViewModel = ToolbarViewModel()
        // Stored before observeViewModel runs, since that method reads doneEvent through this
        // field with !!.
        this.viewModel = toolbarViewModel

        // Taken from the application context; the !! throws if that context is not available.
        val title = ApplicationController.getAppContext()!!.getString(R.string.technical_information)

        toolbarViewModel.setTitle(title)
        binding!!.items = this.viewModel
        binding!!.first = viewModel
        binding!!.executePendingBindings()

        if (viewModel != null) {
            observeViewModel(viewModel)
        }
    }

    fun observeViewModel(viewModel: TechnicalInfoViewModel) {
        viewModel.state.observe(viewLifecycleOwner) {
            handleProgressState(this@TechnicalInfoFragment, it)
        }
        // This done event belongs to the toolbar view model, not the technical info one.
        this.viewModel!!.doneEvent.observe(viewLifecycleOwner) {
            onRefreshRequested(this@TechnicalInfoFragment, it)
        }
        // PrimeDataPoller.statusData is shared, but binding it to viewLifecycleOwner removes this
        // observer when the view is destroyed.
        PrimeDataPoller.statusData.observe(viewLifecycleOwner) {
            onStatusPacket(this@TechnicalInfoFragment, it)
        }
        viewModel.infoLoaded.observe(viewLifecycleOwner) {
            refreshAdapter(viewModel, it)
        }
        viewModel.errorEvent.observe(viewLifecycleOwner) {
            onStartSync(this@TechnicalInfoFragment, it)
        }
        viewModel.timeoutEvent.observe(viewLifecycleOwner) {
            onStopSync(this@TechnicalInfoFragment, it)
        }
        viewModel.finishedEvent.observe(viewLifecycleOwner) {
            onRequestPermission(this@TechnicalInfoFragment, it)
        }
        firmwareStatusEvents.observe(viewLifecycleOwner) {
            updateFirmwareVisibility(this@TechnicalInfoFragment, it)
        }
    }

    private fun updateFirmwareVisibility(fragment: TechnicalInfoFragment, firmwareStatus: FirmwareAvailability) {
        // Example: with status 2, an owner and an available update, the first button is hidden and
        // the second is shown. With status 1, both are hidden whatever the ownership.
        if (statusPacket != null) {
            // Firmware buttons are only offered while the module status is 0 or 2
            if (statusPacket!!.getModuleStatus() != 0 && statusPacket!!.getModuleStatus() != 2) {
                binding!!.firstButton.setVisibility(View.GONE)
                binding!!.secondButton.setVisibility(View.GONE)
            } else if (product!!.info!!.isOwner) {
                if (firmwareStatus.firmwareUpdateAvailable) {
                    binding!!.firstButton.setVisibility(View.GONE)
                    binding!!.secondButton.setVisibility(View.VISIBLE)
                } else {
                    binding!!.firstButton.setVisibility(View.VISIBLE)
                    binding!!.secondButton.setVisibility(View.GONE)
                }
            } else {
                binding!!.firstButton.setVisibility(View.GONE)
                binding!!.secondButton.setVisibility(View.GONE)
            }
        } else {
            binding!!.firstButton.setVisibility(View.GONE)
            binding!!.secondButton.setVisibility(View.GONE)
        }
    }

    /**
     * Only a true value acts: it records the request, logs a firmware update event with the fixed
     * value 63, and raises loadingState.
     */
    private fun onRequestPermission(fragment: TechnicalInfoFragment, isEnabled: Boolean) {
        if (true == isEnabled) {
            permissionRequested = true
            val activity = fragment.requireActivity()
            AnalyticsLogger.logFirmwareUpdate(
                fragment.initAnalytics(activity),
                63
            )
            fragment.loadingState.setValue(true)
        }
    }

    /**
     * State 0 shows the loader and 1 dismisses it; null or any other value is ignored.
     */
    private fun handleProgressState(fragment: TechnicalInfoFragment, state: Int?) {
        when (state) {
            0 -> {
                fragment.showLoader(fragment.getString(R.string.please_wait))
            }
            1 -> {
                fragment.dismissLoader()
            }
        }
    }

    private fun onRefreshRequested(fragment: TechnicalInfoFragment, request: Boolean?) {
        // The value is ignored, so a false done event also signals completion.
        fragment.completionEvents.setValue(true)
    }

    private fun onStatusPacket(fragment: TechnicalInfoFragment, status: StatusPacket?) {
        // A null packet keeps the previous one. The buttons read this packet only when a firmware
        // availability value arrives, so a new status alone does not change them.
        status?.let { fragment.statusPacket = it }
    }


    private fun refreshAdapter(viewModel: TechnicalInfoViewModel, loaded: Boolean) {
        if (true == loaded) {
            // Redraws the whole list once loading reports true; false does nothing.
            viewModel.adapter.notifyDataSetChanged()
        }
    }

    private fun onStartSync(fragment: TechnicalInfoFragment, icon: Boolean) {
        if (true == icon) {
            // Fed by the view model's error event. A true value sets the shared loading flag, and
            // false never clears it.
            fragment.sharedViewModel.setLoading(true)
        }
    }

    private fun onStopSync(fragment: TechnicalInfoFragment, icon: Boolean) {
        if (true == icon) {
            // Fed by the timeout event. A true value sets the shared connected flag, and false
            // leaves it unchanged.
            fragment.sharedViewModel.setConnected(true)
        }
    }
}
