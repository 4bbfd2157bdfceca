/*
 * Runs a two-stage account link inside one WebView: first an Amazon sign-in, or an Amazon
 * authorisation code passed in through a deep link, then a B2C sign-in, after which both codes go
 * to the view model to be stored. The web view clients are given this fragment and report
 * redirects through onUriEvent and onUriChanged. The Amazon code must be captured before the B2C
 * redirect arrives. Results leave as true values on alexaLinkedEvent, b2cLinkedEvent and
 * linkingFailedEvent for a host to observe. The challenge string and both codes live in companion
 * fields, so every instance shares them.
 */
package app.duration

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.auth.PkceChallenge
import app.base.BaseFragment
import app.callbacks.UriChangeListener
import app.callbacks.UriEventListener
import app.databinding.WebPageBinding
import app.logging.AppLogger
import app.model3.Device
import app.ui.webclients.AmazonAccountWebViewClient
import app.ui.webclients.B2CLoginWebViewClient
import app.viewmodel2.AlexaLinkingViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.ui.interfaces.VoiceControlApiCall
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class AlexaLinkingFragment : BaseFragment() , UriEventListener, UriChangeListener {
    private lateinit var binding : WebPageBinding
    private var toolbarViewModel: ToolbarViewModel? = null

    private lateinit var viewModel : AlexaLinkingViewModel
    private lateinit var codeChallengeWorkflow: PkceChallenge
    private lateinit var voiceControlApiCall: VoiceControlApiCall
    private var amazonAlexaDeepLinkFlow = false
    private lateinit var  stackResult: String
    /**
     * All three outcome flags start false and are only ever set to true here.
     */
    public val alexaLinkedEvent =  MutableLiveData<Boolean>(false)
    public val b2cLinkedEvent =  MutableLiveData<Boolean>(false)
    public val linkingFailedEvent =  MutableLiveData<Boolean>(false)
    private lateinit var devicesModel : Device

    private lateinit var attachedActivity:Activity

    companion object {
        /**
         * Holds the PKCE verifier plus "&voice=voicepolicy". It builds both sign-in URLs and is
         * also the exact state value onUriEvent expects back.
         */
        private var codeChallengeUrl : String? = null
        /**
         * Reading this before it is assigned throws, so onUriChanged depends on onUriEvent or
         * handleAlexaDeepLink having run first.
         */
        private lateinit var amazonAuthToken : String
        private lateinit var b2cAuthToken : String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // If arguments are null the non-null assertion inside throws; a missing flag key just
        // reads as false.
        readArguments()

        attachedActivity = requireActivity()
        // A new verifier is generated on every view creation and overwrites the shared value. A
        // redirect whose state came from an earlier value will then fail the check in onUriEvent.
        codeChallengeUrl = fetchCodeChallenge() + "&voice=voicepolicy"

        // This must come before inflateBinding, because the view model built there is constructed
        // with this API object.
        voiceControlApiCall = retrofit.create(VoiceControlApiCall::class.java)
        stackResult = arguments?.getString("key_stack")!!
        val deepLinkFlow = arguments?.getBoolean("amazon_alexa_deep_link_flow")
        devicesModel = arguments?.getSerializable("device_info") as Device

        // Creating the binding and view model first is required, since the observers and both
        // WebView loaders read viewModel.
        inflateBinding(inflater, container)
        observeViewModel()
        observeLinkingResult()

        if(deepLinkFlow == true){
            handleAlexaDeepLink()
        } else {
            loadAlexaWebView()
        }
        return binding.root
    }

    /**
     * generate() must run before codeVerifier is read; the non-null assertion throws if no
     * verifier was produced.
     */
    private fun fetchCodeChallenge() : String {
        codeChallengeWorkflow = PkceChallenge.instance
         codeChallengeWorkflow.generate()

         val randomHexCode = codeChallengeWorkflow.codeVerifier
         return randomHexCode!!
    }


    private fun readArguments(){
        amazonAlexaDeepLinkFlow = arguments?.getBoolean("amazon_alexa_deep_link_flow")!!
        devicesModel = arguments?.getSerializable("device_info") as Device
    }

    /**
     * With no "deep_link_uri" argument nothing happens. Otherwise the Amazon web sign-in is
     * skipped: for "...?code=abc&state=x" the code "abc" is kept and the B2C page is loaded
     * directly.
     */
    private fun handleAlexaDeepLink(){
        arguments?.getString("deep_link_uri")?.let {
            val uri = Uri.parse(it)
            val server = uri.authority
            val path = uri.path
            val protocol = uri.scheme
            val error = uri.getQueryParameter("error")
            val errorDesc = uri.getQueryParameter("error_description")
            val authCode = uri.getQueryParameter("code")
            val state = uri.getQueryParameter("state")

            AppLogger.instance.verbose("Call from Alexa App")
            // the auth code itself is masked so it never ends up in the logs
            AppLogger.instance.verbose("Server : $server " + "\npath : $path " + "\nprotocol : $protocol "+ "\nAmazon authCode : ${authCode?.let { "***" }} "+ "\nstate : $state "+ "\nerror : $error "+ "\nerrorDesc : $errorDesc "+"\n")
            // An error parameter counts as failure even when a code is also present.
            if(error != null || authCode == null){

                linkingFailedEvent.setValue(true)
            } else {
                authCode?.let {
                    amazonAuthToken = it
                    loadAmazonWebView()
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadAlexaWebView() {
        val webView = binding.webView

        webView.clearCache(true)
        webView.clearHistory()

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are allowed on this WebView for the Amazon sign-in, and the cache
        // and history are wiped beforehand so no earlier page state is reused.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = AmazonAccountWebViewClient(this, viewModel)
        webView.loadUrl(viewModel.buildAmazonAuthUrl(codeChallengeUrl))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadAmazonWebView() {

        toolbarViewModel!!.setTitle(ApplicationController.context!!.getString(R.string.mira_shower_sign_in))
        val webView = binding.webView
        webView.clearCache(true)
        webView.clearHistory()

        // clear previously held cookies
        val cookieManager = CookieManager.getInstance()
        // The null callback means nothing is notified when the removal finishes.
        cookieManager.removeAllCookies(null)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = B2CLoginWebViewClient(this, viewModel)

        webView.loadUrl(viewModel.buildB2cAuthUrl(codeChallengeUrl))
    }

    private fun observeLinkingResult() {
        viewModel.statusMessageData.observe(
            viewLifecycleOwner
        ) { message: String ->
            onLinkingResult(message)
        }
    }

    /**
     * Only "alexa_linking_successfully" counts as success; either failure message, an unknown one
     * or null all raise linkingFailedEvent.
     */
    private fun onLinkingResult(message: String?) {
        when(message) {
            "alexa_linking_successfully"-> {
                val args = Bundle()
                args.putSerializable("device_info", devicesModel)
                args.putString("key_stack", stackResult)

                alexaLinkedEvent.setValue(true)
            }

            "store_auth_token_failed", "alexa_linking_failed" -> {
                val args = Bundle()
                args.putSerializable("device_info", devicesModel)
                args.putString("key_stack", stackResult)

                linkingFailedEvent.setValue(true)
                }

            else -> {
                val args = Bundle()
                args.putSerializable("device_info", devicesModel)
                args.putString("key_stack", stackResult)

                linkingFailedEvent.setValue(true)
            }
        }
    }



    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {

        binding = DataBindingUtil.inflate<WebPageBinding>(
            inflater,
            R.layout.fragment_link_alexa_web_view,
            container,
            false
        )
        // The view model is built directly rather than through a provider, so each view creation
        // gets a fresh one with fresh LiveData.
        viewModel = AlexaLinkingViewModel(voiceControlApiCall)
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel!!.setTitle(ApplicationController.context!!.getString(R.string.amazon_sign_in))
        // The back button is hidden so the flow cannot be left midway through the toolbar.
        toolbarViewModel!!.backVisible.set(false)
        binding.setViewModel(toolbarViewModel)
        binding.setAlexaLinkViewModel(viewModel)
        binding.executePendingBindings()
    }

    private fun observeViewModel() {
        viewModel.loadingState.observe(viewLifecycleOwner) { loadingState: Int ->
            onLoadingStateChanged(loadingState)
        }
        viewModel.isLinking.observe(
            viewLifecycleOwner
        ) { isLinked: Boolean ->
            if (java.lang.Boolean.TRUE == isLinked) {
                b2cLinkedEvent.setValue(true)
            }
        }
    }


    /**
     * 0 shows the loader and 1 dismisses it; any other value, or null, leaves it unchanged.
     */
    private fun onLoadingStateChanged(loadingState: Int?) {
        when (loadingState) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    override fun onUriEvent(uri: Uri) {
        val server = uri.authority
        val path = uri.path
        val protocol = uri.scheme
        val authCode = uri.getQueryParameter("code")
        val state = uri.getQueryParameter("state")
        val errorDescription = uri.getQueryParameter("error_description")


        AppLogger.instance.verbose("Login With Amazon")
        AppLogger.instance.verbose("Server : $server " + "\npath : $path " + "\nprotocol : $protocol "+ "\nAmazon authCode : ${authCode?.let { "***" }} "+ "\nstate : $state "+ "\nerrorDescription : $errorDescription "+"\n")


        // The state must match codeChallengeUrl exactly. For example, a redirect built from a
        // verifier generated before the last view creation no longer matches and is treated as a
        // failure.
        if (codeChallengeUrl == state && authCode != null) {
            // call B2C web view
            amazonAuthToken = authCode
            loadAmazonWebView()
        } else {
            linkingFailedEvent.setValue(true)

        }
    }

    override fun onUriChanged(uri: Uri?) {
        val server = uri?.authority
        val path = uri?.path
        val protocol = uri?.scheme
        val b2cAuthCode = uri?.getQueryParameter("code")
        val b2cState = uri?.getQueryParameter("state")

        AppLogger.instance.verbose("Server : $server "+ "\npath : $path "+ "\nprotocol : $protocol "+ "\nB2C authCode : ${b2cAuthCode?.let { "***" }} "+ "\nstate : $b2cState "+"\n")

        // A null uri yields a null code and so counts as failure; on success both the stored
        // Amazon code and this B2C code are passed together.
        if (b2cAuthCode != null) {
            b2cAuthToken = b2cAuthCode
            viewModel.storeAuthTokens(amazonAuthToken, b2cAuthToken)
        } else {
            linkingFailedEvent.setValue(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
