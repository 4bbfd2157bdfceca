/*
 * Shows the Wi-Fi and voice command summary for one product. onCreateView takes the product from
 * the arguments and builds a DeProvisionViewModel from the product's isWiFiAvailable and isOwner
 * info. It binds that model with a titled toolbar model, then observes five of their events. Each
 * event is copied into a LiveData owned by the fragment only when it is true, so this class never
 * sets any of these states back to false.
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
import app.databinding.SummaryBinding
import app.product.ValveDevice
import app.viewmodel2.DeProvisionViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/*
 * ProductSettingFragment is used to act as fragment for representing product summary.
 */
class ProductSettingFragment : BaseFragment() {
    private var headerViewModel: ToolbarViewModel? = null
    private var binding: SummaryBinding? = null
    private var viewModel: DeProvisionViewModel? = null
    private var productModel: ValveDevice? = null

    /**
     * Unlike the other states this one has no initial value, so its value is null and observers
     * get no callback until doneEvent first delivers true.
     */
    private val connectedState = MutableLiveData<Boolean>()
    private val wifiState = MutableLiveData(false)
    private val voiceState = MutableLiveData(false)
    private val smartHomeState = MutableLiveData(false)
    private val hubState = MutableLiveData(false)

    private fun readArguments() {
        arguments?.let {
            // getParcelable yields null for a missing key, and with no arguments productModel
            // stays null. Either case makes setUpBinding throw.
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    private fun mirrorToConnectedState(value: Boolean) {
        if (value == true) {
            connectedState.value = value
        }
    }

    private fun mirrorToWifiState(value: Boolean) {
        if (value == true) {
            wifiState.value = value
        }
    }

    private fun mirrorToVoiceState(value: Boolean) {
        if (value == true) {
            voiceState.value = value
        }
    }

    private fun mirrorToSmartHomeState(value: Boolean) {
        if (value == true) {
            smartHomeState.value = value
        }
    }

    private fun mirrorToHubState(value: Boolean) {
        if (value == true) {
            hubState.value = value
        }
    }

    /**
     * These getters return the mutable objects, so callers can set the states as well as observe
     * them.
     */
    fun getConnectedState(): MutableLiveData<Boolean> = connectedState
    fun getWifiState(): MutableLiveData<Boolean> = wifiState
    fun getVoiceState(): MutableLiveData<Boolean> = voiceState
    fun getSmartHomeState(): MutableLiveData<Boolean> = smartHomeState
    fun getHubState(): MutableLiveData<Boolean> = hubState


    /**
     * Function to set binding view and
     * initialise model
     */
    private fun setUpBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_wifi_and_voice_command, container, false)
        // Passes true only when both isWiFiAvailable and isOwner are true; for example, a Wi-Fi
        // product that is not owned gives false. Throws if productModel or its info is null.
        viewModel = DeProvisionViewModel(productModel!!.getInfo()!!.isWiFiAvailable && productModel!!.getInfo()!!.isOwner)
        headerViewModel = ToolbarViewModel()
        headerViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.wifi_and_voice_commands))
        binding!!.setViewModel(headerViewModel)
        binding!!.setDeProvisionViewModel(viewModel)
        // Flushes pending bindings so the view shows both models before it is returned.
        binding!!.executePendingBindings()
    }

    private fun observeStates() {
        // doneEvent feeds connectedState, deviceVisible feeds wifiState, resetVisible feeds
        // voiceState, confirmed feeds smartHomeState and completed feeds hubState. All of these
        // stop with the view lifecycle.
        headerViewModel!!.doneEvent.observe(viewLifecycleOwner, Observer { value ->
            mirrorToConnectedState(value)
        })
        viewModel!!.deviceVisible.observe(viewLifecycleOwner, Observer { value ->
            mirrorToWifiState(value)
        })
        viewModel!!.resetVisible.observe(viewLifecycleOwner, Observer { value ->
            mirrorToVoiceState(value)
        })
        viewModel!!.confirmed.observe(viewLifecycleOwner, Observer { value ->
            mirrorToSmartHomeState(value)
        })
        viewModel!!.completed.observe(viewLifecycleOwner, Observer { value ->
            mirrorToHubState(value)
        })
    }

    /**
     * Function onCreateView is used for setting and inflate binding view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters: setUpBinding needs the product read here, and observeStates needs the
        // models that setUpBinding creates.
        readArguments()
        setUpBinding(inflater, container)
        observeStates()
        return binding!!.root
    }

    /**
     * Function onDestroyView is used for call when view of fragment destoried.
     */
    override fun onDestroyView() {
        // Only delegates; binding and the view models remain referenced after the view is gone.
        super.onDestroyView()
    }
}
