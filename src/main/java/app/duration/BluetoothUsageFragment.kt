/*
 * Builds the usage dashboard from a ValveDevice read from the arguments bundle, then turns
 * view-model LiveData events into this fragment's own flags. onCreateView runs readArguments,
 * inflateBinding and observeViewModels in that order. The device read first decides whether a
 * UsageViewModel exists, and observing needs both view models already assigned. Each event handler
 * ignores false and only sets its flag to true, so the flags latch and are never reset here. The
 * busy state shows or hides the loader, and the tip flag fills both tip text views with a styled,
 * tappable link.
 */
package app.duration

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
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
import app.analytics2.DbPreferenceStore
import app.base.LoaderFragment
import app.databinding.ContentCardsBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import app.viewmodel2.UsageViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class BluetoothUsageFragment : LoaderFragment() {

    /**
     * Stays null when there is no arguments bundle or no PRODUCT_MODEL entry; inflateBinding then
     * creates no UsageViewModel and sets noProductEvent.
     */
    private var productModel: ValveDevice? = null
    /**
     * Assigned in inflateBinding and dereferenced with !! in onUsageChanged and observeViewModels,
     * so both of those need inflateBinding to have run first.
     */
    private var usageViewModel: ToolbarViewModel? = null
    /**
     * Null when no product was passed; observeViewModels then skips every dashboard subscription
     * through its ?.run.
     */
    private var dashboardViewModel: UsageViewModel? = null
    private var binding: ContentCardsBinding?=null

    /**
     * Public so other code can observe it; it is set to true when helpEvent delivers true and is
     * never set back to false in this class.
     */
    val usageSelected = MutableLiveData<Boolean>(false) // <- def value set
    /**
     * Latches to true on the first true value from the toolbar view model's doneEvent.
     */
    val waterSelected = MutableLiveData<Boolean>(false)
    /**
     * Set both directly in inflateBinding when no product is present and from the dashboard's
     * readErrorFlag.
     */
    private val noProductEvent = MutableLiveData<Boolean>(false)
    private val loadingEvent = MutableLiveData<Boolean>(false)

    /**
     * Leaves productModel unchanged when the fragment has no arguments bundle.
     */
    private fun readArguments() {
        val bundle: Bundle? = this.arguments
        if (bundle != null) {
            this.productModel = bundle.getParcelable("PRODUCT_MODEL")
        }
    }


    /**
     * Besides latching usageSelected, it writes false back into helpEvent, so the observer then
     * receives false, which this method ignores.
     */
    private fun onUsageChanged(b: Boolean) {
    if (b) {
        usageSelected.setValue(true)
        usageViewModel!!.helpEvent.setValue(false)
    }

}
    private fun onWaterChanged(b: Boolean) {
    if (b) {
        waterSelected.setValue(true)
    }
    }

    private fun onNoProductChanged(b: Boolean) {
        if (b) {
            noProductEvent.setValue(true)
        }
    }

    private fun onLoadingChanged(isDemo: Boolean) {
        if (isDemo) {
            loadingEvent.setValue(true)
        }
    }

    /**
     * Only 0 and 1 act: 0 shows the loader with the please-wait text and 1 dismisses it; null or
     * any other value leaves the loader as it is.
     */
    private fun onProgressChanged(progress: Int?) {
        when (progress) {
            0 -> {
                this.showLoader(getString(R.string.please_wait))
            }
            1 -> {
                this.dismissLoader()
            }
            else -> {
            }
        }
    }
    /*
   * According to live data change this method handle ng mode tip screen
   * */
    private fun onNgTipChanged(isChanged: Boolean) {
        // A false value leaves both tip views untouched; every true value rebinds both tips from
        // scratch.
        if (isChanged) {
            bindFirstTip()
            bindSecondTip()
        }
    }
    /*
  * Binding first tip and handle click listener
  * */
    private fun bindFirstTip() {
        // Tapping the linked range opens the fixed web page through an ACTION_VIEW intent started
        // from this fragment.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://energysavingtrust.org.uk/simple-ways-to-save-water-at-home/"))
                startActivity(intent)
            }

            // Skips the base implementation, so the span adds only the underline and leaves the
            // text colour to the ForegroundColorSpan over the same range.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        // When the key has never been stored, the default "4" is returned, so the tip is bound;
        // any other stored value leaves firstTipText as the layout set it.
        val selectedTipOne = DbPreferenceStore.getString(ApplicationController.context, "TIP_ONE_STRING_NG_NO", "4")
        if (selectedTipOne == "4") {
            val tipString: String =
                getString(R.string.mode_ng_tip_four)
            val styledTip = SpannableStringBuilder(tipString)
            // 105 and 132 are character offsets into the resource string with the end excluded, so
            // the string must be at least 132 characters long or setSpan throws
            // IndexOutOfBoundsException; a translation of different length moves the highlight.
            styledTip.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.aqua_blue)), 105, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            styledTip.setSpan(clickableSpan, 105, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // expandTemplate keeps the spans of styledTip and pads the text with one space on each side.
            val paddedTip: CharSequence = TextUtils.expandTemplate(" ^1 ", styledTip)
            binding!!.firstTipText.setText(paddedTip)
            val typeface: Typeface? = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
            binding!!.firstTipText.setTypeface(typeface)
            // Sets the text view's link colour to white for its clickable spans.
            binding!!.firstTipText.setLinkTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            // Without LinkMovementMethod the ClickableSpan is drawn but taps on it never reach
            // onClick.
            binding!!.firstTipText.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }
    /*
   * Binding second tip and handle click listener
   * */
    private fun bindSecondTip() {
        // Same steps as bindFirstTip, but it reads TIP_TWO_STRING_NG_NO and writes secondTipText.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://energysavingtrust.org.uk/simple-ways-to-save-water-at-home/"))
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        // A missing key again yields "4", so the tip is bound by default.
        val selectedTipTwo = DbPreferenceStore.getString(ApplicationController.context, "TIP_TWO_STRING_NG_NO", "4")
        if (selectedTipTwo == "4") {
            val tipString: String = getString(R.string.mode_ng_tip_four)
            val styledTip = SpannableStringBuilder(tipString)
            styledTip.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.aqua_blue)), 105, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            styledTip.setSpan(clickableSpan, 105, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val paddedTip: CharSequence = TextUtils.expandTemplate(" ^1 ", styledTip)
            binding!!.secondTipText.setText(paddedTip)
            val typeface = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
            binding!!.secondTipText.setTypeface(typeface)
            binding!!.secondTipText.setLinkTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            binding!!.secondTipText.setMovementMethod(LinkMovementMethod.getInstance())
        }
    }



    /**
     * With no product, dashboardViewModel stays null and noProductEvent is set at once, and the
     * layout's presenter is bound to null; inflater!! throws if a null inflater is passed.
     */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        productModel?.let { model ->
            this@BluetoothUsageFragment.dashboardViewModel = UsageViewModel(model, null, null)
        } ?: noProductEvent.setValue(true)

        this@BluetoothUsageFragment.usageViewModel = ToolbarViewModel(true).apply {
            // The title is read through ApplicationController.context!!, which throws
            // NullPointerException if that context has not been set.
            setTitle(ApplicationController.context!!.getString(R.string.usage_dashboard))
        }

        // attachToRoot is false because onCreateView returns the root and the container attaches
        // it.
        binding = DataBindingUtil.inflate<ContentCardsBinding>(
            inflater!!,
            R.layout.fragment_usage,
            container,
            false
        ).also { dataBinding ->
            dataBinding.setViewState(usageViewModel)
            dataBinding.setPresenter(dashboardViewModel)
            // Applies the bound variables immediately instead of on the next frame, so the first
            // draw already shows them.
            dataBinding.executePendingBindings()
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * added again on the next onCreateView.
     */
    fun observeViewModels() {
        usageViewModel!!.run {
            helpEvent.observe(viewLifecycleOwner) { onUsageChanged(it) }
            doneEvent.observe(viewLifecycleOwner) { onWaterChanged(it) }
        }

        // Skipped as a whole when no product was passed, so loader and tip events then never fire.
        dashboardViewModel?.run {
            readErrorFlag.observe(viewLifecycleOwner) { onNoProductChanged(it) }
            writeFailed.observe(viewLifecycleOwner) { onLoadingChanged(it) }
            busyState.observe(viewLifecycleOwner) { onProgressChanged(it) }
            ngTipShown.observe(viewLifecycleOwner) { onNgTipChanged(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: arguments give productModel, inflateBinding builds the view models from
        // it, and observeViewModels needs those view models.
        readArguments()
        inflateBinding(inflater, container)
        observeViewModels()
        return binding!!.root
    }

    /**
     * Dismisses any loader left shown by a busyState of 0 so it does not outlive the fragment.
     */
    override fun onDestroy() {
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
