/*
 * Shows one onboarding page whose position argument picks both its animation asset and its
 * OnboardingViewModel. onCreateView inflates and binds the layout first, then sets the animation,
 * because updateAnimation does nothing until the binding exists. playAnimation and stopAnimation
 * carry the same guard, so a page container can call them before the view is created or after it
 * is destroyed without error.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.base.LoaderFragment
import app.databinding.ItemOnboardingScreenBinding
import app.viewmodel2.OnboardingViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * position selects both the animation and the view model. Only 0 to 3 have an animation; other
 * positions leave it unset. It is kept in the arguments, so a page the system recreates keeps it.
 */
class OnboardingPageFragment() : LoaderFragment() {

    /**
     * The no-argument primary constructor is the one the framework calls when it recreates the
     * fragment; it then reads position back from the restored arguments.
     */
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("POSITION", position) }
    }

    /**
     * requireArguments throws if the fragment has no arguments, and getInt gives 0 for a missing
     * key, which selects the first animation.
     */
    private val position get() = requireArguments().getInt("POSITION")

    private lateinit var binding: ItemOnboardingScreenBinding

    fun playAnimation() {
        if (::binding.isInitialized) {
            binding.animationView.playAnimation()
        }
    }

    fun stopAnimation() {
        if (::binding.isInitialized) {
            binding.animationView.pauseAnimation()
        }
    }

    /**
     * Must run after bindLayout, otherwise the guard makes it a silent no-op.
     */
    private fun updateAnimation() {
        if (::binding.isInitialized) {
                when (position) {
                0 -> binding.animationView.setAnimation("animations/onboarding_animation_widget_0.json")
                1 -> binding.animationView.setAnimation("animations/onBoarding_animation_weather_1.json")
                2 -> binding.animationView.setAnimation("animations/onboarding_03_configure.json")
                3 -> binding.animationView.setAnimation("animations/onboarding_04_warranty.json")
            }
        }
    }

    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.item_onboarding_screen,
            container,
            false
        )

        // When the application context is null, the layout gets a null view model instead of
        // failing.
        binding.setSplashViewModel(ApplicationController.getAppContext()?.let {
            OnboardingViewModel(
                it,
                position
            )
        })
        binding.executePendingBindings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindLayout(inflater, container)
        updateAnimation()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
