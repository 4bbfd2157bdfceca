/*
 * Runs the screen that links voice-assistant accounts. onCreateView reads the navigation flags,
 * builds an AlexaLinkViewModel over a Retrofit API, a HomeViewModel helper and the toolbar, and
 * then adds the observers. onResume refreshes authorisation when the stored expiry time is missing
 * or close, then loads user info. The observers copy view-model events into this fragment's
 * LiveData flags, show the unlink confirmations, or start the domain verification check, which
 * ends by setting doneState.
 */
package app.duration

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.base.DialogHelper
import app.base.DialogHelper.AlertListener
import app.databinding.FragmentConnectToVoiceCommandBinding
import app.logging.AppLogger
import app.time.TimeFormatter
import app.viewmodel2.AlexaLinkViewModel
import app.viewmodel2.HomeViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.amazonAlexa.AlexaApiCall
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import uk.co.mirashowers.R

class VoiceCommandFragment : BaseFragment() {
    private var toolbarViewModel: ToolbarViewModel? = null
    private var argumentsBundle: Bundle? = null

    private var speechHelper: HomeViewModel? = null
    private var binding: FragmentConnectToVoiceCommandBinding? = null
    private var viewModel: AlexaLinkViewModel? = null

    val linkedState: MutableLiveData<Boolean> = MutableLiveData(false)
    val wifiState: MutableLiveData<Boolean> = MutableLiveData(false)
    val messageState: MutableLiveData<String> = MutableLiveData("")
    val enabledState: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Unlike the other flags this has no initial value; only checkDomainVerification sets it, and
     * always to true.
     */
    val doneState: MutableLiveData<Boolean> = MutableLiveData()
    val navigateState: MutableLiveData<Boolean> = MutableLiveData(false)
    val alexaState: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * These are compared against the literal "TRUE", so any other value, including the default,
     * counts as false.
     */
    private var isFromSettings: String = "FALSE"
    private var isFromWifi: String = "FALSE"

    private fun refreshSpeechHelper() {
        // speechHelper is created in bindLayout; onResume runs after onCreateView, so it is set by
        // the time this is called from there.
        speechHelper!!.createAuthApplication()

    }

    private fun readArguments()
    {
        argumentsBundle=arguments
        if(argumentsBundle!=null)
        {
            // A missing key gives null, and Kotlin's toString on null yields "null", which leaves
            // the flag not equal to "TRUE".
            isFromSettings= argumentsBundle!!.getString("IS_NAVIGATE_FROM_SETTING").toString()
            isFromWifi= argumentsBundle!!.getString("IS_NAVIGATE_FROM_WIFI").toString()
        }
    }

    // Asks the user to allow link handling when the backend host is neither selected nor verified
    private fun checkDomainVerification() {
        // Domain verification state exists only from Android 12 (S); on older versions the check
        // is skipped and doneState is set at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val domainManager = ApplicationController.getInstance()!!.getSystemService(
                DomainVerificationManager::class.java
            )
            val userState = domainManager?.getDomainVerificationUserState(
                ApplicationController.getInstance()!!.packageName
            )

            // The two maps split the user's host states into hosts in the selected state and hosts
            // in the verified state; the host counts as allowed if it appears in either map.
            val hostToStateMap: LinkedHashMap<String, Int>? =
                userState?.hostToStateMap?.filterValues { it == DomainVerificationUserState.DOMAIN_STATE_SELECTED } as LinkedHashMap<String, Int>?

            val hostToStateMap1: LinkedHashMap<String, Int>? =
                userState?.hostToStateMap?.filterValues { it == DomainVerificationUserState.DOMAIN_STATE_VERIFIED } as LinkedHashMap<String, Int>?

            val isVerified = hostToStateMap1!!.containsKey("deeplinks.example")

            // For example, a host that is verified but not selected still makes isVerified true,
            // so the dialog is skipped.
            if(hostToStateMap!!.containsKey("deeplinks.example") || isVerified) {
                doneState.value = true
            }
            else
            {
                // Only the positive button sets doneState; dismissing through onNegative leaves
                // doneState unchanged.
                DialogHelper.showOkAlert(requireActivity(), getString(R.string.text_addlink_dialog), object : AlertListener {
                    override fun onPositive(tag: String?) {
                        doneState.value = true
                    }

                    override fun onNegative(tag: String?) {
                    }

                })
            }
        }
        else
        {
            doneState.value = true
        }
    }


    fun bindLayout(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_connect_to_voice_command,
            container,
            false
        )
        // A new API instance and view model are built each time the view is created, so view-model
        // state does not outlive the view.
        val api = createRetrofit().create(AlexaApiCall::class.java)
        viewModel = AlexaLinkViewModel(api)
        speechHelper = HomeViewModel(requireActivity())
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.connect_to_voice_commands))
        binding!!.viewModel = toolbarViewModel
        binding!!.headerModel = viewModel
        // The skip and back controls appear only when arguments say the screen was opened from
        // settings.
        if(isFromSettings == "TRUE")
        {
            viewModel!!.skipVisible.set(true)
            toolbarViewModel!!.backVisible.set(true)
        }
        else
        {
            viewModel!!.skipVisible.set(false)
            toolbarViewModel!!.backVisible.set(false)
        }

        binding!!.executePendingBindings()
    }

    fun observeViewModel() {
        // Every observer here routes through a companion handler that acts only on true or on a
        // non-empty value.
        viewModel!!.progressLive.observe(viewLifecycleOwner, { handleLoading(this, it) })
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner, Observer { handleLinked(this, it) })
        viewModel!!.linkDialogLive.observe(viewLifecycleOwner, Observer { handleWifiLinked(this, it) })
        viewModel!!.showConfirmLive.observe(viewLifecycleOwner, Observer { handleEnabled(this, it) })
        viewModel!!.alexaEnabledLive.observe(viewLifecycleOwner, Observer { handleRetry(this, it) })
        viewModel!!.showUnlinkLive.observe(viewLifecycleOwner, Observer { handleNavigate(this, it) })
        viewModel!!.alexaLive.observe(viewLifecycleOwner, Observer { handleDone(this, it) })
        viewModel!!.showAlexaLive.observe(viewLifecycleOwner, Observer {handleAlexaUnlink(this, it)})
        viewModel!!.showGoogleLive.observe(viewLifecycleOwner, Observer {handleGoogleUnlink(this, it)})
        viewModel!!.errorMessage.observe(viewLifecycleOwner, Observer {handleMessage(this, it)})

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        AppLogger.warn("Time voice : Inside On resume")
        // An empty string default marks the case where no expiry time has been stored.
        var tokenlocaltime = DbPreferenceStore.getString(
            ApplicationController.getAppContext(),
            "KEY_REFRESH_TOKEN_EXPIRE_TIME",
            ""
        )

        // Refresh when no expiry time is stored or it is less than 60 seconds away
        if(tokenlocaltime.isNotEmpty()) {
            // For example, 45 seconds left is below 60 and triggers a refresh, while 300 seconds
            // left does nothing.
            var timediff = tokenlocaltime.toLong()
                .let { TimeFormatter.remainingSeconds(it) }

            AppLogger.warn("Time :60Time Diff :" + timediff)


            if (timediff < 60L) {
                refreshSpeechHelper()
            }
        }
        else
        {
            refreshSpeechHelper()
        }




        // User info is reloaded on every resume, whether or not a refresh was started.
        viewModel!!.loadUserInfo();
    }

    companion object {
        /**
         * With the cancel text passed before the unlink text, the unlink call sits in onNegative
         * and onPositive does nothing.
         */
        private fun handleGoogleUnlink(fragment: VoiceCommandFragment, value: Boolean) {
            if (value == true) {
                DialogHelper.showConfirmAlert(
                    fragment.requireActivity(),
                    "",
                    fragment.getString(R.string.are_you_sure_you_want_to_unlink_your_google_mira_showers_app),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.unlink),
                    object : AlertListener {
                        override fun onPositive(tag: String?) {
                        }

                        override fun onNegative(tag: String?) {
                            fragment.viewModel!!.unlinkGoogle()

                        }
                    })
            }
        }
        /**
         * Mirrors handleGoogleUnlink, but its onNegative calls unlinkAlexa.
         */
        private fun handleAlexaUnlink(fragment: VoiceCommandFragment, value: Boolean) {
            if (value == true) {
                DialogHelper.showConfirmAlert(
                    fragment.requireActivity(),
                    "",
                    fragment.getString(R.string.are_you_sure_you_want_to_unlink_your_mira_showers_app),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.unlink),
                    object : AlertListener {
                        override fun onPositive(tag: String?) {
                        }

                        override fun onNegative(tag: String?) {
                            fragment.viewModel!!.unlinkAlexa()

                        }
                    })
            }
        }
        /**
         * Empty messages are dropped, so messageState keeps the last non-empty error.
         */
        private fun handleMessage(fragment: VoiceCommandFragment, value: String){
            if (value.length>0){
                fragment.messageState.value = value
            }
        }

        // 0 shows the progress loader, 1 hides it
        private fun handleLoading(fragment: VoiceCommandFragment, value: Int?) {
            if (value == 0) {
                fragment.showLoader(fragment.getString(R.string.please_wait))
            } else if (value == 1) {
                fragment.dismissLoader()
            }
        }

        private fun handleLinked(fragment: VoiceCommandFragment, value: Boolean) {

            if (value == true) {

                fragment.linkedState.value = value
            }
        }

        private fun handleWifiLinked(fragment: VoiceCommandFragment, value: Boolean) {

            if (value == true) {

                fragment.wifiState.value = value
            }
        }

        private fun handleEnabled(fragment: VoiceCommandFragment, value: Boolean) {

            if (value == true) {

                fragment.enabledState.value = value
            }
        }

        /**
         * A true from alexaEnabledLive starts the domain verification check, which may show a
         * dialog before doneState is set.
         */
        private fun handleRetry(fragment: VoiceCommandFragment, value: Boolean) {

            if (value == true) {

                fragment.checkDomainVerification()
            }
        }

        /**
         * Copies a true from showUnlinkLive into navigateState; like the other relays, it never
         * writes false.
         */
        private fun handleNavigate(fragment: VoiceCommandFragment, value: Boolean) {

            if (value == true) {

                fragment.navigateState.value = value
            }
        }

        /**
         * Copies a true from alexaLive into alexaState; false values are ignored.
         */
        private fun handleDone(fragment: VoiceCommandFragment, value: Boolean) {

            if (value == true) {



                fragment.alexaState.value = value
            }
        }
    }
}
