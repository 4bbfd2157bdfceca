/*
 * A fragment screen that lets the user edit a screen brightness setting and save it through a view
 * model backed by two Retrofit services. onCreateView builds the view model, toolbar model and
 * data binding first, then subscribes handlers so view model events drive the loader, dialogs,
 * toasts and save checks. A save runs only when the network is up and PlatinumStore reports no
 * active valve; otherwise a dialog explains why, and its positive button goes back. Outcome flags
 * are held in fragment-owned LiveData, with getters for isSaved and isBusy.
 */
package app.platinum.brightness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumScreenBrightnessBinding
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class PlatinumScreenBrightnessFragment: LoaderFragment() {

    /**
     * Emptied through clearViewCache when the view is destroyed.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    private val isBusy = MutableLiveData(false)
    private val isReady = MutableLiveData(false)
    private val hasError = MutableLiveData(false)
    private val isDirty = MutableLiveData(false)
    private val isSaved = MutableLiveData(false)

    private lateinit var binding: FragmentPlatinumScreenBrightnessBinding
    private lateinit var viewModel: PlatinumScreenBrightnessViewModel
    private lateinit var brightnessItem: ToolbarViewModel

    /**
     * The dialog is shown on the first activity in the controller's stack, but the positive button
     * presses back on this fragment's own activity, so confirming any message leaves the screen.
     */
    private fun showMessageDialog(errorMessage: String) {
        val activity = ApplicationController.getActivityStack().first
        DialogHelper.showSingleButtonAlert(activity, errorMessage, object: DialogHelper.AlertListener {
            override fun onNegative(message: String) = Unit
            override fun onPositive(message: String) = requireActivity().onBackPressed()
        })
    }

    /**
     * The network check comes first, so with no connection the valve state is never read; a
     * successful check returns early, so no dialog is shown on that path.
     */
    private fun validateAndSave() {
        val context = ApplicationController.getInstance()!!
        val errorMessage = if (!NetworkUtils.isNetworkAvailable(context)) {
            getString(R.string.please_check_your_internet)
        } else {
            if (!PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!)) {
                viewModel.saveBrightness()
                return
            } else getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)
        }
        showMessageDialog(errorMessage)
    }

    /**
     * A state of 0 shows the loader and 1 dismisses it; null or any other value leaves the loader
     * as it is.
     */
    private fun handleProgress(progress: Int?) {
        when (progress) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    /**
     * Only a true done event acts: when canSave holds true it calls showDialogThenGoBack,
     * otherwise it marks the screen busy.
     */
    private fun handleAutoSaveChange(autoSaveTriggered: Boolean) {
        if (autoSaveTriggered) {
            if (viewModel.canSave.get() == true) {
                showDialogThenGoBack()
            } else {
                isBusy.postValue(true)
            }
        }
    }

    private fun handleMessage(message: String) {
        if (message.isNotEmpty()) {
            showMessageDialog(message)
            // Resetting to empty keeps the same message from reopening the dialog when the
            // LiveData re-delivers, and the empty value is ignored by the check above.
            viewModel.errorMessage.value = ""
        }
    }

    /**
     * False never clears the flag, so once dirty the screen stays dirty.
     */
    private fun handleDirtyChanged(enabled: Boolean) {
        if (enabled) {
            isDirty.postValue(true)
        }
    }

    private fun handleSaveRequested(showConfirmation: Boolean) {
        if (showConfirmation) {
            validateAndSave()
            // Reset after handling so a re-delivered true does not start a second save.
            viewModel.showConfirm.value = false
        }
    }
    private fun handleSaveSuccess(success: Boolean) {
        if (success) {
            showToast(getString(R.string.saved_successfully))
            // Posting false keeps the toast from repeating when the observer receives the last
            // value again.
            viewModel.saveSuccess.postValue(false)
            isSaved.postValue(true)
        }
    }

    fun getIsSaved(): MutableLiveData<Boolean> {
        return isSaved
    }

    fun getIsBusy(): MutableLiveData<Boolean> {
        return isBusy
    }
    /**
     * Must run before observeViewModel, which reads the lateinit viewModel and brightnessItem;
     * executePendingBindings applies the two binding variables at once rather than on the next
     * frame.
     */
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        val platformService = createRetrofit().create(PlatformApiCall::class.java)
        val deviceService = createRetrofit().create(DeviceProvisioningApiCall::class.java)
        viewModel = PlatinumScreenBrightnessViewModel(platformService, deviceService)

        brightnessItem = ToolbarViewModel()
        brightnessItem.setTitle(ApplicationController.getAppContext()!!.getString(R.string.screen_brightness))

        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_screen_brightness, container, false)
        binding.profileViewModel = viewModel
        binding.viewModel = brightnessItem
        binding.executePendingBindings()
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and are
     * added anew each time the view is created.
     */
    fun observeViewModel() {
        viewModel.requestState.observe(viewLifecycleOwner) { handleProgress(it) }
        brightnessItem.doneEvent.observe(viewLifecycleOwner) { handleAutoSaveChange(it) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { handleMessage(it) }
        viewModel.enabled.observe(viewLifecycleOwner) { handleDirtyChanged(it) }
        viewModel.showConfirm.observe(viewLifecycleOwner) { handleSaveRequested(it) }
        viewModel.saveSuccess.observe(viewLifecycleOwner) { handleSaveSuccess(it) }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
