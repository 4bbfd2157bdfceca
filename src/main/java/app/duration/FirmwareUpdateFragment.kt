/*
 * Drives the firmware update screen. onCreateView reads the navigation flags, the product and an
 * optional firmware availability result from the arguments. It then builds a
 * FirmwareUpdateViewModel around a Retrofit API client, binds it and a toolbar model into the
 * layout, and observes the view model's visibility flags. Each observed true value is copied into
 * one of the fragment's own LiveData states, which this class only ever sets to true. The
 * attempted-update flag instead starts a looping animation, and the toolbar's done event chooses
 * between the success and updating states according to the view model's status.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.databinding.ActionDialogBinding
import app.firmware.FirmwareAvailability
import app.product.ValveDevice
import app.viewmodel2.FirmwareUpdateViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.firmwareUpdate.FirmwareUpdateApiCall
import uk.co.mirashowers.R

/*
 * FirmwareUpdateFragment is used to act as fragment for representation of firmware.
 */
class FirmwareUpdateFragment : BaseFragment() {
    private var headerViewModel: ToolbarViewModel? = null
    private var firmwareViewModel: FirmwareUpdateViewModel? = null
    private var binding: ActionDialogBinding? = null
    private var productModel: ValveDevice? = null

    private val updatingState = MutableLiveData(false)
    private val successState = MutableLiveData(false)
    private val errorState = MutableLiveData(false)
    /**
     * Flags hold the argument's text. The string template turns a missing key into the text null,
     * so only a value of exactly TRUE counts as set.
     */
    private var fromSettingFlag = "FALSE"
    private var fromTechnicalInfoFlag = "FALSE"
    private var fromWifiFlag = "FALSE"
    /**
     * Holds a default instance until readArguments replaces it with the serialized argument, which
     * is null when the key is absent.
     */
    private var firmwareResponse: FirmwareAvailability? = FirmwareAvailability()

    private val progressState = MutableLiveData(false)
    private val doneState = MutableLiveData(false)
    private val rebootState = MutableLiveData(false)
    private val retryState = MutableLiveData(false)

    private fun readArguments() {
        // This default product is kept only when the fragment has no arguments. With arguments,
        // getParcelable replaces it and yields null if PRODUCT_MODEL is missing.
        productModel = ValveDevice()
        arguments?.let {
            fromSettingFlag = "${it.getString("IS_NAVIGATE_FROM_SETTING")}"
            fromTechnicalInfoFlag = "${it.getString("IS_NAVIGATE_FROM_TECHNICAL_INFO")}"
            productModel = it.getParcelable("PRODUCT_MODEL")
            fromWifiFlag = "${it.getString("IS_NAVIGATE_FROM_WIFI")}"
            // The cast to a nullable type lets a missing key through as null, but it throws
            // ClassCastException if the stored value has another type.
            firmwareResponse = it.getSerializable("FIRMWARE_UPDATE_RESPONSE") as FirmwareAvailability?
        }
    }

    /**
     * Function to play animation
     * @param animationFile is animation file
     * @param count is repeat count
     */
    private fun playAnimation(animationFile: String, count: Int) {
        // Requires setUpBinding to have run first, because binding is null before that.
        binding!!.animationView.setAnimation(animationFile)
        binding!!.animationView.repeatCount = count
        binding!!.animationView.playAnimation()
    }

    private fun mirrorToUpdatingState(value: Boolean) {
        if (value == true) {
            // A status of 1 routes to successState, while null or any other status, e.g. 0, routes
            // to updatingState. Either way only true is written.
            if (firmwareViewModel!!.getStatus().get() != null && firmwareViewModel!!.getStatus().get() == 1) {
                successState.value = value
            } else {
                updatingState.value = value
            }
        }
    }

    /**
     * Called from the checking-visible observer and writes errorState. Like the other mirrors it
     * ignores false.
     */
    private fun mirrorToDoneState(value: Boolean) {
        if (value == true) {
            errorState.value = value
        }
    }

    private fun mirrorToProgressState(value: Boolean) {
        if (value == true) {
            progressState.value = value
        }
    }

    private fun mirrorToRebootState(value: Boolean) {
        if (value == true) {
            doneState.value = value
        }
    }

    private fun mirrorToRetryState(value: Boolean) {
        if (value == true) {
            rebootState.value = value
        }
    }

    private fun mirrorToErrorState(value: Boolean) {
        if (value == true) {
            retryState.value = value
        }
    }

    private fun startUpdateAnimation(value: Boolean) {
        if ( true == value) {
            // -1 repeats the animation indefinitely
            startAnimation("animations/mira_firmware_updating.json", -1)
        }
    }

    private fun startAnimation(animationFile: String, count: Int) {
            playAnimation(animationFile, count)
    }

    /**
     * These getters expose the mutable objects, so callers can set the states as well as observe
     * them.
     */
    fun getUpdatingState(): MutableLiveData<Boolean> = updatingState
    fun getSuccessState(): MutableLiveData<Boolean> = successState
    fun getRebootState(): MutableLiveData<Boolean> = rebootState
    fun getRetryState(): MutableLiveData<Boolean> = retryState
    fun getProgressState(): MutableLiveData<Boolean> = progressState
    fun getErrorState(): MutableLiveData<Boolean> = errorState
    fun getDoneState(): MutableLiveData<Boolean> = doneState

    /**
     * Function to set binding view and
     * initialise model
     */
    private fun setUpBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_firmware, container, false)
        // Retrofit builds a client implementing FirmwareUpdateApiCall, which the view model uses
        // for its calls.
        val firmwareUpdateApiCall = createRetrofit().create(FirmwareUpdateApiCall::class.java)
        // Throws if productModel is null. Without a firmwareResponse the view model asks the server itself.
        firmwareViewModel = FirmwareUpdateViewModel(productModel!!, fromTechnicalInfoFlag, firmwareResponse, firmwareUpdateApiCall)
        // Only an exact TRUE for IS_NAVIGATE_FROM_SETTING changes the toolbar's second constructor
        // argument. Anything else, including a missing key, takes the false branch.
        headerViewModel = if (fromSettingFlag == "TRUE") {
            ToolbarViewModel(false, true)
        } else {
            ToolbarViewModel(false, false)
        }
        headerViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.firmware_update))
        binding!!.viewModel = headerViewModel
        binding!!.presenter = firmwareViewModel
        // Passes the pre-fetched result to the view model only when one arrived in the arguments.
        if (firmwareResponse != null) {
            firmwareViewModel!!.setFirmwareUpdateModel(firmwareResponse!!)
        }
        // Flushes pending bindings now, so the view shows the model values before it is returned.
        binding!!.executePendingBindings()
    }

    private fun observeStates() {
        // The chain runs: checking feeds errorState, failed feeds progressState, updating feeds
        // doneState, busy feeds rebootState and the retry message feeds retryState. All observers
        // stop with the view lifecycle.
        headerViewModel!!.doneEvent.observe(viewLifecycleOwner, Observer { value ->
            mirrorToUpdatingState(value)
        })
        firmwareViewModel!!.getCheckingVisible().observe(viewLifecycleOwner, Observer { value ->
            mirrorToDoneState(value)
        })
        firmwareViewModel!!.getFailedVisible().observe(viewLifecycleOwner, Observer { value ->
            mirrorToProgressState(value)
        })
        firmwareViewModel!!.getUpdatingVisible().observe(viewLifecycleOwner, Observer { value ->
            mirrorToRebootState(value)
        })
        firmwareViewModel!!.getBusyVisible().observe(viewLifecycleOwner, Observer { value ->
            mirrorToRetryState(value)
        })
        firmwareViewModel!!.getRetryMsgVisible().observe(viewLifecycleOwner, Observer { value ->
            mirrorToErrorState(value)
        })
        // Unlike the others, the attempted flag drives the animation directly instead of a state,
        // and a false value leaves any running animation alone.
        firmwareViewModel!!.getAttemptedFlag().observe(viewLifecycleOwner, Observer { value ->
            startUpdateAnimation(value)
        })
    }

    /**
     * Function onCreateView is used for setting and inflate binding view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters: setUpBinding needs the product and response read here, and observeStates
        // needs the view models that setUpBinding creates.
        readArguments()
        setUpBinding(inflater, container)
        observeStates()
        return binding!!.root
    }

    /**
     * Function onDestroyView is used for call when view of fragment destoried.
     */
    override fun onDestroyView() {
        // Only delegates; binding and both view models stay referenced after the view is
        // destroyed.
        super.onDestroyView()
    }
}
