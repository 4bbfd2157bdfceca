/*
 * Records in DbPreferenceStore that provisioning has started, works out a network name from stored
 * preferences and creates a GatewayConnectViewModel for it, while a Lottie animation plays. The
 * toolbar's done event and that view model's success and failure states are relayed as true values
 * on the three public LiveData fields. setupBinding must run before observeSetupStates, which
 * reads toolbarViewModel and viewLifecycleOwner; onCreateView calls them in that order. If no
 * network name is found, setupViewModel stays null, provisionFailedEvent fires at once and both
 * view-model observers are skipped.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.databinding.LottieAnimationBinding
import app.model3.ErrorInfo
import app.viewmodel2.GatewayConnectViewModel
import app.viewmodel2.ToolbarViewModel
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class DeviceAuthoriseFragment : BaseFragment() {
    private var toolbarViewModel: ToolbarViewModel? = null
    public val networkFoundEvent =  MutableLiveData<Boolean>()
    public val deviceFoundEvent =  MutableLiveData<Boolean>()
    public val provisionFailedEvent =  MutableLiveData<Boolean>()

    private var setupViewModel: GatewayConnectViewModel? = null
    private var binding: LottieAnimationBinding? = null



    private fun releaseAnimation() {
        binding?.animationView?.pauseAnimation()
    }

    private fun playAnimation() {
        binding?.animationView?.resumeAnimation()
    }

    private fun setInternetAnimation() {
        binding?.animationView?.setAnimation("animations/allow_internet_access.json")
    }

    /**
     * False values are dropped here and in the two handlers below, so the public events only ever
     * carry true.
     */
    private fun onNetworkFound(isNetworkFound: Boolean) {
        if (isNetworkFound) {
            networkFoundEvent.setValue(true)
        }
    }

    private fun onDeviceFound(isDeviceFound: Boolean) {
        if (isDeviceFound) {
            deviceFoundEvent.setValue(true)
        }
    }

    private fun onProvisionChanged(isProvisioningFailed: Boolean) {
        if (isProvisioningFailed) {
            provisionFailedEvent.setValue(true)
        }
    }

    fun setupBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        DbPreferenceStore.putString(
            ApplicationController.context!!,
            "PROVISION_STARTED",
            "TRUE"
        )
        binding = DataBindingUtil.inflate<LottieAnimationBinding>(
            inflater!!,
            R.layout.fragment_authorise_your_product,
            container,
            false
        )
        // "device_network_detail" takes priority. If it is empty, "connected_ssid" is used.
        // Otherwise the stored JSON is parsed as ErrorInfo and its description becomes the name; a
        // null description throws.
        var gwSsid = DbPreferenceStore.getString(
            ApplicationController.context,
            "device_network_detail",
            ""
        )
        if (gwSsid.isEmpty()) {
            gwSsid = DbPreferenceStore.getString(ApplicationController.context, "connected_ssid", "")
        } else {
            //get network name from gateway ssid
            gwSsid = Gson().fromJson<ErrorInfo>(
                gwSsid,
                ErrorInfo::class.java
            ).description!!
        }

        if (gwSsid.isNotEmpty()) {
            // Kept by the fragment, so its pings stop when the screen is closed.
            setupViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = GatewayConnectViewModel(requireActivity(), gwSsid) as T
            })[GatewayConnectViewModel::class.java]
        } else {
            provisionFailedEvent.setValue(true)
        }
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel!!.setTitle(ApplicationController.context!!.getString(R.string.authorise_your_product))
        binding!!.setViewModel(toolbarViewModel)
        // This can be null when no network name was found, leaving the animation bindings without
        // a state source.
        binding!!.animationState = setupViewModel
        binding!!.executePendingBindings()
    }

    fun observeSetupStates() {
        toolbarViewModel!!.doneEvent.observe(
            viewLifecycleOwner
        ) { isDone: Boolean -> onNetworkFound(isDone) }
        setupViewModel?.successState?.observe(
            viewLifecycleOwner
        ){ isSuccessful: Boolean -> onDeviceFound(isSuccessful) }
        setupViewModel?.failureState?.observe(
            viewLifecycleOwner
        ) { isFailed: Boolean -> onProvisionChanged(isFailed) }
        // The asset is set before resuming, so the internet-access animation is the one that
        // plays.
        setInternetAnimation()
        playAnimation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setupBinding(inflater, container)
        observeSetupStates()
        return binding!!.root
    }

    override fun onDestroy() {
        // The animation is paused in onDestroy rather than onDestroyView, so it runs until the
        // fragment itself is destroyed.
        releaseAnimation()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
