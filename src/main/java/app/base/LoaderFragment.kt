/*
 * Gives fragments shared screen helpers: a loader dialog, custom toasts, alert dialogs, analytics
 * setup, product title resolution and navigation. onAttach must run before the navigation
 * overrides or the retrofit field are used, because both are filled there. Navigation calls pass
 * through a DefaultNavigator to ScreenNavigator. Only one loader dialog is kept at a time:
 * showLoader replaces it, and onPause and onResume dismiss it.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.analytics2.DbPreferenceStore
import app.databinding.ProgressDialogBinding
import app.db.PairedProductDao
import app.network.proxy.ApiProxy
import app.network2.BleIOManager
import app.network2.BluetoothPermissions
import app.product.OutletCommands
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice
import com.airbnb.lottie.LottieDrawable
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordalor.miraapp.utils.ApplicationController
import retrofit2.Retrofit
import uk.co.mirashowers.R

/**
 * Base fragment that wires up navigation, the host activity and Retrofit in onAttach.
 * Navigator calls made before onAttach throw, because they use navigator!!.
 */
open class LoaderFragment : Fragment(), Navigator {

    /**
     * Delegate for the Navigator overrides; it stays null until onAttach, and the overrides
     * dereference it with !!.
     */
    private var navigator: Navigator? = null
    /**
     * Only the latest loader is referenced, so showLoader dismisses the old one before replacing
     * it, or the old one could never be dismissed.
     */
    private var loadingDialog: Dialog? = null
    private var analytics: FirebaseAnalytics? = null
    private var activity: Activity? = null
    protected var host: BaseActivity? = null
        private set
    protected lateinit var retrofit: Retrofit
    /**
     * Recreated on every onResume from the current Bluetooth adapter; it is null before the first
     * resume.
     */
    protected var presenter: BluetoothPermissions? = null
        private set

    protected val hostActivity: Activity? get() = activity

    /**
     * navigator, host, activity and retrofit are assigned here, before any subclass's
     * onCreateView, since most subclasses don't call super.onCreateView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigator = DefaultNavigator(getActivity())
        // The cast throws ClassCastException unless the host is a BaseActivity, so this fragment
        // only works inside BaseActivity subclasses.
        host = requireActivity() as BaseActivity
        activity = getActivity()
        // retrofit is lateinit, so reading it before onAttach throws
        // UninitializedPropertyAccessException.
        retrofit = ApiProxy.create(BaseActivity()).buildRetrofit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Subclasses drop the views and bindings they keep; they call it from onDestroyView. */
    open fun clearViewCache() {
    }

    override fun onPause() {
        dismissLoader()
        super.onPause()
    }

    override fun onResume() {
        // getOrCreate may give null, and then a null adapter is passed; the location services
        // dialog is requested only while an activity is attached.
        presenter = BluetoothPermissions(BleIOManager.getOrCreate(ApplicationController.context)?.bluetoothAdapter)
        getActivity()?.let { presenter!!.showLocationServicesDialog(it) }
        dismissLoader()
        super.onResume()
    }

    /*
    * Stores the owner details saved in the preferences for the product
    * when the current user is marked as owner.
    * */
    private fun shareOwnerDetails(product: ValveDevice) {
        // Nothing is written unless IS_OWNER is true. The product's own valve name and device id
        // are passed as the defaults for LOGICAL_NAME and DEVICE_ID.
        if (DbPreferenceStore.getBoolean(ApplicationController.context, "IS_OWNER", false)) {
            PairedProductDao(ApplicationController.context).updateDeviceInfo(
                true,
                true, product.hostAddress,
                DbPreferenceStore.getString(
                    ApplicationController.context,
                    "LOGICAL_NAME",
                    product.valveName.toString()
                ), DbPreferenceStore.getString(
                    ApplicationController.context,
                    "DEVICE_ID", product.info!!.deviceId.toString()
                )
            )
        }
    }

    fun createRetrofit(): Retrofit {
        // Builds a separate Retrofit pinned to one fixed host and certificate hash, unlike the
        // unpinned instance made in onAttach.
        return ApiProxy.createPinned(BaseActivity(),
            "api.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4=")
            .buildRetrofit()
    }

    fun initAnalytics(activity: Activity): FirebaseAnalytics? {
        // Only the exact string "FALSE" enables analytics. "TRUE", an empty value or any other
        // value clears the cached instance and returns null. The instance is created once and kept
        // for later calls.
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(activity)
                analytics!!.setAnalyticsCollectionEnabled(true)
            }
        } else {
            analytics = null
        }
        return analytics
    }

    @Suppress("NAME_SHADOWING")
    fun resolveProductTitle(product: ValveDevice): String {
        val title: String?
        val isOwner = product.info!!.isOwner
        // For a product the user does not own, resolving the title also copies owner details from
        // preferences into the database.
        if (!isOwner) {
            shareOwnerDetails(product)
        }
        // Any mode other than exactly "TRUE" uses the normal rules, so an empty mode lands here,
        // while initAnalytics needs "FALSE" to switch analytics on.
        if (OutletCommands.getDemonstrationMode() != "TRUE") {
            // First choice is the logical name, used only when the device reports Wi-Fi and the
            // name is not empty.
            if (product.info != null && product.info!!.isWiFiAvailable && product.info!!.logicalName!!.isNotEmpty()) {
                return product.info!!.logicalName!!
            }
            // This check and the next together return the valve name whenever it is not empty,
            // whatever the serial number.
            if (product.serialNumber != null && product.serialNumber!!.isNotEmpty()
                && product.valveName != null && product.valveName!!.isNotEmpty()
            ) {
                return product.valveName!!
            }
            if ((product.serialNumber == null || product.serialNumber!!.isEmpty())
                && product.valveName != null && product.valveName!!.isNotEmpty()
            ) {
                return product.valveName!!
            }
            // The serial number is used only when there is no valve name and the family code is
            // not 1; for example, serial "A12", an empty name and family 2 give "A12".
            if (product.serialNumber != null && product.serialNumber!!.isNotEmpty()
                && (product.valveName == null || product.valveName!!.isEmpty())
                && product.family!!.familyCode != 1
            ) {
                return product.serialNumber!!
            }
            // When no name is usable, family codes other than 1 fall back to the family's display
            // name.
            if (product.family!!.familyCode != 1) {
                return ProductFamily.familyName(product.familyInfo?.familyValue!!).toString()
            }
            // Family code 1 with no valve name takes the mode name for its type code; for example,
            // serial "A12", an empty name and family 1 give getModeName, not "A12".
            title = ShowerProduct.getModeName(product.typeValue!!.code)
        } else {
            // In demonstration mode only the valve name is used, and orEmpty turns a null name
            // into "".
            title = product.valveName
        }
        return title.orEmpty()
    }

    fun showLoader(title:String){
        dismissLoader()
        // requireActivity throws if the fragment is detached, so the loader can only be shown
        // while the fragment is attached.
        loadingDialog = Dialog(requireActivity(), R.style.AlertDialogTheme)
        loadingDialog?.let { dialog ->
            dialog.setCanceledOnTouchOutside(false)
            // Neither an outside touch nor the back button closes the loader; only dismissLoader
            // does.
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding: ProgressDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.progress_dialog, null, false)
            dialog.setContentView(binding.root)
            binding.lottieLoader.setAnimation("animations/mira_loader_animation.json")
            binding.lottieLoader.playAnimation()
            binding.lottieLoader.setRepeatCount(LottieDrawable.INFINITE)
            binding.loadingMessage.text=title
            dialog.window!!.apply {
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setGravity(Gravity.CENTER)

            }
            dialog.show()
        }
    }
    fun dismissLoader() {
        // Does nothing if no loader was ever created; the field keeps the dismissed dialog
        // afterwards.
        loadingDialog?.dismiss()
    }
    @Suppress("NAME_SHADOWING")
    fun showToast(mMessage: String) {
        val inflater = layoutInflater
        // requireView throws if the fragment has no view, so these toasts work only between
        // onCreateView and onDestroyView.
        val layout = inflater.inflate(
            R.layout.toast_success,
            requireView().findViewById<View>(R.id.custom_toast_layout_id) as ViewGroup?)
        val text = layout.findViewById<View>(R.id.common_toolbar_title) as TextView
        text.text = mMessage
        val toast = Toast(ApplicationController.context)
        // The custom layout is shown as a long toast across the full width at the bottom, with a
        // small vertical margin.
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.setMargin(0f, 0.01f)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }

    fun showSuccessToast(mMessage: String) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.toast_success,
            requireView().findViewById<View>(R.id.custom_toast_layout_id) as ViewGroup?
        )
        val text = layout.findViewById<View>(R.id.common_toolbar_title) as TextView
        val tick = layout.findViewById<View>(R.id.img_tick) as ImageView
        // INVISIBLE hides the tick but keeps its space, so the text sits where it sits in
        // showToast.
        tick.visibility = View.INVISIBLE
        text.text = mMessage
        val toast = Toast(ApplicationController.context)
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.setMargin(0f, 0.01f)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }

    fun showProductToast(productName: String, mMessage: String) {
        val inflater = layoutInflater
        val layout = inflater.inflate(
            R.layout.toast_success_with_product_name,
            requireView().findViewById<View>(R.id.custom_toast_layout_id) as ViewGroup?
        )
        layout.findViewById<View>(R.id.product_title).let {
            (it as TextView).text = productName
        }
        val text = layout.findViewById<View>(R.id.common_toolbar_title) as TextView
        text.text = mMessage
        val toast = Toast(ApplicationController.context)
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.setMargin(0f, 0.01f)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }

    fun showMessage(message: String) {
        DialogHelper.showOkAlert(requireActivity(), message, NoOpCallback())
    }

    fun showDialogThenGoBack() {
        // A negative answer leaves through the activity's back handling; a positive one only
        // dismisses the loader and stays on the screen.
        DialogHelper.showUnsavedChangesAlert(requireActivity(), object : DialogHelper.AlertListener {
            override fun onNegative(tag: String) {
                requireActivity().onBackPressed()
            }

            override fun onPositive(tag: String) {
                dismissLoader()
            }
        })
    }

    private class NoOpCallback : DialogHelper.AlertListener {
        override fun onNegative(tag: String) {}
        override fun onPositive(tag: String) {}
    }

    override fun clearActivityStack(activity: Activity?, activityClass: Class<out Activity?>?, extras: Bundle?) {
    }

    override fun startActivity2(activity: Activity, activityClass: Class<out Activity?>?, extras: Bundle?) {
        if (activityClass != null) {
            // A null class is skipped here, while startActivityAndFinish passes it straight
            // through.
            navigator!!.startActivity2(activity, activityClass, extras)
        }
    }

    override fun startActivityAndFinish(activity: Activity, activityClass: Class<out Activity?>?, extras: Bundle?) {
        navigator!!.startActivityAndFinish(activity, activityClass, extras)
    }

    override fun hideKeyboard(view: View?) {
        navigator!!.hideKeyboard(view)
    }

}
