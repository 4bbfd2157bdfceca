/*
 * Hosts a help-and-support area as a stack of fragments inside one container, starting from a help
 * menu screen. Each show method builds a new fragment and subscribes to its LiveData events, tied
 * to this activity's lifecycle. It does this before handing the fragment to ScreenNavigator, so
 * the menu's events open further screens and each screen's events either go back, open an external
 * URI, or show a dialog. Back navigation always funnels through onBackPressed, which closes the
 * activity once only one back-stack entry remains.
 */
package com.dordalor.miraapp.ui.activities

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.ble.gcs.PrimeDataPoller
import app.databinding.FrameContainerBinding
import app.duration.ContactUsFragment
import app.duration.DemoModeFragment
import app.duration.InstallationHelpFragment
import app.duration.SendFeedbackFragment
import app.duration.HelpAndSupportFragment
import app.duration.OpenSourceLibraryFragment
import app.duration.AppAnalyticsFragment
import app.duration.RegisterGuaranteeFragment
import app.model3.License
import app.product.OutletCommands
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.widget.PairProductListWidget
import uk.co.mirashowers.R

/**
 * Every child screen is reached from the help menu shown in onCreate; no screen is opened from
 * outside this activity.
 */
class HelpAndSupportActivity : BaseActivity() {

    /**
     * Set once by initDataBinding and not read again by the code here.
     */
    private var binding: FrameContainerBinding? = null

    /**
     * Must run before any fragment is placed, because it inflates the layout that provides
     * R.id.fragment_container.
     */
    private fun initDataBinding() {
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_help_and_support
        )

        initNoOp()

    }

    private fun initNoOp() {
    }

    /**
     * Sends an explicit update broadcast to PairProductListWidget carrying the ids of all its
     * placed instances; when none are placed the id array is empty.
     */
    private fun sendWidgetUpdateBroadcast() {
        val widgetIntent = Intent(this, PairProductListWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        }
        val ids = AppWidgetManager.getInstance(ApplicationController.getAppContext()).getAppWidgetIds(ComponentName(this, PairProductListWidget::class.java))
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        sendBroadcast(widgetIntent)
    }

    /**
     * Routes every fragment's close event through onBackPressed so the root-entry rule below
     * applies to them too.
     */
    private fun goBack() {
        onBackPressed()
    }

    override fun onBackPressed() {

        // The help screen is the root entry; leaving it closes the activity
        val backStackCount = supportFragmentManager.backStackEntryCount
        // Example: with only the help menu on the stack the count is 1 and the activity finishes;
        // after opening Contact us it is 2, so super pops back to the menu.
        if (backStackCount == 1)
        {
            finish()
        } else
        {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDataBinding()
        if (savedInstanceState != null) {
            // After recreation, restored fragments would have no observers, since those are
            // attached only in the show methods; clearing the whole stack lets the menu be rebuilt
            // with fresh subscriptions.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Runs on first launch and on recreation alike, so the help menu is always the first
        // entry.
        showHelpAndSupport()

    }

    private fun showHelpAndSupport() {

        showHelpAndSupportFragment()
    }

    private fun showAppAnalyticsFragment() {

        val fragment = AppAnalyticsFragment()
        val activity = this

        fragment.apply {
            // Only a true value counts; false or null leaves the screen open.
            updatedLiveData.observe(activity) { if (it == true) goBack() }
        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "APP_ANALYTICS_FRAGMENT", null
        )

    }

    /**
     * Five of the fragment's LiveData streams each open their item's websiteUrl with ACTION_VIEW.
     * If no installed app handles that URI, startActivity throws.
     */
    private fun showContactUsFragment() {

        val fragment = ContactUsFragment()
        val activity = this

        fragment.apply {

            // Null items are skipped in every handler below, so clearing a stream to null does not
            // launch anything.
            visibleLiveData.observe(activity) { if (it == true) goBack() }

            helpLiveData.observe(activity) {
                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }
            }

            chatLiveData.observe(activity) {
                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }
            }

            callLiveData.observe(activity) {
                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }
            }

            emailLiveData.observe(activity) {
                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }
            }

            webLiveData.observe(activity) {
                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }
            }

        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "CONTACT_US_FRAGMENT", null
        )

    }

    private fun showDemoModeFragment() {

        val fragment = DemoModeFragment()
        val activity = this

        fragment.apply {

            closeRequested.observe(activity) { if (it == true) goBack() }

            // Asks for confirmation first; the demo starts only through startDemoRequested, which
            // is set from the dialog's positive button.
            resetRequested.observe(activity) {
                if (it == true) {

                    DialogHelper.showConfirmDialog(
                        activity,
                        activity.getString(R.string.entering_demo_mode),
                        activity.getString(R.string.are_you_sure_you_want_to_switch_on_demo_mode),
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no),
                        object : DialogHelper.AlertListener {
                            override fun onPositive(dialogTag: String?) {
                                // Choosing No does nothing, so the fragment stays on screen
                                // unchanged.
                                startDemoRequested.value = true
                            }

                            override fun onNegative(dialogTag: String?) {
                            }

                        })

                }
            }

            // Both branches restart HomeActivity; they differ only in which polling is stopped.
            playbackRequested.observe(activity) {


                if (it == true) {

                    activity.showToast(activity.resources.getString(R.string.setting_have_been_updated))

                    // Entering demo mode stops polling the real product; leaving it stops the demo
                    // polling. Only the exact string "TRUE" counts as demo mode.
                    val intent = if (OutletCommands.getDemonstrationMode() == "TRUE") {
                        PrimeDataPoller.stopPolling()
                        Intent(activity.currentActivity, HomeActivity::class.java)
                    } else {
                        PrimeDataPoller.stopSpecialPolling()
                        Intent(activity.currentActivity, HomeActivity::class.java)
                    }
                    // NEW_TASK with CLEAR_TASK discards this activity and everything under it, so
                    // the app restarts cleanly at home in the new mode.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)

                    // Both flags are reset so that a later re-delivery of their last value cannot
                    // restart the home screen again.
                    playbackRequested.value = false
                    startDemoRequested.value = false

                }
            }
            // Unlike the other handlers this treats the value as a non-null Boolean.
            stopRequested.observe(activity) { if (it) activity.sendWidgetUpdateBroadcast() }

        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "DEMO_MODE_FRAGMENT", null
        )
    }

    /**
     * Maps each menu event to a screen: emailRequested opens demo mode, fitterRequested opens
     * feedback, and phoneRequested opens guarantee registration. chatRequested opens installation
     * help, productRequested opens contact us, manualRequested opens open-source libraries, and
     * warrantyRequested opens app analytics.
     */
    private fun showHelpAndSupportFragment() {

        val fragment = HelpAndSupportFragment()
        val activity = this

        fragment.apply {

            backPressed.observe(activity) { if (it == true) goBack() }

            messageEvent.observe(activity) {

                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }

            }

            emailRequested.observe(activity) { if (it == true) showDemoModeFragment() }

            fitterRequested.observe(activity) { if (it == true) showFeedbackFragment() }

            phoneRequested.observe(activity) {
                if (it == true) showRegisterGuaranteeFragment()
            }

            chatRequested.observe(activity) {
                if (it == true) showInstallationHelpFragment()
            }

            productRequested.observe(activity) { if (it == true) showContactUsFragment() }

            manualRequested.observe(activity) { if (it == true) showOpenSourceLibraryFragment() }

            warrantyRequested.observe(activity) { if (it == true) showAppAnalyticsFragment() }

        }

        // The help menu is placed with the tag HELP_AND_SUPPORT; it is the entry that
        // onBackPressed counts as the root.
        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "HELP_AND_SUPPORT", null
        )

    }

    private fun showInstallationHelpFragment() {

        val fragment = InstallationHelpFragment()
        val activity = this

        fragment.apply {

            // A true loading state is treated as a request to leave the screen.
            getLoadingState().observe(activity) { if (it == true) goBack() }

            getStatusLive().observe(activity) {

                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }
            }

        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "INSTALLATION_HELP_FRAGMENT", null
        )
    }

    private fun showOpenSourceLibraryFragment() {

        val fragment = OpenSourceLibraryFragment()
        val activity = this

        fragment.apply {

            closeEvent.observe(activity) { if (it == true) goBack() }

            // The selected License's url and name are passed under BROWSER_URL and BROWSER_TITLE
            // for WebViewActivity to read.
            browserEvent.observe(activity) { licenses: License ->

                val data = Bundle()
                data.putString("BROWSER_URL", licenses.url)
                data.putString("BROWSER_TITLE", licenses.licensesName)

                // When currentActivity is null, nothing is opened and the selection is ignored.
                activity.currentActivity?.let { act ->
                    activity.startActivity(act, WebViewActivity::class.java, data)
                }

            }

        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "OPEN_SOURCE_LIBRARY_FRAGMENT", null
        )
    }

    /**
     * Shows the feedback form after storing IS_FROM_RATING as "0", which marks this entry as
     * coming from help rather than from rating.
     */
    private fun showFeedbackFragment() {

        DbPreferenceStore.putString(
            ApplicationController.getAppContext(),
            "IS_FROM_RATING",
            "0"
        )

        val fragment = SendFeedbackFragment()
        val activity = this

        fragment.apply {
            feedbackSent.observe(activity) { if (it == true) goBack() }
            // A true value shows an information dialog asking the user to check the connection.
            // Both listener callbacks are empty, so the dialog only dismisses and the form stays
            // open.
            navigationRequested.observe(activity) {
                if (it)
                    DialogHelper.showInfoDialog(activity, activity.getString(
                        R.string.please_check_your_internet
                    ), object : DialogHelper.AlertListener {
                        override fun onPositive(dialogTag: String?) {
                        }

                        override fun onNegative(dialogTag: String?) {
                        }
                    })
            }
        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "SEND_FEEDBACK_FRAGMENT", null
        )
    }

    private fun showRegisterGuaranteeFragment() {

        val fragment = RegisterGuaranteeFragment()
        val activity = this

        fragment.apply {

            // Either enabledLive or confirmedLive becoming true closes the registration screen.
            enabledLive.observe(activity) { if (it == true) goBack() }

            confirmedLive.observe(activity) { if (it == true) goBack() }

            // A non-null selected item opens its websiteUrl externally, as the contact screens do.
            selectedItemLive.observe(activity) {

                if (it != null) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))
                    activity.startActivity(i)
                }

            }

        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container, fragment,
            true, "REGISTER_GUARANTEE_FRAGMENT", null
        )
    }

}
