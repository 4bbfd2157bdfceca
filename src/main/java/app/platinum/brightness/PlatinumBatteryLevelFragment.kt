/*
 * Shows a battery-level screen: a view model backed by the device provisioning service drives a
 * loader and a looping charging animation, and a toolbar view model supplies the title and a done
 * event. onCreateView runs initBinding before observeViewModel, because the observers read the
 * lateinit view models and binding that initBinding assigns. Charging true starts the animation,
 * and toolbar done true is passed on through doneLiveData for an outside observer.
 */
package app.platinum.brightness

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.LoaderFragment
import app.databinding.LottieItemBinding
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

class PlatinumBatteryLevelFragment : LoaderFragment() {

    /**
     * Public so a host can observe it; this class only ever sets it to true and never back to
     * false.
     */
    val doneLiveData = MutableLiveData<Boolean>(false)

    private lateinit var binding: LottieItemBinding
    private lateinit var viewModel: PlatinumBatteryLevelViewModel
    private lateinit var toolbarViewModel: ToolbarViewModel

    private fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) {
        // ViewModelProvider calls create only when it holds no instance for this fragment, so the
        // Retrofit service is built just once. The cast is unchecked because create returns this
        // type whatever modelClass asks for.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val service = createRetrofit().create(DeviceProvisioningApiCall::class.java)
                return PlatinumBatteryLevelViewModel(service) as T
            }
        }
        viewModel = ViewModelProvider(this, factory).get(PlatinumBatteryLevelViewModel::class.java)
        // Built directly rather than through a provider, so each new view gets a fresh toolbar
        // model.
        toolbarViewModel = ToolbarViewModel()

        toolbarViewModel.setTitle(ApplicationController.getApplicationContext()!!.getString(R.string.controller_battery_level))

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_platinum_battery_level, container, false)
        binding.setAnimationItem(viewModel)
        binding.setViewModel(toolbarViewModel)
        // Applies the bound values at once, before the root view is handed back.
        binding.executePendingBindings()
    }

    private fun observeViewModel() {
        viewModel.getRequestState().observe(viewLifecycleOwner) {
            handleLoading(it)
        }

        viewModel.getCharging().observe(viewLifecycleOwner) {
            onChargingChanged(it)
        }

        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) {
            onDoneChanged(it)
        }
    }

    // 0 shows the loader, 1 hides it
    private fun handleLoading(state: Int?) {
        when (state) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    /**
     * A false value does nothing, so a running animation is not stopped when charging ends.
     */
    private fun onChargingChanged(isDone: Boolean) {
        if (isDone) {
            showChargingAnimation()
        }
    }

    private fun showChargingAnimation() {
        // INFINITE makes the animation loop until something else replaces or stops it.
        playAnimation("animations/battery_charging.json", ValueAnimator.INFINITE)
    }

    private fun playAnimation(path: String, repeatCount: Int) {
        loadAnimation(path, repeatCount)
    }

    private fun loadAnimation(path: String, repeatCount: Int) {
        // Path and repeat count are set before playAnimation so that playback starts with the new
        // settings.
        binding.animationView.setAnimation(path)
        binding.animationView.setRepeatCount(repeatCount)
        binding.animationView.playAnimation()
    }

    private fun onDoneChanged(isDone: Boolean) {
        if (true == isDone) {
            doneLiveData.setValue(true)
        }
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
