/*
 * Shows connect-to-smart-home instructions and turns the toolbar's done event and the button
 * model's continue and skip events into three public flags that latch at true. readArguments must
 * run before inflateBinding, because the ButtonViewModel is built from the
 * IS_NAVIGATE_FROM_SETTING string, which is dereferenced with !!. When that string is exactly
 * FALSE, the toolbar's back and help controls are hidden. onResume sets the button model's
 * buttonClicked field to true each time the fragment resumes.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.DeviceInfoBinding
import app.viewmodel2.ButtonViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class SmartHomeInstructionFragment : LoaderFragment() {

    private var connectViewModel: ToolbarViewModel? = null

    private var instructionViewModel: ButtonViewModel? = null

    private var binding: DeviceInfoBinding?=null
    /**
     * Null when there is no arguments bundle or no IS_NAVIGATE_FROM_SETTING entry; inflateBinding
     * then throws NullPointerException at navigationSource!!.
     */
    private var navigationSource: String?=null

    val connectingState = MutableLiveData<Boolean>(false)

    val networkState = MutableLiveData<Boolean>(false)

    val instructionState = MutableLiveData<Boolean>(false)

    private fun readArguments() {
        val bundle: Bundle? = this.arguments
        if (bundle != null) {
            navigationSource= bundle?.getString("IS_NAVIGATE_FROM_SETTING")
        }
    }

    /**
     * This handler and the next two ignore false, so each flag only ever moves from false to true.
     */
    private fun onInstructionState(isToggleEnable: Boolean) {
        if (isToggleEnable) {
            instructionState.setValue(true)
        }
    }

    private fun onNetworkState(isToggleEnable: Boolean) {
        if (isToggleEnable) {
            networkState.setValue(true)
        }
    }

    private fun onConnectingState(isToggleEnable: Boolean) {
        if (isToggleEnable) {
            connectingState.setValue(true)
        }
    }


    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate<DeviceInfoBinding>(
            inflater!!,
            R.layout.fragment_connect_to_smart_home_instruction,
            container,
            false
        ).also { binding ->
            instructionViewModel = ButtonViewModel(navigationSource!!)
            binding.deviceState = instructionViewModel
            connectViewModel = ToolbarViewModel().also { tvm ->
                tvm.setTitle(ApplicationController.context!!.getString(R.string.connect_to_smart_home_networks))

            }
            binding.uiState = connectViewModel
            // Only the exact string FALSE hides the controls; any other value keeps the visibility
            // ToolbarViewModel starts with.
            if(navigationSource== "FALSE"){
                connectViewModel!!.backVisible.set(false)
                connectViewModel!!.helpVisible.set(false)
            }

            binding.executePendingBindings()
        }
    }

    fun observeViewModels() {
        connectViewModel!!.doneEvent.observe(viewLifecycleOwner) { onInstructionState(it) }
        instructionViewModel!!.run {
            continueEvent.observe(viewLifecycleOwner) { onNetworkState(it) }
            skipEvent.observe(viewLifecycleOwner) { onConnectingState(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        inflateBinding(inflater,container)
        observeViewModels()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Relies on instructionViewModel from onCreateView and sets buttonClicked before calling
     * super.onResume.
     */
    override fun onResume() {
        instructionViewModel!!.buttonClicked.set(true)
        super.onResume()
    }
}
