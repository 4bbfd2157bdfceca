/*
 * Shows a Wi-Fi password form for a product and turns the view model's LiveData signals into the
 * fragment's own Boolean events for outside observers. onCreateView reads the product and network
 * name from the arguments, inflates and binds the layout with a new WifiSetupViewModel, then
 * subscribes to the model. Six model signals each post one event, while errorCode drives the
 * loader and passwordVisible drives the field's input type and eye icon.
 */
package app.input

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.InputFormBinding
import app.product.ValveDevice
import uk.co.mirashowers.R

class WifiPasswordFragment : LoaderFragment() {

    private var wifiName: String? = null
    private var product: ValveDevice? = null

    private lateinit var viewModel: WifiSetupViewModel
            private lateinit var binding: InputFormBinding

   private val finishedEvent = MutableLiveData(false)

    // Custom events
    private  val connectedEvent = MutableLiveData(false)
    /**
     * Events that start as false give a new observer an immediate false, while errorEvent and
     * messageEvent emit nothing until something is posted.
     */
    private val errorEvent = MutableLiveData<Boolean>()
    private val showPasswordEvent = MutableLiveData(false)
    private val retryEvent = MutableLiveData(false)
    private val messageEvent = MutableLiveData<Boolean>()
    private val nextEvent = MutableLiveData(false)
    private val cancelEvent = MutableLiveData(false)


    /**
     * Must run before bindLayout, which dereferences both fields, and with no arguments bundle
     * both stay null.
     */
    private fun loadArguments() {
        // Load fields from bundle arguments if passed
        arguments?.let {
            product = it.getParcelable("PRODUCT_MODEL")
            wifiName = it.getString("WIFI_NAME")
        }
    }

    /*** All unique events triggered to be observed outside as well ***/
    fun getFinishedEvent(): MutableLiveData<Boolean> {
       return finishedEvent
    }

    /**
     * These are returned as MutableLiveData, so outside code can also post to them.
     */
    fun getShowPasswordEvent() = showPasswordEvent
    fun getConnectedEvent() = connectedEvent
    fun getErrorEvent() = errorEvent
   fun getNextEvent() = nextEvent
    fun getRetryEvent() = retryEvent
    fun getMessageEvent(): MutableLiveData<Boolean> {
       return messageEvent
    }
    fun getCancelEvent() = cancelEvent

    // Layout
    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // The view is inflated without attaching it to container.
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_wifi_password,
                container, false)
        // Throws if WIFI_NAME was absent; an empty name gives the join-a-network prompt, while
        // Home gives the connecting text, a space, "Home" in quotes and then the confirm text.
        val message = if (wifiName!!.isNotEmpty())
            getString(R.string.connecting_your_product_wi_fi_network) + " \"" + wifiName + "\"" +
                    getString(R.string.please_confirm_wi_fi_password_and_tap)
            else getString(R.string.please_join_a_network_to_continue)
        // Throws if PRODUCT_MODEL was absent, and a new model is built on each view creation.
        viewModel = WifiSetupViewModel(product!!, message)
        binding.input = viewModel
        binding.executePendingBindings()
    }

    // View model observe

    @SuppressLint("MissingPermission")
    fun observeViewModel() {
        // Loader state
       viewModel.errorCode.observe(viewLifecycleOwner) {
            // 0 shows the loader and 1 dismisses it, and any other code leaves the loader
            // unchanged.
            when (it) {
                0 -> showLoader(getString(R.string.please_wait))
                1 -> dismissLoader()
            }
        }
        viewModel.showSuccess.observe(viewLifecycleOwner) { it ->
            if (it == true) {
                retryEvent.postValue(true)
                // Resetting the flag to false stops the retry event from firing again on a later
                // observation.
                viewModel.showSuccess.postValue(false)
            }
        }
        viewModel.failed.observe(viewLifecycleOwner) { it ->
            if (it == true) {
                cancelEvent.postValue(true)
                viewModel.failed.postValue(false)
            }
        }
        // Password visibility
       viewModel.passwordVisible.observe(viewLifecycleOwner) {
            // True applies the masked password type with the open-eye icon and false the
            // visible-password type with the closed-eye icon, and the type changes only when the
            // field has text.
            if (it) {
                if (binding.inputField.text.toString().isNotEmpty()) {
                    binding.inputField.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    // Puts the cursor back at the end after the input type change.
                    binding.inputField.setSelection(binding.inputField.text.toString().length)
                }
                binding.eyeIcon.setImageDrawable(activity?.getDrawable(R.drawable.eye_open))
            } else {
                if (binding.inputField.text.toString().isNotEmpty()) {
                    binding.inputField.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                    binding.inputField.setSelection(binding.inputField.text.toString().length)
                }
                binding.eyeIcon.setImageDrawable(activity?.getDrawable(R.drawable.eye_close))
            }
        }
       // Unlike showSuccess, failed and showPasswordError, this signal, ssidSaved and dialogShown
       // are not reset after their event is posted.
       viewModel.showRetry.observe(viewLifecycleOwner) { it ->
            if (it) {
                showPasswordEvent.postValue(true)
            }
        }
        // SSID saved
       viewModel.ssidSaved.observe(viewLifecycleOwner) { it ->
            if (it) {
                connectedEvent.postValue(true)
            }
        }
        viewModel.showPasswordError.observe(viewLifecycleOwner) { it ->
            if (it) {
               nextEvent.postValue(true)
               viewModel.showPasswordError.postValue(false)
            }
        }

        viewModel.dialogShown.observe(viewLifecycleOwner) { it ->
            if (it) {
                finishedEvent.postValue(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Order matters because bindLayout reads the arguments and observeViewModel needs the
        // model and binding that bindLayout creates.
        loadArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
