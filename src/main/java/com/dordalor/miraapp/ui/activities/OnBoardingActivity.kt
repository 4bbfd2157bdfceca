/*
 * Shows a four-page onboarding pager and, when the user finishes it, routes on to the next screen.
 * setupBinding creates and binds the PagerViewModel, so it must run before the observers and the
 * pager are set up. setupPager fills the adapter exposed through pageItems. View-model events move
 * the pager and start or stop page animations. On finish, app_initial_launch is stored as false
 * before navigateNext picks a screen from the saved user profile.
 */
package com.dordalor.miraapp.ui.activities

import app.account.UserProfile
import app.adapters.FragmentListPagerAdapter
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import com.google.gson.Gson
import app.databinding.ActivityOnboardingBinding
import app.duration.OnboardingPageFragment
import app.analytics2.DbPreferenceStore
import uk.co.mirashowers.R
import app.viewmodel2.PagerViewModel

class OnBoardingActivity : BaseActivity() {

    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var viewModel: PagerViewModel
    private lateinit var pagerAdapter: FragmentListPagerAdapter

    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding)
        viewModel = PagerViewModel()
        with(binding) {
            vm = viewModel
            executePendingBindings()
        }
    }

    private fun observeViewModel() {
        viewModel.run {
            finishEvent.observe(this@OnBoardingActivity) {
                if (it) {

                    DbPreferenceStore.putBoolean(applicationContext, "app_initial_launch", false)
                    navigateNext()
                }
            }

            nextEvent.observe(this@OnBoardingActivity) {
                if (it) {

                    // Jumps to whatever pageIndex holds when a true next event arrives; false
                    // events are ignored.
                    binding.viewPager.setCurrentItem(pageIndex.get())
                }
            }

            showBackButton.observe(this@OnBoardingActivity) {
                if (it) {
                    // True starts the animation on all four pages; false stops it only on the page
                    // at pageIndex.
                    for (index in 0 until pagerAdapter.count) {
                        val item = pagerAdapter.getFragment(index) as OnboardingPageFragment
                        item.playAnimation()
                    }
                } else {
                    val item = pagerAdapter.getFragment(pageIndex.get()) as OnboardingPageFragment
                    item.stopAnimation()
                }
            }
        }
    }

    private fun navigateNext() {


        val clazz: Class<*>
        // When nothing is stored, the default "" reaches Gson, which returns null for empty input,
        // so that case also goes to AzureLoginActivity.
        val jsonProfile = DbPreferenceStore.getString(this, "user_info", "")

        val gson = Gson()
        val userProfile = gson.fromJson(jsonProfile, UserProfile::class.java)
        var bundle: Bundle? = null
        // A profile with a non-empty emailId goes to HomeActivity with no extras; otherwise
        // AzureLoginActivity gets CALL_LOGIN_API set to the string "FALSE".
        if (userProfile != null) {
            if (userProfile.emailId != null && userProfile.emailId!!.length > 0) {
                clazz = HomeActivity::class.java
            } else {
                clazz = AzureLoginActivity::class.java
                bundle = Bundle()
                bundle.putString("CALL_LOGIN_API", "FALSE")
            }
        } else {
            clazz = AzureLoginActivity::class.java
            bundle = Bundle()
            bundle.putString("CALL_LOGIN_API", "FALSE")

        }

        this@OnBoardingActivity.startScreenWithBundle(clazz, bundle)
        // Finishing removes onboarding from the back stack, so Back from the next screen does not
        // return here.
        finish()


    }

    private fun setupPager() {
        pagerAdapter = FragmentListPagerAdapter(supportFragmentManager).apply {
            addFragment(OnboardingPageFragment(0))
            addFragment(OnboardingPageFragment(1))
            addFragment(OnboardingPageFragment(2))
            addFragment(OnboardingPageFragment(3))
        }
        viewModel.pageItems.set(pagerAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBinding()
        observeViewModel()
        setupPager()

    }

}
