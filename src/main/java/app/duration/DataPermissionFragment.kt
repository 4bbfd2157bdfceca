/*
 * Builds a device permissions screen. It reads navigation flags and a ValveDevice from the
 * fragment arguments, binds a ProductNameViewModel and a ToolbarViewModel to the layout, and
 * styles a block of registration text. LiveData from both view models is turned into a loader
 * being shown or hidden, and into three boolean events that callers read through the public
 * getters. onCreateView fixes the order: arguments, then binding, then observers, then text.
 */
package app.duration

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
import app.databinding.SwitchSettingsBinding
import app.product.ValveDevice
import app.viewmodel2.ProductNameViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class DataPermissionFragment : LoaderFragment() {
    /**
     * Nothing shown adds to this map; clearViewCache only empties it.
     */
    val viewsById: MutableMap<Int, View> = mutableMapOf()
    private var dataPermissionViewModel: ProductNameViewModel? = null
    private var permissionActions: ToolbarViewModel? = null
    /**
     * Both navigation flags are compared with the exact text "TRUE", so any other value, including
     * a missing argument, counts as false.
     */
    private var navigateFromSetting: String = "FALSE"
    private var product: ValveDevice? = null
    private var binding: SwitchSettingsBinding? = null
    private var logicalName: String = ""
    private var navigateFromWifi: String = "FALSE"
    /**
     * All three events start false, and this fragment only ever sets them to true; nothing here
     * resets them.
     */
    private val permissionsSavedEvent = MutableLiveData(false)
    private val settingsUpdatedEvent = MutableLiveData(false)
    private val wifiNavigationEvent = MutableLiveData(false)

    private fun readArguments() {
        val args = arguments
        // The default device survives only when there are no arguments; otherwise getParcelable
        // replaces it, and a missing PRODUCT_MODEL leaves null, which makes product!! in
        // inflateBinding throw.
        product = ValveDevice()
        if (args != null) {
            // Concatenating with "" turns a missing string into the text "null", so the flag stays
            // non-null but never equals "TRUE".
            navigateFromSetting = "" + args.getString("IS_NAVIGATE_FROM_SETTING")
            product = args.getParcelable("PRODUCT_MODEL")
            navigateFromWifi = "" + args.getString("IS_NAVIGATE_FROM_WIFI")
            logicalName = ("" + args.getString("LOGICAL_NAME")).trim()
        }
    }

    private fun onPermissionsSaved(isLocationEnabled: Boolean) {
        if (true == isLocationEnabled) {
            permissionsSavedEvent.value = true
        }
    }

    private fun onSaveStatusChanged(progress: Int?) {
        // A progress of 0 shows the loader and 1 hides it; null or any other value is ignored.
        if (progress == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (1 == progress) {
            dismissLoader()
        }
    }

    private fun onSettingsResult(result: Boolean) {
        // Only a true result acts. The settings path is checked first, so if both flags are
        // "TRUE", only the toast and settingsUpdatedEvent fire, not the wifi event.
        if (true == result) {
            dismissLoader()
            if (navigateFromSetting == "TRUE") {
                showToast(resources.getString(R.string.setting_have_been_updated))
                settingsUpdatedEvent.value = true
            } else if (navigateFromWifi == "TRUE") {
                wifiNavigationEvent.value = true
            }
        }
    }

    private fun onSettingsSaved(isSettingSaved: Boolean) {
        if (true == isSettingSaved) {
            settingsUpdatedEvent.value = true
        }
    }

     fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_data_permission,
                container,
                false
            )
        // This needs product and navigateFromSetting, so readArguments must already have run.
        dataPermissionViewModel =
            ProductNameViewModel(product!!, requireActivity(), navigateFromSetting)
        // From settings, the default toolbar is used and its action button is relabelled;
        // otherwise the two-false-argument constructor is used.
        permissionActions = if (navigateFromSetting == "TRUE") {
            ToolbarViewModel().apply {
                binding!!.actionButton.text =
                    ApplicationController.getAppContext()!!.getString(R.string.save)
            }
        } else {
            ToolbarViewModel(false, false)
        }
        permissionActions!!.apply {
            setTitle(
                ApplicationController.getAppContext()!!.getString(R.string.permissions))
        }
        binding!!.itemModel = permissionActions
        // executePendingBindings applies both variables at once, so the views are up to date
        // before the root is returned.
        binding!!.also {
            it.setSwitchModel(dataPermissionViewModel)
        }.executePendingBindings()
    }

     fun getSettingsUpdatedEvent() = settingsUpdatedEvent

     fun getWifiNavigationEvent() = wifiNavigationEvent

    fun getPermissionsSavedEvent() = permissionsSavedEvent

     /**
      * This must follow inflateBinding, because both view models are dereferenced. The observers
      * are bound to the view lifecycle, and a null emission is coerced to false.
      */
     fun observeViewModels() {
        dataPermissionViewModel!!.also {
            it.errorShown.observe(viewLifecycleOwner, { isSettingsResult ->
                onSettingsResult(true == isSettingsResult)
            })
            it.ready.observe(viewLifecycleOwner, { isLocationEnabled ->
                onPermissionsSaved(true == isLocationEnabled)
            })
            it.progressState.observe(viewLifecycleOwner, { progress ->
                onSaveStatusChanged(progress)
            })
        }
        permissionActions!!.also {
            it.doneEvent.observe(viewLifecycleOwner, { isSettingsSaved ->
                onSettingsSaved(true == isSettingsSaved)
            })
        }
    }

    private fun applyLinkText() {
        val manualGo = getString(R.string.by_registering_this_device)
        val spannable = SpannableStringBuilder(manualGo)
        // 515 and 539 are fixed character offsets into the string resource. The text must be at
        // least 539 characters long or setSpan throws IndexOutOfBoundsException, and editing the
        // text shifts which characters are highlighted.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.white)),
            515,
            539,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            NoUnderlineSpan(),
            515,
            539,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // expandTemplate substitutes the styled text for ^1 and keeps its spans, so the shown text
        // gets one space of padding on each side.
        val manual = TextUtils.expandTemplate(" ^1 ", spannable)
        binding!!.valueView.text = manual
        val font = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
        binding!!.valueView.typeface = font
        binding!!.valueView.setLinkTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.white
            )
        )
        // Without LinkMovementMethod, the ClickableSpan would get no touch events and the link
        // colour would not apply.
        binding!!.valueView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * This is a ClickableSpan with its underline turned off, so the white range is drawn without
     * link underlining.
     */
    class NoUnderlineSpan : ClickableSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // The highlighted text only looks like a link; clicking it does nothing
        }
    }

    override fun clearViewCache() {
        viewsById.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each step uses state set by the one before it, and binding!!.root requires
        // inflateBinding to have run.
        readArguments()
        inflateBinding(inflater, container)
        observeViewModels()
        applyLinkText()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
