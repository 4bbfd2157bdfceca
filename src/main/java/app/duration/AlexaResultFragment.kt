/*
 * Shows the outcome of linking with Alexa and passes the user's actions back to the host through
 * LiveData fields that the host reads with the getters. onCreateView runs parseArguments,
 * inflateView and observeViewModel in that order. The link result has to be parsed before
 * inflateView checks it, and the observers need the view models made in inflateView and the view
 * lifecycle owner. A tap on the link sets returnState. Toggle and toolbar events are turned into
 * linkedState, connectingState, failedState or loggedInState.
 */
package app.duration

import android.graphics.Typeface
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
import app.base.BaseFragment
import app.databinding.ButtonPanelBinding
import app.product.ValveDevice
import app.viewmodel2.ToggleViewModel
import app.viewmodel2.ToolbarViewModel
import com.android.wiimu.model.DeviceItem
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Shows the result of linking with Alexa.
 */
class AlexaResultFragment : BaseFragment() {

    private lateinit var binding: ButtonPanelBinding
    private var viewModel: ToggleViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null
    private var product: ValveDevice? = null
    private var deviceItem: DeviceItem = DeviceItem()
    private val loggedInState = MutableLiveData<Boolean>()
    /**
     * Stays "FALSE" when there are no arguments, so the toggle starts off.
     */
    private var alexaLinkResult: String = "FALSE"

    private val linkedState = MutableLiveData<Boolean>()

    fun getLinkedState(): MutableLiveData<Boolean> {
        return linkedState
    }

    private val connectingState = MutableLiveData<Boolean>()

    fun getConnectingState(): MutableLiveData<Boolean> {
        return connectingState
    }

    private val failedState = MutableLiveData<Boolean>()

    fun getFailedState(): MutableLiveData<Boolean> {
        return failedState
    }

    /**
     * When arguments is null, all three fields keep their defaults. A missing link-result key
     * becomes the text "null" through toString(), which does not match "TRUE".
     */
    private fun parseArguments() {
        val data: Bundle? = arguments
        if (null != data) {
            product = data.getParcelable("PRODUCT_MODEL")
            alexaLinkResult = data.getString("ALEXA_LINK_RESULT").toString()
            deviceItem = data.getSerializable("blue_tooth_device_item") as DeviceItem
        }
    }

    private val returnState = MutableLiveData<Boolean>(false)

    fun getReturnState(): MutableLiveData<Boolean> {
        return returnState
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_alexa_result, container, false)
        viewModel = ToggleViewModel()

        toolbarViewModel = ToolbarViewModel(false, false).apply {
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.link_alexa))
        }

        binding.itemModel = toolbarViewModel
        binding.viewModel = viewModel
        binding.executePendingBindings()

        // The comparison is exact and case-sensitive, so "true" or "null" leaves the toggle unset.
        if (alexaLinkResult == "TRUE") {
            viewModel!!.toggleState.set(true)
        }

        setupLinkText()
    }

    private fun setupLinkText() {
        // The span only raises returnState. The host decides what returning means.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Cancels clicks already queued on the view, so the tap is handled only as a link.
                view.cancelPendingInputEvents()
                returnState.setValue(true)
            }

            // Overrides the default link look without calling super, so the text gets no
            // underline. Its colour comes from the ForegroundColorSpan and from setLinkTextColor.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        // Characters 99 to 104 of the message form the clickable link
        val bulletMessage = SpannableStringBuilder(getString(R.string.your_mira_activate_is_now_linked_with_alexa))
        bulletMessage.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.white)),
            99,
            104,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        bulletMessage.setSpan(clickableSpan, 99, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Puts the spanned message between a leading and a trailing space while keeping its spans.
        binding.titleView.text = TextUtils.expandTemplate(" ^1 ", bulletMessage)
        val typeface: Typeface? = ResourcesCompat.getFont(requireActivity(), R.font.avenir_lt_pro_35_light)
        binding.titleView.typeface = typeface
        binding.titleView.setLinkTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        binding.titleView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Each observer passes on only true values; false and null are ignored. For example, the
     * toggle's onDisabled event becomes connectingState and onEnabled becomes failedState.
     */
    fun observeViewModel() {
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                loggedInState.setValue(true)
            }
        }

        viewModel!!.toggled.observe(viewLifecycleOwner) {
            if (true == it) {
                linkedState.setValue(true)
            }
        }

        viewModel!!.onDisabled.observe(viewLifecycleOwner) {
            if (true == it) {
                connectingState.setValue(true)
            }
        }

        viewModel!!.onEnabled.observe(viewLifecycleOwner) {
            if (true == it) {
                failedState.setValue(true)
            }
        }
    }

    var viewCache = mutableMapOf<Int, View>()

    /**
     * Called from onDestroyView so the map holds no views of the destroyed hierarchy.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parseArguments()
        inflateView(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
