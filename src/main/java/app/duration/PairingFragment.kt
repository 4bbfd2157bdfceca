/*
 * Plays a Lottie pairing animation for one product and reports pairing progress to the host
 * through LiveData getters. inflateView binds the toolbar and the ProductStatusViewModel, then
 * starts the animation. observeViewModel maps navigation and done events to connectedState and
 * completedState, drives pause and resume from toggleEvent, and reacts to pairingState, which the
 * host sets, by running a delay timer. The product is read lazily from the arguments, so it must
 * be present before the view is created.
 */
package app.duration

import android.animation.Animator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.LottieSettingBinding
import app.product.ValveDevice
import app.viewmodel2.ProductStatusViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Shows the pairing animation for a product. The product is kept in the arguments, so a fragment
 * the system recreates shows it again.
 */
class PairingFragment() : BaseFragment() {

    /**
     * The primary constructor takes no arguments so the system can recreate the fragment; this one
     * only fills the arguments it reads from.
     */
    constructor(product: ValveDevice) : this() {
        arguments = Bundle().apply { putParcelable("PRODUCT_MODEL", product) }
    }

    /**
     * Throws if the arguments or the product are missing. The value is read once, on first use, in
     * inflateView.
     */
    private val product: ValveDevice by lazy { requireArguments().getParcelable<ValveDevice>("PRODUCT_MODEL")!! }

    private lateinit var binding: LottieSettingBinding
    private var pairingViewModel: ProductStatusViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    private val connectedState = MutableLiveData<Boolean>()

    fun getConnectedState(): MutableLiveData<Boolean> {
        return connectedState
    }

    private val pairingState = MutableLiveData<Boolean>()

    fun getPairingState(): MutableLiveData<Boolean> {
        return pairingState
    }

    private val completedState = MutableLiveData<Boolean>()

    fun getCompletedState(): MutableLiveData<Boolean> {
        return completedState
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_init_pairing, container, false)
        pairingViewModel = ProductStatusViewModel(product)

        toolbarViewModel = ToolbarViewModel().apply {
            setTitle(getAddNewProductTitle())
        }

        binding.itemModel = toolbarViewModel
        binding.lottieModel = pairingViewModel
        binding.executePendingBindings()

        // Runs after binding.executePendingBindings() so the animation view is bound and pairingViewModel exists;
        // startAnimation uses both.
        startAnimation()
    }

    /**
     * Returns add_new_product for uiTypeId 81 and pairing_your_product otherwise, including when
     * typeValue is null.
     */
    private fun getAddNewProductTitle(): String {
        val valueType = product.typeValue
        return if (null != valueType && valueType.uiTypeId == 81) {
            ApplicationController.getAppContext()!!.getString(R.string.add_new_product)
        } else {
            ApplicationController.getAppContext()!!.getString(R.string.pairing_your_product)
        }
    }

    /**
     * familyInfo must be non-null. For family 1 no asset is set and the playing flag is never
     * raised.
     */
    private fun startAnimation() {
        val devicePairingInfo = product.familyInfo!!
        // Family 1 gets no pairing animation
        if (devicePairingInfo.familyValue != 1) {
            val valueType = product.typeValue
            // Type 81 uses the platinum connect animation, looped
            val isMira2 = null != valueType && valueType.uiTypeId == 81

            binding.animationView.setAnimation(
                if (isMira2) {
                    "animations/platinum_connect_to_products.json"
                } else {
                    "animations/activating_pairing_steps.json"
                }
            )

            // The playing flag is raised before playback so the bound UI shows the playing state
            // from the first frame.
            pairingViewModel!!.setPlaying(true)
            binding.animationView.playAnimation()
            binding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // For type 81 a new play starts at each end, so the animation loops with no limit.
                // For other types one run ends and the playing flag is cleared. For example,
                // uiTypeId 81 with family 2 loops the platinum asset, while uiTypeId 5 plays the
                // steps asset once.
                override fun onAnimationEnd(animation: Animator) {
                    val valueType = product.typeValue
                    if (null != valueType && valueType.uiTypeId == 81) {
                        binding.animationView.playAnimation()
                    } else {
                        pairingViewModel!!.setPlaying(false)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
    }

    fun observeViewModel() {
        pairingViewModel!!.navigateEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                connectedState.setValue(true)
            }
        }

        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                completedState.setValue(true)
            }
        }

        // true resumes and hides the icon, anything else pauses and shows it. The playing flag is
        // then read back from the view, so it reflects what the animation is really doing rather
        // than what the event asked for.
        pairingViewModel!!.toggleEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                binding.animationView.resumeAnimation()
                binding.iconView.visibility = View.GONE
            } else {
                binding.animationView.pauseAnimation()
                binding.iconView.visibility = View.VISIBLE
            }
            pairingViewModel!!.setPlaying(binding.animationView.isAnimating)
        }

        // The fragment observes its own pairingState, which the host sets. Each true clears
        // delayElapsed and sets it again after delayMillis on the main thread; with a delayMillis
        // of 3000, the flag stays false for 3 seconds.
        pairingState.observe(viewLifecycleOwner) {
            if (true == it) {
                pairingViewModel!!.delayElapsed.set(false)
                Handler(Looper.getMainLooper()).postDelayed(
                    { pairingViewModel!!.delayElapsed.set(true) },
                    pairingViewModel!!.delayMillis
                )
            }
        }
    }

    var viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflateView(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
