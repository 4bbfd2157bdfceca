/*
 * Shows the Wi-Fi password step of product setup: it reads the product and network name from its
 * arguments, builds a WifiSetupViewModel around them, binds it to the layout and mirrors several
 * view-model signals into its own LiveData flags. onCreateView fixes the order: arguments first,
 * since bindLayout dereferences productModel, then the binding and view model, then the observers,
 * which need the view model to exist. Each companion handler reacts only to true, so the flags
 * latch once set, except passwordHidden, which onSubmitting and onPasswordShown push in opposite
 * directions. The eye toggle swaps the field's input type and icon.
 */
package app.duration

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.databinding.AddDeviceBinding
import app.product.ValveDevice
import app.viewmodel2.WifiSetupViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class WifiPasswordFragment : BaseFragment() {

    companion object {
        /**
         * Switches the password field between the TYPE_TEXT_VARIATION_PASSWORD and
         * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD variations according to eyeOpen and swaps the eye
         * icon to match; while the field is empty the input type is left alone, but the icon still
         * changes.
         */
        private fun updatePasswordVisibility(
            fragment: WifiPasswordFragment,
            eyeOpen: Boolean
        ) {
            if (true == eyeOpen) {
                if (fragment.binding!!.passwordInput.text.toString().isNotEmpty()) {
                    fragment.binding!!.passwordInput.inputType =
                        (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)

                    // Puts the cursor back after the last character, e.g. at position 3 for "abc",
                    // once the input type has been replaced.
                    fragment.binding!!.passwordInput.setSelection(fragment.binding!!.passwordInput.text.toString().length);
                }

                // When appContext is null the drawable passed is null and the icon is cleared.
                fragment.binding!!.secondImage.setImageDrawable(
                    ApplicationController.appContext?.getDrawable(R.drawable.eye_open)
                )
            } else {
                if (fragment.binding!!.passwordInput.text.toString().isNotEmpty()) {
                    fragment.binding!!.passwordInput.inputType =
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT

                    fragment.binding!!.passwordInput.setSelection(fragment.binding!!.passwordInput.text.toString().length);
                }

                fragment.binding!!.secondImage.setImageDrawable(
                    ApplicationController.appContext?.getDrawable(R.drawable.eye_close)
                )
            }
        }

        /**
         * Like every handler below, a false emission is ignored, so the target flag keeps whatever
         * value it last had.
         */
        private fun onSubmitting(fragment: WifiPasswordFragment, isSubmitting: Boolean) {
            if (true == isSubmitting) {
                fragment.passwordHidden.value = true
            }
        }

        private fun onPasswordShown(fragment: WifiPasswordFragment, isShown: Boolean) {
            if (true == isShown) {
                fragment.passwordHidden.value = false
            }
        }

        private fun onProvisionDone(fragment: WifiPasswordFragment, done: Boolean) {
            if (true == done) {
                fragment.provisionDone.value = true
            }
        }

        private fun onTimeout(fragment: WifiPasswordFragment, timedOut: Boolean) {
            if (true == timedOut) {
                fragment.timeout.value = true
            }
        }

        private fun onConnected(fragment: WifiPasswordFragment, completed: Boolean) {
            if (true == completed) {
                fragment.connected.value = true
            }
        }

        private fun onLoading(fragment: WifiPasswordFragment, loading: Boolean) {
            if (true == loading) {
                fragment.loading.value = true
            }
        }
    }

    private var wifiName: String? = null
    private var productModel: ValveDevice? = null

    private var binding: AddDeviceBinding? = null
    private var viewModel: WifiSetupViewModel? = null

    /**
     * loading and passwordHidden start at false; connected, provisionDone and timeout hold no
     * value until a true emission sets them.
     */
    val loading = MutableLiveData(false)
    val connected = MutableLiveData<Boolean>()
    val passwordHidden = MutableLiveData(false)
    val provisionDone = MutableLiveData<Boolean>()
    val timeout = MutableLiveData<Boolean>()

    val viewCache = mutableMapOf<Int, View>()

    /**
     * bindLayout needs PRODUCT_MODEL to be present, since it dereferences productModel with !!.
     */
    private fun readArguments() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
            wifiName = bundle.getString("WIFI_NAME")
        }
    }

    fun observeViewModel() {
        viewModel!!.eyeOpen.observe(viewLifecycleOwner, Observer {
            updatePasswordVisibility(this, it)
        })

        // connectedHomeAp is observed twice, so a true value here both sets passwordHidden to true
        // and, through the later observer, sets loading.
        viewModel!!.connectedHomeAp.observe(viewLifecycleOwner, Observer {
            onSubmitting(this, it)
        })

        viewModel!!.op_btnTimedout.observe(viewLifecycleOwner, Observer {
            onPasswordShown(this, it)
        })

        // True once the cloud reports the product provisioned on the home network.
        viewModel!!.op_Success.observe(viewLifecycleOwner, Observer {
            onProvisionDone(this, it)
        })

        // The failure carries its message; any message is a failure.
        viewModel!!.op_Failed.observe(viewLifecycleOwner, Observer {
            onTimeout(this, it != null)
        })

        // forceWifiError shares the timeout flag with op_Failed, so either source can set it.
        viewModel!!.forceWifiError.observe(viewLifecycleOwner, Observer {
            onTimeout(this, it)
        })

        viewModel!!.connectedHomeAp.observe(viewLifecycleOwner, Observer {
            onLoading(this, it)
        })
    }

    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!, R.layout.fragment_connect_product_wifi_password, container, false
        )

        // The subtitle is the connect text followed by the network name in quotes, e.g. the text
        // plus "HomeNet" in quotes; a null wifiName is concatenated as the text null.
        viewModel = WifiSetupViewModel(
            productModel!!,
            ApplicationController.appContext!!.getString(R.string.connect_your_product_to_wifi) + " \"" + wifiName + "\"",
            requireActivity()
        )
        // executePendingBindings pushes the view model into the views now instead of on the next
        // frame.
        binding!!.viewModel = viewModel
        binding!!.executePendingBindings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }
}
