/*
 * Runs the vibration setting screen for a controller. It reads a device and UI port from the
 * arguments and builds a BleProductViewModel plus a toolbar, then binds both to the layout. Its
 * observers pass the view model's states on to two places: the fragment's own flags and a
 * ToggleViewModel shared across the activity, so other screens in that activity can react.
 * loadingVisible, closeRequested and vibrationEnabled are one-shot triggers: each one acts on true
 * and then resets itself to false. onCreateView calls loadArguments, inflateView and bindObservers
 * in that order, because each step uses fields set by the one before.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentControllerVibrationSettingBinding
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.BleProductViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class VibrationSettingFragment : BaseFragment() {

    // Handling flow of Navigation
    val vibrationEnabled = MutableLiveData(false)

    // Handling task State
    val vibrationSaved = MutableLiveData(false)
    val modeSaved = MutableLiveData(false)
    val loadingVisible = MutableLiveData(false)
    /**
     * One-shot trigger that asks the view model to refresh, the same action as loadingVisible.
     */
    val closeRequested = MutableLiveData(false)

    // view holders
    private val settingsViewModel: ToggleViewModel by activityViewModels()
    private var binding: FragmentControllerVibrationSettingBinding? = null
    private var vibrationViewModel: BleProductViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null
    private var productModel: ValveDevice? = null
    /**
     * UI_PORT falls back to 0 when the arguments lack it, and the value is passed to
     * BleProductViewModel.
     */
    private var uiPort: Int = 0

    private fun loadArguments() {
        arguments?.apply {
            productModel = this@apply.getParcelable("PRODUCT_MODEL")
            uiPort = getInt("UI_PORT")
        }
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {

        // inflateView view
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_controller_vibration_setting, container, false) as FragmentControllerVibrationSettingBinding
        // Without PRODUCT_MODEL this stays null, and bindObservers then throws at
        // vibrationViewModel!!.
        vibrationViewModel = productModel?.let { BleProductViewModel(it, uiPort) }
        toolbarViewModel = ToolbarViewModel()
        // Shows the back arrow on this screen, while the preset screen hides it during a pending
        // save.
        toolbarViewModel!!.backVisible.set(true)
        toolbarViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.controller_vibration_settings))

        binding!!.statusViewModel = toolbarViewModel
        binding!!.productViewModel = vibrationViewModel
        binding!!.executePendingBindings()
    }

    fun bindObservers() {
        // 0 shows the loader, 1 dismisses it
        vibrationViewModel!!.progress.observe(viewLifecycleOwner) {
            // Values other than 0 and 1 leave the loader as it is.
            when (it) {
                0 -> {
                    showLoader(ApplicationController.getAppContext()!!.getString(R.string.please_wait))
                }
                1 -> {
                    dismissLoader()
                }
                else -> {}
            }
        }

        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            when (true) {
                it -> vibrationSaved.setValue(true)
                else -> {}
            }
        }

        // This observer and the next three each pass a true value to a differently named setter on
        // the shared view model: failureState to setLoading, timeoutState to setConnected,
        // fallbackState to setDialogVisible, and retryTimeout to setRefreshing.
        vibrationViewModel!!.failureState.observe(viewLifecycleOwner) {
            when (true) {
                it -> settingsViewModel.setLoading(true)
                else -> {}
            }
        }

        vibrationViewModel!!.timeoutState.observe(viewLifecycleOwner) {
            when (true) {
                it -> settingsViewModel.setConnected(true)
                else -> {}
            }
        }

        vibrationViewModel!!.fallbackState.observe(viewLifecycleOwner) {
            when (true) {
                it -> settingsViewModel.setDialogVisible(true)
                else -> {}
            }
        }

        vibrationViewModel!!.retryTimeout.observe(viewLifecycleOwner) {
            when (true) {
                it -> settingsViewModel.setRefreshing(true)
                else -> {}
            }
        }

        // A true resultState marks the mode as saved in this fragment instead of the shared view
        // model.
        vibrationViewModel!!.resultState.observe(viewLifecycleOwner) {
            when (true) {
                it -> modeSaved.setValue(true)
                else -> {}
            }
        }

        // A true toggleCompleted is passed to the shared view model as setError(true).
        vibrationViewModel!!.toggleCompleted.observe(viewLifecycleOwner) {
            when (true) {
                it -> settingsViewModel.setError(true)
                else -> {}
            }
        }

        // When true arrives, refresh runs once and the flag is set back to false. On the main
        // thread that setValue calls this observer again with false, which falls into the empty
        // else, so the refresh does not loop.
        loadingVisible.observe(viewLifecycleOwner) {
            when (true) {
                it -> {
                    vibrationViewModel!!.refresh()
                    loadingVisible.setValue(false)
                }
                else -> {}
            }
        }

        closeRequested.observe(viewLifecycleOwner) {
            when (true) {
                it -> {
                    vibrationViewModel!!.refresh()
                    closeRequested.setValue(false)
                }
                else -> {}
            }
        }

        vibrationEnabled.observe(viewLifecycleOwner) {
            when (true) {
                it -> {
                    // Sends the view model's own currentValue back into updateSwitch, then clears
                    // the trigger so the next true re-applies it.
                    vibrationViewModel!!.updateSwitch(vibrationViewModel!!.currentValue)
                    vibrationEnabled.setValue(false)
                }
                else -> {}
            }
        }
    }

    // Lifecycle State of the component

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The order matters, because inflateView uses productModel and uiPort, and bindObservers
        // uses the view models created in inflateView.
        loadArguments()
        inflateView(inflater,container)
        bindObservers()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
