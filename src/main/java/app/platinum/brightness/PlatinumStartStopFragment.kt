package app.platinum.brightness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumStartStopBinding
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class PlatinumStartStopFragment : LoaderFragment() {

    private val spareFlagLiveData = MutableLiveData<Boolean>(false)

    private val reserveFlagLiveData = MutableLiveData<Boolean>(false)

    /**
     * Set to true by onPowerChanged; this class never resets it.
     */
    private val powerLiveData = MutableLiveData<Boolean>(false)

    val startStopLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val savedLiveData = MutableLiveData<Boolean>(false)

    private lateinit var binding: FragmentPlatinumStartStopBinding
    private lateinit var viewModel: PlatinumStartStopViewModel

    private lateinit var toolbarViewModel: ToolbarViewModel

    private fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) {
        val service = createRetrofit().create(PlatformApiCall::class.java)
        val provision = createRetrofit().create(DeviceProvisioningApiCall::class.java)

        // Created directly, not through ViewModelProvider, so its state does not outlive this
        // view.
        viewModel = PlatinumStartStopViewModel(service, provision)
        toolbarViewModel = ToolbarViewModel()

        toolbarViewModel.setTitle(ApplicationController.getApplicationContext()!!.getString(R.string.start_stop))

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_platinum_start_stop, container, false)
        binding.setStartStopViewModel(viewModel)
        binding.setViewModel(toolbarViewModel)
        binding.executePendingBindings()
    }

    private fun saveSettings() {
        // Checks run in order, so with no network the internet message shows even if an outlet is
        // running.
        val message = when {
            !NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()) -> getString(R.string.please_check_your_internet)
            // The `!!` throws NullPointerException if the store has no valve state yet.
            !PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!) -> {
                viewModel.saveScreenBrightness()
                // Leaves saveSettings here so that no error dialog is shown when the save starts.
                return
            }
            else -> getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)
        }
        showError(message)
    }

    private fun observeViewModel() {
        viewModel.configStatus.observe(viewLifecycleOwner) {
            handleLoading(it)
        }

        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) {
            onStartStopChanged(it)
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) {
            onErrorMessage(it)
        }

        viewModel.power.observe(viewLifecycleOwner) {
            onPowerChanged(it)
        }

        viewModel.showDialog.observe(viewLifecycleOwner) {
            onConfigStatus(it)
        }

        viewModel.saved.observe(viewLifecycleOwner) {
            onSaved(it)
        }
    }

    // 0 shows the loader, 1 hides it
    private fun handleLoading(state: Int?) {
        when (state) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    private fun onStartStopChanged(isDone: Boolean) {
        if (true == isDone) {
            // `true ==` makes a null brightnessEnabled count as false, which sends that case to
            // startStopLiveData.
            if (true == viewModel.brightnessEnabled.get()) {
                showDialogThenGoBack()
            } else {
                startStopLiveData.setValue(true)
            }
        }
    }

    private fun onErrorMessage(error: String) {
        when {
            // An empty string marks the cleared state. After showing the error, posting "" means
            // the observer later receives "" and ignores it, so the same message is not shown
            // again.
            error.isNotEmpty() -> {
                showError(error)
                viewModel.errorMessage.postValue("")
            }
        }
    }

    private fun onPowerChanged(isDone: Boolean) {
        if (true == isDone) {
            powerLiveData.setValue(true)
        }
    }

    private fun onConfigStatus(isDone: Boolean) {
        if (true == isDone) {
            saveSettings()
            // Resetting to false keeps the save from running again when the value is redelivered,
            // for example on a new view.
            viewModel.showDialog.postValue(false)
        }
    }

    private fun onSaved(b: Boolean) {
        if (b) {
            showToast(getString(R.string.saved_successfully))
            // Cleared at once, so a later observer will not show the toast twice.
            viewModel.saved.setValue(false)
            savedLiveData.setValue(true)
        }
    }

    private fun showError(message: String) {
        // The dialog is hosted by the first activity on the ApplicationController stack. OK backs
        // out of the screen, and the negative button does nothing.
        DialogHelper.showSingleButtonAlert(ApplicationController.getActivityStack().first, message, object : DialogHelper.AlertListener {
            override fun onPositive(action: String?) {
                requireActivity().onBackPressed()
            }

            override fun onNegative(action: String?) {
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
