/*
 * Builds a brightness settings screen for one ValveDevice and routes view-model events to the
 * activity-wide ToggleViewModel. onCreateView runs readArguments, bindLayout and observeViewModel
 * in that order: bindLayout needs the product read from the arguments, and the observers need the
 * view models that bindLayout creates. ProductUiConfigViewModel and ToolbarViewModel drive the
 * layout. Their LiveData events go through small private handlers that act only on true. Those
 * handlers either set a flag on the shared ToggleViewModel or call back into the product view
 * model to save or restore.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.PanelBinding
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ProductUiConfigViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class BrightnessFragment : LoaderFragment() {

    /**
     * Filled from the "PRODUCT_MODEL" argument; bindLayout dereferences it with !!, so a missing
     * argument throws there.
     */
    private var productModel: ValveDevice? = null
    /**
     * Bundle.getInt returns 0 when "UI_PORT" is absent, so the default and a missing key look the
     * same.
     */
    private var uiPort: Int = 0

    val progressVisible = MutableLiveData<Boolean>()
    val autoBrightnessEnabled = MutableLiveData<Boolean>(false)
    val brightnessChanged = MutableLiveData<Boolean>(false)
    val brightnessSliderEnabled = MutableLiveData<Boolean>(false)
    val resetRequested = MutableLiveData<Boolean>(false)

    private lateinit var binding: PanelBinding
    private lateinit var productViewModel: ProductUiConfigViewModel
    private lateinit var toolbarViewModel: ToolbarViewModel

    /**
     * Scoped to the activity, so any fragment in the same activity that asks for ToggleViewModel
     * gets this instance and sees the flags set here.
     */
    private val viewModel: ToggleViewModel by activityViewModels()

    /**
     * Code 0 shows the loader with the please-wait text and 1 dismisses it; null or any other code
     * leaves the loader as it is.
     */
    private fun handleLoadingState(fragment: BrightnessFragment, stateCode: Int?) {
        when (stateCode) {
            0 /* Loading */ -> fragment.showLoader(
                ApplicationController.getAppContext()!!.getString(R.string.please_wait)
            )

            1 /* Loaded */ -> fragment.dismissLoader()
        }
    }

    /**
     * On a true done event, a true saveEnabled opens the dialog and navigates back, and
     * autoBrightnessEnabled is left unchanged. A false or null saveEnabled sets
     * autoBrightnessEnabled to true instead.
     */
    private fun handleAutoBrightness(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            if (fragment.productViewModel.saveEnabled.get() == true) {
                fragment.showDialogThenGoBack()
            } else {
                fragment.autoBrightnessEnabled.setValue(true)
            }
        }
    }

    private fun handleReset(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.productViewModel.onSave()
        }
    }

    private fun handleBrightnessChanged(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.brightnessChanged.setValue(true)
        }
    }

    private fun applyAutoBrightness(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.getSettingsViewModel().setLoading(true)
        }
    }

    private fun applyManualBrightness(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.getSettingsViewModel().setLoading(true)
        }
    }

    private fun applyDimming(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.getSettingsViewModel().setDialogVisible(true)
        }
    }

    /**
     * The flag is nullable because progressVisible has no initial value. Setting it to false here
     * fires this observer again with false, which does nothing and ends the cycle.
     */
    private fun handleProgressDismiss(fragment: BrightnessFragment, flag: Boolean?) {
        if (true == flag) {
            fragment.productViewModel.restoreExpected()
            fragment.progressVisible.setValue(false)
        }
    }

    private fun applyNightMode(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.getSettingsViewModel().setRefreshing(true)
        }
    }

    private fun applyScheduledBrightness(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.getSettingsViewModel().setError(true)
        }
    }

    private fun applyBrightnessScheduling(fragment: BrightnessFragment, flag: Boolean) {
        if (true == flag) {
            fragment.productViewModel.onSave()
        }
    }

    /**
     * productModel must already be set by readArguments. The binding is inflated with attachToRoot
     * false because onCreateView returns its root to the framework.
     */
    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        productViewModel = ProductUiConfigViewModel(productModel!!, uiPort)
        toolbarViewModel = ToolbarViewModel().apply {
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.controller_screen_brightness))
        }

        binding = DataBindingUtil.inflate<PanelBinding>(
            inflater!!,
            R.layout.fragment_controller_barightness_setting,
            container,
            false
        ).apply {
            setViewModel(productViewModel)
            setHandler(toolbarViewModel)
        }
        // Applies the bindings now, so the first frame shows view-model values rather than the
        // layout defaults.
        binding.executePendingBindings()
    }

    fun readArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
            uiPort = it.getInt("UI_PORT")
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so observers are removed with the view and
     * registered again on the next onCreateView. The !! on Boolean values means a null posted to
     * those streams throws.
     */
    fun observeViewModel() {
        productViewModel.progress.observe(viewLifecycleOwner) { handleLoadingState(this@BrightnessFragment, it) }
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) { handleAutoBrightness(this@BrightnessFragment, it!!) }
        with(productViewModel) {
            writeSuccess.observe(viewLifecycleOwner) { handleBrightnessChanged(this@BrightnessFragment, it!!) }
            readFailed.observe(viewLifecycleOwner) { applyAutoBrightness(this@BrightnessFragment, it!!) }
            writeError.observe(viewLifecycleOwner) { applyManualBrightness(this@BrightnessFragment, it!!) }
            writeFailed.observe(viewLifecycleOwner) { applyDimming(this@BrightnessFragment, it!!) }
            timeoutFlag.observe(viewLifecycleOwner) { applyNightMode(this@BrightnessFragment, it!!) }
        }
        progressVisible.observe(viewLifecycleOwner) { handleProgressDismiss(this@BrightnessFragment, it) }
        productViewModel.commitRequested.observe(viewLifecycleOwner) { applyScheduledBrightness(this@BrightnessFragment, it!!) }
        // A true slider flag saves through the product view model, the same path that
        // resetRequested takes.
        brightnessSliderEnabled.observe(viewLifecycleOwner) { applyBrightnessScheduling(this@BrightnessFragment, it!!) }
        resetRequested.observe(viewLifecycleOwner) { handleReset(this@BrightnessFragment, it!!) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters, because each step uses state that the previous one sets.
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getSettingsViewModel(): ToggleViewModel {
        return viewModel

    }
}
