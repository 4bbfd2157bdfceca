/*
 * Shows a warm-up settings screen driven by a ProductBleViewModel built from the PRODUCT_MODEL
 * argument, with a ToolbarViewModel for the header. onCreateView reads the argument, builds the
 * view models and binding, and then subscribes; observeViewModels needs the view model that
 * initBinding creates. The device view model's progress count drives the loader. Its write results
 * set saveLive, and a true header doneEvent either shows a dialog or sets navigateLive. Error,
 * connection, write-failure and disconnect flags are passed to the activity-scoped
 * ToggleViewModel. True values of unsavedLive or warmUpLive clear enabledFlag and call
 * dispatchRetry. Except for the progress count, each handler acts only on true.
 */
package app.duration

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentWarmUpSettingBinding
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ProductBleViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class WarmUpSettingFragment : BaseFragment() {
    private lateinit var binding: FragmentWarmUpSettingBinding
    private var viewModel: ProductBleViewModel? = null
    private lateinit var header: ToolbarViewModel
    /**
     * Scoped to the activity, so the same ToggleViewModel instance is shared with other fragments
     * of that activity and outlives this fragment's view.
     */
    private val warmUpViewModel by activityViewModels<ToggleViewModel>()
    private var productModel: ValveDevice? = null
    /**
     * saveLive and navigateLive are only ever set to true here, while unsavedLive and warmUpLive
     * are only observed here, and a true value in either one starts a retry.
     */
    val saveLive = MutableLiveData(false)
    val unsavedLive = MutableLiveData(false)
    val warmUpLive = MutableLiveData(false)
    val navigateLive = MutableLiveData(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readProductArgs()
        initBinding(inflater, container)
        observeViewModels()
        return binding.root
    }

    /**
     * A count of 0 shows the please-wait loader and 1 dismisses it; null or any other count, such
     * as 2, leaves the loader as it was.
     */
    private fun onLoadingStateChanged(loading: Int?) {
        when (loading) {
            0 -> {
                showLoader(getString(R.string.please_wait))
            }

            1 -> dismissLoader()
        }
    }

    private fun onResetRequested(selected: Boolean) {
        // enabledFlag is cleared before dispatchRetry, so the retry starts with the flag off;
        // viewModel!! throws if no product argument was supplied.
        if (true == selected) {
            viewModel!!.apply {
                enabledFlag.set(false)
                dispatchRetry()
            }
        }
    }

    private fun onApplyRequested(doneValue: Boolean) {
        if (true == doneValue) {
            // When changeButtonState is true, a dialog is shown before going back; when it is
            // false or null, navigateLive is raised directly.
            if (true == viewModel!!.changeButtonState.get()) {
                showDialogThenGoBack()
            } else {
                navigateLive.value = true
            }
        }
    }

    /**
     * Called for busyFlag: a true value sets the shared error state, and false is ignored.
     */
    private fun onWarmUpToggled(enabled: Boolean) {
        if (true == enabled) {
            warmUpViewModel.setError(true)
        }
    }

    private fun onDoneRequested(writeSuccess: Boolean) {
        if (true == writeSuccess) {
            saveLive.value = true
        }
    }


    private fun onRefreshRequested(refresh: Boolean) {
        if (true == refresh) {
            viewModel!!.apply {
                this.enabledFlag.set(false)
                this.dispatchRetry()
            }
        }
    }

    /**
     * This handler and the three below pass only true values on, so each ToggleViewModel flag they
     * touch can be set from here but never cleared.
     */
    private fun onOptionOneChanged(loading: Boolean) {
        if (true == loading) {
            warmUpViewModel.setLoading(loading)
        }
    }

    private fun onOptionTwoChanged(connected: Boolean) {
        if (true == connected) {
            warmUpViewModel.setConnected(true)
        }
    }

    private fun onOptionThreeChanged(failed: Boolean) {
        if (true == failed) {
            warmUpViewModel.setDialogVisible(failed)
        }
    }

    private fun onOptionFourChanged(refreshing: Boolean) {
        if (true == refreshing) {
            warmUpViewModel.setRefreshing(refreshing)
        }
    }

    private fun readProductArgs() {
        arguments?.apply {
            // API 33 added the typed getParcelable overload; older versions use the untyped call
            // with a safe cast, which gives null for a value of another type.
            productModel = if (Build.VERSION.SDK_INT >= 33) {
                getParcelable("PRODUCT_MODEL", ValveDevice::class.java)
            } else {
                getParcelable("PRODUCT_MODEL") as? ValveDevice
            }

        }
    }

    private fun initBinding(inflater: LayoutInflater, group: ViewGroup?) {
        // viewModel is null when there is no product argument, and observeViewModels then throws
        // on viewModel!!.
        viewModel = productModel?.let { ProductBleViewModel(it) }
        header = ToolbarViewModel()
        header.setTitle(ApplicationController.context!!.getString(R.string.warm_up_settings))
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_warm_up_setting, group, false)
        binding.apply {
            // The headerModel binding variable receives the device view model, which may be null,
            // and the viewModel variable receives the header.
            headerModel = this@WarmUpSettingFragment.viewModel
            viewModel = header
            executePendingBindings()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeViewModels() {
        // Every subscription uses viewLifecycleOwner, so it ends with the view and is made again
        // in the next onCreateView.
        viewModel!!.apply {
            this.progressCount.observe(viewLifecycleOwner, ::onLoadingStateChanged)
            header.doneEvent.observe(viewLifecycleOwner, ::onApplyRequested)
            busyFlag.observe(viewLifecycleOwner, ::onWarmUpToggled)
            writeSuccess.observe(viewLifecycleOwner, ::onDoneRequested)
            unsavedLive.observe(viewLifecycleOwner, ::onRefreshRequested)
            errorFlag.observe(viewLifecycleOwner, ::onOptionOneChanged)
            connectedFlag.observe(viewLifecycleOwner, ::onOptionTwoChanged)
            writeFailure.observe(viewLifecycleOwner, ::onOptionThreeChanged)
            disconnected.observe(viewLifecycleOwner, ::onOptionFourChanged)
            warmUpLive.observe(viewLifecycleOwner, ::onResetRequested)
        }
    }

}
