/*
 * Shows the smart home connection screen. onCreateView reads the navigation flag from the
 * arguments, inflates the layout with a SettingViewModel and a titled ToolbarViewModel bound into
 * it, then observes three events from those models. Each event is copied into a LiveData owned by
 * the fragment, but only when it is true, so this class moves each exposed state from false to
 * true and never back. Arguments must be read before binding, and binding must finish before
 * observing.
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
import app.databinding.ActionPanelBinding
import app.viewmodel2.SettingViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/*
 * ConnectToSmartHomeFragment is used for act as fragment for connect to smart home.
 */
class ConnectToSmartHomeFragment : BaseFragment() {
    private var headerViewModel: ToolbarViewModel? = null
    private var navigateFromSetting: String? = null
    private var binding: ActionPanelBinding? = null
    private var viewModel: SettingViewModel? = null

    /**
     * All three start false. The mirror methods below only ever write true, so once set they stay
     * true unless a holder of the public getters writes to them.
     */
    private val connectedState = MutableLiveData(false)
    private val pairingState = MutableLiveData(false)
    private val voiceState = MutableLiveData(false)

    private fun readArguments() {
        arguments?.let {
            // getString yields null when the key is absent, and that null later makes setUpBinding
            // throw at navigateFromSetting!!.
            navigateFromSetting = it.getString("IS_NAVIGATE_FROM_SETTING")

        }
    }

    /**
     * Forwards only true values; a false event leaves the state as it was.
     */
    private fun mirrorToVoiceState(value: Boolean) {
        if (value == true) {
            voiceState.value = value
        }
    }

    private fun mirrorToPairingState(value: Boolean) {
        if (value == true) {
            pairingState.value = value
        }
    }

    private fun mirrorToConnectedState(value: Boolean) {
        if (value == true) {
            connectedState.value = value
        }
    }

    /**
     * The getters hand out the mutable objects themselves, so any caller can both observe and set
     * them.
     */
    fun getVoiceState(): MutableLiveData<Boolean> = voiceState
    fun getConnectedState(): MutableLiveData<Boolean> = connectedState
    fun getPairingState(): MutableLiveData<Boolean> = pairingState


    /**
     * Function to set binding view and
     * initialise model
     */
    private fun setUpBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_connect_to_smart_home, container, false)
        // Throws when the fragment had no arguments or IS_NAVIGATE_FROM_SETTING was missing,
        // because readArguments then leaves navigateFromSetting null.
        viewModel = SettingViewModel(navigateFromSetting!!)
        binding!!.scheduleModel = viewModel
        headerViewModel = ToolbarViewModel()
        headerViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.wifi_and_voice_commands))
        binding!!.deviceModel = headerViewModel
        binding!!.executePendingBindings()
    }

    private fun observeStates() {
        // Observers are tied to the view lifecycle and stop when the view is destroyed. doneEvent
        // feeds voiceState, closeEvent feeds pairingState and resultEvent feeds connectedState.
        headerViewModel!!.doneEvent.observe(viewLifecycleOwner, Observer { value ->
            mirrorToVoiceState(value)
        })
        viewModel!!.closeEvent.observe(viewLifecycleOwner, Observer { value ->
            mirrorToPairingState(value)
        })
        viewModel!!.resultEvent.observe(viewLifecycleOwner, Observer { value ->
            mirrorToConnectedState(value)
        })
    }

    /**
     * Function onCreateView is used for setting and inflate binding view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters: setUpBinding depends on the flag read here, and observeStates depends on
        // the view models that setUpBinding creates.
        readArguments()
        setUpBinding(inflater, container)
        observeStates()
        return binding!!.root
    }

    /**
     * Function onDestroyView is used for call when view of fragment destoried.
     */
    override fun onDestroyView() {
        // Only delegates, so binding and the view models stay referenced after the view is gone.
        super.onDestroyView()
    }

    override fun onResume() {
        // Re-arms the button on every return to this screen. viewModel is non-null only after
        // onCreateView has run.
        viewModel!!.buttonClicked.set(true)
        super.onResume()
    }
}
