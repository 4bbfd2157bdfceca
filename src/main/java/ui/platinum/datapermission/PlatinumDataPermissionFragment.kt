package ui.platinum.datapermission

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData

import app.base.LoaderFragment
import app.databinding.PlatinumDataPermissionBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel

import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall

import uk.co.mirashowers.R

/** Fragment for platinum data permissions */
class PlatinumDataPermissionFragment : LoaderFragment() {
    val permissionsUpdated = MutableLiveData(false)
    val settingsSaved = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()
    private var navigateFromSetting = false
    private var product: ValveDevice? = null
    private var viewModel: PlatinumDataPermissionViewModel? = null
    private var binding: PlatinumDataPermissionBinding? = null
    private var permissionsState: ToolbarViewModel? = null

    /**
     * Clickable span for the link part of the consent text, drawn without an underline.
     */
    private class PrivacyLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // The link has no click action.
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Loads fragment arguments into local variables.
     */
    private fun loadArguments() {
        val bundle = arguments
        product = ValveDevice()
        if (bundle != null) {
            navigateFromSetting = bundle.getBoolean("IS_NAVIGATE_FROM_SETTING")
            // This replaces the default ValveDevice even when the key is missing, so product can
            // become null. The default only survives when there is no arguments bundle at all.
            product = bundle.getParcelable("PRODUCT_MODEL")
        }
    }

    /**
     * Handles a successful save: confirms it when opened from settings, otherwise posts the device id.
     * @param success whether the permission update was successful
     */
    private fun onPermissionResult(success: Boolean?) {
        // The LiveData starts as false, so its first emission is ignored. Only an explicit true
        // acts here.
        if (success == true) {
            dismissLoader()
            if (navigateFromSetting) {
                showToast(resources.getString(R.string.setting_have_been_updated))
                settingsSaved.setValue(true)
            } else {
                errorMessage.setValue(product!!.info!!.deviceId.toString())
            }
        }
    }

    /**
     * Posts the permissions-updated event when the view model signals navigation.
     * @param shouldNavigate flag allowing navigation
     */
    private fun onAcceptanceResult(shouldNavigate: Boolean?) {
        if (shouldNavigate == true) {
            permissionsUpdated.setValue(true)
        }
    }

    /**
     * Displays or dismisses loader based on API loading state.
     * @param state current loading state
     */
    private fun onLoadingState(state: Int?) {
        // Only 0 and 1 are handled. Null and any other value leave the loader unchanged.
        when (state) {
            0 -> {
                showLoader(getString(R.string.please_wait))
            }

            1 -> {
                dismissLoader()
            }
        }
    }

    private fun onSettingsSaved(done: Boolean?) {
        if (done == true) {
            settingsSaved.setValue(true)
        }
    }
    /**
     * Applies styling and interaction to the privacy policy text.
     */
    private fun setupPrivacyText() {
        val linkSpan = PrivacyLinkSpan()
        val clickableString = SpannableStringBuilder(getString(R.string.by_registering_this_device))
        // Offsets 515 to 538 are fixed character positions, so the by_registering_this_device
        // string must be at least 538 characters long in every locale or setSpan throws. The
        // colour span and the link span must cover the same range.
        clickableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white
                )
            ),
            515,
            538,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        clickableString.setSpan(
            linkSpan,
            515,
            538,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // The template wraps the styled text in one leading and one trailing space. The spans
        // carry over because the argument is passed as a Spannable, not a String.
        val finalStr = TextUtils.expandTemplate(" ^1 ", clickableString)
        binding!!.labelOne.text = finalStr
        val typeface = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
        binding!!.labelOne.typeface = typeface
        binding!!.labelOne.setLinkTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.white
            )
        )
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan.
        binding!!.labelOne.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Inflates binding and initializes ViewModel.
     * @param inflater layout inflater
     * @param container optional parent
     */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_data_permission, container, false)
        val api = retrofit
            .create(WifiProvisioningApiCall::class.java)
        viewModel = PlatinumDataPermissionViewModel(
            product!!,
            api,
            navigateFromSetting
        )
        // When opened from settings, the action button reads Save and the toolbar uses its default
        // constructor. Otherwise it is built with both flags false.
        if (navigateFromSetting) {
            permissionsState = ToolbarViewModel()
            binding!!.actionButton.text = ApplicationController.getAppContext()!!.getString(R.string.save)
        }
        else {
            permissionsState = ToolbarViewModel(false, false)
        }
        permissionsState!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.permissions))
        binding!!.viewModel = permissionsState
        binding!!.setSettingsViewModel(viewModel)
        binding!!.executePendingBindings()
    }

    /**
     * Observes LiveData from the view model and the toolbar state.
     */
    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are dropped with the view. Each
        // onCreateView also builds a fresh view model, so old observers never pile up.
        viewModel!!.saveSucceeded.observe(viewLifecycleOwner) { success ->
            this@PlatinumDataPermissionFragment.onPermissionResult(
                success
            )
        }
        viewModel!!.shouldNavigate.observe(viewLifecycleOwner) { shouldNavigate ->
            this@PlatinumDataPermissionFragment.onAcceptanceResult(
                shouldNavigate
            )
        }
        viewModel!!.loadingState.observe(viewLifecycleOwner) { state ->
            this@PlatinumDataPermissionFragment.onLoadingState(
                state
            )
        }
        // A done event from the toolbar posts settingsSaved directly, with no API save.
        permissionsState!!.doneEvent.observe(viewLifecycleOwner) { done ->
            this@PlatinumDataPermissionFragment.onSettingsSaved(
                done
            )
        }
    }

    /**
     * Fragments onCreateView. Inflates associated fragment view.
     * @param inflater inflated for this view.
     * @param container optional root
     * @param savedInstanceState unused
     * @return root view for this Fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters. Arguments must load before inflateBinding, which dereferences product.
        // The binding and view model must exist before observeViewModel and setupPrivacyText use
        // them.
        loadArguments()
        inflateBinding(inflater, container)
        observeViewModel()
        setupPrivacyText()

        return binding!!.root
    }

    /**
     * Fragments onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
