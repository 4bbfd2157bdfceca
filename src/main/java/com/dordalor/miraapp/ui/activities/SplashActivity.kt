/*
 * Plays a bundled splash video while HomeViewModel fetches a service token and checks the app
 * version, then routes to onboarding, home or login. onCreate first checks for root. Otherwise it
 * binds the layout, creates both view models, subscribes to four HomeViewModel LiveData streams
 * and starts the video. Navigation is triggered by video completion only while no update is
 * posted, and by the version-check or error streams only while SplashViewModel.splashFinished is
 * true. navigateNext chooses the destination from stored preferences and the saved user profile,
 * while update dialogs can instead continue, open a store page or close the app.
 */
package com.dordalor.miraapp.ui.activities

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.VideoView

import androidx.databinding.DataBindingUtil

import app.account.AppVersionResponse
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.databinding.VideoPlayerBinding
import app.db.PairedProductDao
import app.device3.DeviceUtils
import app.logging.AppLogger
import app.security.RootChecker
import app.viewmodel2.HomeViewModel
import app.viewmodel2.SplashViewModel

import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController

import uk.co.mirashowers.R

class SplashActivity : BaseActivity() {

    private lateinit var binding: VideoPlayerBinding
    private lateinit var viewModel: SplashViewModel
    /**
     * Nullable because it is built only when currentActivity is available. onVideoCompleted checks
     * it for null, while the other callers use !!.
     */
    private var homeViewModel: HomeViewModel? = null
    private var hasDeviceId = false
    private var intentExtras = Bundle()
    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a rooted device only the dialog is shown and none of the setup below runs, so
        // binding, videoView and homeViewModel are never initialised on that path.
        if (RootChecker(this).isDeviceRooted()) {
            showRootedDialog()
        } else {
            // Reset to "FALSE" on every non-rooted launch of this screen.
            DbPreferenceStore.putString(
                ApplicationController.context, "PROVISION_STARTED",
                "FALSE"
            )
            DeviceUtils.printHashKey(this)
            // Must run before observeViewModel, which dereferences homeViewModel with !!, and
            // before setVideoView, which reads binding.splashLogo.
            setupBinding()
            readIntentExtras()
            observeViewModel()
            checkFirstLaunch()
            // Analytics is on until the user turns it off in help and support, whose choice is kept.
            DbPreferenceStore.putString(
                ApplicationController.context, "APP_ANALYTICS_ENABLE",
                DbPreferenceStore.getString(ApplicationController.context, "APP_ANALYTICS_ENABLE", "TRUE")
            )
            setVideoView(binding.splashLogo)

            // Builds an android.resource URI from the package name and the raw resource id of the
            // splash video.
            val uri =
                Uri.parse("android.resource://" + packageName + "/" + R.raw.splashscreen)
            getVideoView().setVideoURI(uri)
            getVideoView().start()

            // The listener runs once playback ends, which is one of the three paths that can reach
            // navigateNext.
            getVideoView().setOnCompletionListener { mediaPlayer ->
                onVideoCompleted(this, mediaPlayer)
            }
        }
    }

    /**
     * Clears the activity stack before opening HomeActivity. It forwards this activity's original
     * intent extras unchanged.
     */
    private fun openHome(context: SplashActivity){
        context.clearActivityStack(context, SplashActivity::class.java, null)
        AppLogger.instance.warn("****Version HomeActivity")

        context.startActivityAndFinish(context, HomeActivity::class.java, context.intent.extras)
    }

    /**
     * Advances only if homeViewModel exists and no update has been offered. Once a forced or
     * optional update is posted, only its dialog decides what happens next.
     */
    private fun onVideoCompleted(context: SplashActivity, mediaPlayer: MediaPlayer) {
        val homeViewModel = context.homeViewModel
        if (homeViewModel != null && homeViewModel.forcedUpdate.value == null && homeViewModel.optionalUpdate.value == null) {
            AppLogger.instance.warn("****Version setOnCompletionListener $mediaPlayer")
            context.navigateNext()
        }
    }

    fun setVideoView (videoView: VideoView) {
        this.videoView = videoView
    }

    fun getVideoView () : VideoView {
        return videoView
    }

    /**
     * Creates the layout, SplashViewModel and HomeViewModel, then starts the service and user APIs
     * and the token fetch whose results feed the observers.
     */
    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        viewModel = SplashViewModel()
        binding.video = viewModel

        // Needs currentActivity to be non-null. Otherwise homeViewModel stays null and the next
        // line throws.
        homeViewModel = currentActivity?.let { HomeViewModel(it) }
        homeViewModel!!.initServiceApi()
        homeViewModel!!.initUserApi()
        homeViewModel!!.fetchServiceToken(true)

        // Set to "TRUE" here and back to "FALSE" at the start of navigateNext, so it is "TRUE"
        // only while this screen has not yet navigated.
        DbPreferenceStore.putString(this@SplashActivity, "SPLASH_ACTIVITY", "TRUE")
        binding.executePendingBindings()
    }

    /**
     * Any non-null extras bundle is kept and sets hasDeviceId to true, whether or not it holds a
     * device_id entry.
     */
    private fun readIntentExtras() {
        AppLogger.instance.warn("intent--" + intent.extras)
        if (intent.extras != null) {
            intentExtras = intent.extras!!
            intentExtras.getString("device_id")
            hasDeviceId = true
        }
    }

    /**
     * Each observer passes the activity itself as context. All four rely on homeViewModel having
     * been created in setupBinding.
     */
    private fun observeViewModel() {
        homeViewModel!!.versionCheckFailed.observe(this) {
            onLoginSuccess(this, it)
        }

        homeViewModel!!.errorMessage.observe(this) {
            onLoginError(this, it)
        }

        homeViewModel!!.optionalUpdate.observe(this) {
            handleOptionalUpdate(this, it)
        }

        homeViewModel!!.forcedUpdate.observe(this) {
            handleForcedUpdate(this, it)
        }
    }

    private fun onLoginSuccess(context: SplashActivity, success: Boolean) {
        // Both success and splashFinished must be true. splashFinished must already hold a value,
        // or !! throws.
        if (success && context.viewModel.splashFinished.value!!) {
            AppLogger.instance.warn("****Version onSuccess $success")
            context.navigateNext()
        }
    }


    /**
     * Any non-null error message counts as a reason to move on, under the same splashFinished gate
     * as onLoginSuccess.
     */
    private fun onLoginError(context: SplashActivity, error: String?) {
        if (error != null && context.viewModel.splashFinished.value!!) {
            AppLogger.instance.warn("****Version errorResult $error")
            context.navigateNext()
        }
    }

    /**
     * Skips the dialog when the stored REMIND_ME_LATER_VERSION text equals the version code as
     * text. For example, a stored "57" and a versionCode of 57 go straight to navigateNext.
     * Nothing happens if currentActivity is null.
     */
    private fun handleOptionalUpdate(context: SplashActivity, versionResponse: AppVersionResponse) {
        context.currentActivity?.let {
            if(DbPreferenceStore.getString(ApplicationController.context, "REMIND_ME_LATER_VERSION", "") == versionResponse.versionCode.toString())
                context.navigateNext()
            else {
                DialogHelper.showUpdateAvailable(
                    it,
                    context.getString(R.string.update_available),
                    versionResponse.message,
                    context.getString(R.string.remind_me_later),
                    context.getString(R.string.sure_take_me_there),
                    true,
                    context.getString(R.string.skip_update_for_this_version),
                    object : DialogHelper.AlertListener {
                        override fun onPositive(msg: String) {
                            // The version is recorded only when the REMIND_ME_LATER_CHECKED flag
                            // is true, which makes the dialog skip that same version on later
                            // launches.
                            if(DbPreferenceStore.getBoolean(ApplicationController.context, "REMIND_ME_LATER_CHECKED", false))
                                DbPreferenceStore.putString(ApplicationController.context, "REMIND_ME_LATER_VERSION", "" + versionResponse.versionCode)

                            context.navigateNext()
                        }

                        override fun onNegative(msg: String) {
                            // Opens the store listing with ACTION_VIEW and finishes this screen,
                            // so navigateNext is not reached on this path.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                            context.startActivity(intent)
                            context.finish()
                        }
                    })
            }
        }
    }


    /**
     * Offers no way to continue. onPositive only finishes the activity, and onNegative opens the
     * store listing and then finishes.
     */
    private fun handleForcedUpdate(context: SplashActivity, versionResponse: AppVersionResponse) {
        context.currentActivity?.let {
            DialogHelper.showUpdateAvailable(
                it,
                context.getString(R.string.update_available),
                versionResponse.message,
                context.getString(R.string.exit_the_app),
                context.getString(R.string.sure_take_me_there),
                false,
                context.getString(R.string.skip_update_for_this_version),
                object : DialogHelper.AlertListener {
                    override fun onPositive(msg: String) {
                        context.finish()
                    }

                    override fun onNegative(msg: String) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                        context.startActivity(intent)
                        context.finish()
                    }
                })
        }
    }

    /**
     * Both buttons finish the activity, so a rooted device never leaves this screen.
     */
    private fun showRootedDialog() {
        DialogHelper.showError(
            this, getString(R.string.error), getString(R.string.rooted),
            object : DialogHelper.AlertListener {
                override fun onNegative(msg: String) {
                    finish()
                }
                override fun onPositive(msg: String) {
                    finish()
                }
            })
    }

    /**
     * A stored version code of 0 is the default and means the key was never written. In that case
     * markFirstLaunchDone stores 121.
     */
    private fun checkFirstLaunch() {
        val versionCode = DbPreferenceStore.getInt(applicationContext, "app_version_code", 0);
        if (versionCode == 0) {
            markFirstLaunchDone()
        }

    }

    /**
     * Sets app_initial_launch to true and stores 121 as app_version_code. navigateNext compares
     * against this same literal.
     */
    private fun markFirstLaunchDone() {
        DbPreferenceStore.putBoolean(applicationContext, "app_initial_launch", true)
        DbPreferenceStore.putInt(applicationContext, "app_version_code", 121)
    }

    /**
     * Hides the progress bar, then picks one of three destinations from the stored profile,
     * version code and initial-launch flag.
     */
    private fun navigateNext() {
        DbPreferenceStore.putString(this@SplashActivity, "SPLASH_ACTIVITY", "FALSE")
        binding.progressBar.visibility = View.GONE
        val versionCode = DbPreferenceStore.getInt(applicationContext, "app_version_code", 0)
        val userProfileStr = DbPreferenceStore.getString(this@SplashActivity, "user_info", "")
        // With no saved "user_info", the empty default parses to a null profile in Gson.
        val profile = Gson().fromJson(userProfileStr, UserProfile::class.java);
        val isInitialLaunch = DbPreferenceStore.getBoolean(applicationContext, "app_initial_launch", true);

        // Example: profile null, versionCode 121 and isInitialLaunch true give onboarding, because
        // the flag alone satisfies the OR. Any non-null profile skips this branch.
        if (profile == null && (isInitialLaunch || 121 > versionCode)) {
            markFirstLaunchDone()

            AppLogger.instance.warn("****Version OnBoardingActivity")

            startActivityAndFinish(this@SplashActivity, OnBoardingActivity::class.java, null)
        } else {
            // Only a profile with a non-empty emailId counts as signed in. A profile whose emailId
            // is null or empty goes to the login screen instead.
            if (profile != null && profile.emailId != null && profile.emailId!!.isEmpty() == false) {
                /*and here we are assigning tanent id in db if it is null*/
                val pairedDb = PairedProductDao(ApplicationController.context)
                val products = pairedDb.getAllProducts()

                if (products.size != 0) {
                    // Each paired product without a tenant id is updated with the profile id,
                    // keyed by its host address.
                    products.forEach { product ->
                        if (product.tenantId == null) {
                            pairedDb.updateTenantId(profile.id!!, product.hostAddress!!)
                        }
                    }
                }

                // Home is opened 100 ms later through the main looper rather than inline.
                Handler(Looper.getMainLooper()).postDelayed({
                    openHome(this@SplashActivity)
                }, 100)

            } else {
                val bundle = Bundle()
                // The login screen receives CALL_LOGIN_API "FALSE" here, whereas
                // VerificationSuccessActivity sends "TRUE".
                bundle.putString("CALL_LOGIN_API", "FALSE")

                AppLogger.instance.warn("****Version AzureLoginActivity")

                startActivityAndFinish(this@SplashActivity, AzureLoginActivity::class.java, bundle)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // bluetoothReceiver and locationReceiver are inherited from BaseActivity. This runs on
        // both the rooted and the normal path.
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(locationReceiver)
    }
}
