/*
 * Drives the account screens and view models end to end through the REST client that ApiProxy
 * builds, against StandInHosts, which starts fresh before each test and stops after it. Helpers
 * open screens with Robolectric, read their data bindings, follow the intents the app starts, and
 * wait on the main looper with awaitMain until a value appears. State passes between steps through
 * DbPreferenceStore keys (KEY_SERVICE_TOKEN, auth_token, user_info) and through
 * SessionManager.logoutState, which tearDown resets. Signed-out flows fetch a service token first.
 * Outcomes are then checked on screen and on the server, through hosts.cloud and logsIn.
 */
package app.viewmodel2

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.databinding.ButtonsBinding
import app.databinding.ActivityProfileBinding
import app.databinding.ActivityResetPasswordBinding
import app.databinding.FormInputBinding
import app.databinding.ActivityForgotPasswordBindingBase
import app.databinding.SignUpFormBinding
import com.dordalor.miraapp.ui.activities.HomeActivity
import com.dordalor.miraapp.ui.activities.SignUpActivity
import org.robolectric.shadows.ShadowDialog
import androidx.databinding.DataBindingUtil
import app.databinding.LoginBinding
import app.databinding.ActivityLoginBinding
import app.databinding.LoginFormBinding
import android.provider.Settings
import app.account.UserProfile
import app.ble.gcs.BleCommands
import app.model3.CheckableItem
import app.analytics2.DbPreferenceStore
import app.base.SessionManager
import app.network.StandInCustomer
import app.network.awaitMain
import app.network.scrolledIntoWindow
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import com.dordalor.miraapp.ui.activities.AzureLoginActivity
import com.dordalor.miraapp.ui.activities.ChangePasswordActivity
import com.dordalor.miraapp.ui.activities.EditProfileActivity
import com.dordalor.miraapp.ui.activities.ProfileActivity
import com.dordalor.miraapp.ui.activities.VerificationSuccessActivity
import com.dordalor.miraapp.ui.activities.ForgotPasswordActivity
import com.dordalor.miraapp.ui.activities.LogInActivity
import com.dordalor.miraapp.ui.activities.ResetPasswordActivity
import com.dordalor.miraapp.ui.activities.VerificationActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import standin.StandInHosts
import uk.co.mirashowers.R
import java.time.Duration

/**
 * The account jobs (sign-in, sign-up, e-mail log-in, forgotten password, profile), through the screens
 * the app opens or the view models its screens build, over the real Retrofit proxy, against the REST
 * and identity stand-ins; each checks what the screen shows or the view model got, and what the
 * server now holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class AccountJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp for each test, since the helpers and tests all call through it.
     */
    private lateinit var hosts: StandInHosts

    @Before
    fun setUp() {
        // Each test gets its own freshly started hosts, so accounts, mail and registrations from
        // earlier tests are gone.
        hosts = StandInHosts.start()
    }

    @After
    fun tearDown() {
        // Stopped after each test, so the next setUp can start a fresh one.
        hosts.stop()
        SessionManager.logoutState.value = false // a refused token signals a logout, which later screens would see
    }

    /** The screen as the app opens it (userId: the extra the code screens read). */
    private fun <T : Activity> screen(type: Class<T>, userId: String? = null): T =
        Robolectric.buildActivity(type, Intent().apply { userId?.let { putExtra("userId", it) } }).get()

    /** The REST client the screens build. */
    private val retrofit: Retrofit by lazy { ApiProxy.getInstance(screen(Activity::class.java), "api.example", PIN).retrofit }

    /**
     * The user endpoints, built from the same client the screens use.
     */
    private val users: UserApiCall by lazy { retrofit.create(UserApiCall::class.java) }

    /** Whether the server takes this email and password (the e-mail log-in endpoint). */
    private fun logsIn(email: String, password: String) = runCatching {
        // runCatching turns any failure of the call into false, so a refused password and any
        // other error both read as not logged in.
        StandInCustomer.call(hosts, "POST", "/users/api/v2/api/sessions", null,
            """{"username":"$email","password":"$password"}""")
    }.isSuccess

    /** The anonymous service token the start screen fetches, which the signed-out screens send. */
    private fun serviceToken(activity: Activity) {
        // The token is fetched asynchronously, so the next line polls for it rather than reading
        // it at once.
        HomeViewModel(activity).apply { initServiceApi(); fetchServiceToken(false) }
        // ifEmpty { null } keeps awaitMain waiting while the key still holds the empty default.
        awaitMain("the service token") { DbPreferenceStore.getString(app, "KEY_SERVICE_TOKEN", "").ifEmpty { null } }
    }

    /** A browser with custom tabs, which sign-in asks for. */
    private fun offerBrowser() {
        // A package and a service that the shadow package manager will report, with the custom
        // tabs action, once the following lines register them.
        val tabs = ComponentName("com.android.chrome", "Tabs")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = tabs.packageName
                applicationInfo = ApplicationInfo().apply { packageName = tabs.packageName; enabled = true }
            })
            // Registers the service and its intent filter, so a query for the custom tabs service
            // action finds this package.
            addServiceIfNotPresent(tabs)
            addIntentFilterForService(tabs, IntentFilter("android.support.customtabs.action.CustomTabsService"))
        }
    }

    /**
     * Builds the sign-in view model directly, on a given screen or a fresh one, so tests can call
     * startInteractiveLogin and read its LiveData without going through the screen's buttons.
     */
    private fun signInScreen(activity: AzureLoginActivity = screen(AzureLoginActivity::class.java)) =
        AzureLoginViewModel(users, retrofit.create(PlatformApiCall::class.java), activity)

    /** The intent the app started last for a screen of [type]. */
    private fun started(type: Class<out Activity>): Intent =
        awaitMain("${type.simpleName} started") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name } }

    /**
     * Builds and sets up the screen from the very intent the app started, so the extras the app
     * put there reach it.
     */
    private fun <T : Activity> opened(type: Class<T>): T = Robolectric.buildActivity(type, started(type)).setup().get()

    /**
     * The binding of the screen's layout root, the first child of android.R.id.content; the !!
     * fails the test if the screen has no data-bound layout.
     */
    private fun <B : ViewDataBinding> binding(screen: Activity): B =
        DataBindingUtil.getBinding(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!

    /** The words a screen shows, top to bottom. */
    private fun wordsOf(screen: Activity): List<String> =
        shown(screen).filterIsInstance<TextView>().filter { it.text.isNotEmpty() }.map { it.text.toString() }

    /** The views a screen shows, top to bottom. */
    private fun shown(screen: Activity): List<View> {
        // Depth-first: each view comes before its children's subtrees, in child order, which gives
        // the top-to-bottom order the callers compare against.
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        // isShown keeps only views that are visible along with all their parents, so hidden parts
        // of a layout drop out.
        return views(screen.window.decorView).filter { it.isShown }
    }

    /** The spinners a screen shows, which an idle form has none of. */
    private fun spinners(screen: Activity) = shown(screen).filterIsInstance<ProgressBar>()

    /** The dialog on screen that shows the view [id]. */
    private fun dialogWith(id: Int) = awaitMain("a dialog with its view") {
        // Polls until a dialog that is still showing has the view visible; lastOrNull picks the
        // newest when several match.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id)?.visibility == View.VISIBLE }
    }.findViewById<View>(id)!!

    /** The text of the error dialog on screen, closed then with its OK. */
    private fun errorShown() = (dialogWith(R.id.alert_error_desc) as TextView).text.toString()
        .also { dialogWith(R.id.alert_with_ok_button).performClick() }

    /** Taps [control] while the server refuses the service token, as once it ran out on a screen left open. */
    private fun tapWithRunOutToken(control: View) {
        // Screens earlier tests left open still observe the logout it signals: detached, they don't cover this screen's dialog.
        val logout = SessionManager.logoutState as LiveData<Any?>
        // Removes every observer now on logoutState, read from LiveData's private mObservers
        // field. map copies the keys into a list first, so removeObserver doesn't change the map
        // while it is being walked.
        ReflectionHelpers.getField<Iterable<Map.Entry<Observer<Any?>, *>>>(logout, "mObservers").map { it.key }.forEach(logout::removeObserver)
        // The working token is kept here and put back after the tap, so the steps that follow send
        // it.
        val token = DbPreferenceStore.getString(app, "KEY_SERVICE_TOKEN", "")
        DbPreferenceStore.putString(app, "KEY_SERVICE_TOKEN", "expired")
        // checkedPerformClick throws if the view is not shown and enabled, so a tap on a hidden
        // control fails the test.
        shadowOf(control).checkedPerformClick()
        DbPreferenceStore.putString(app, "KEY_SERVICE_TOKEN", token)
    }

    /** The sign-up form, opened with the sign-in screen's "Sign up". */
    private fun signUpForm(): SignUpFormBinding {
        // The sign-in screen needs the service token before sign-up can be reached.
        serviceToken(screen(Activity::class.java))
        // secondButton on the sign-in screen is the control that opens sign-up.
        binding<ButtonsBinding>(Robolectric.buildActivity(AzureLoginActivity::class.java).setup().get()).secondButton.performClick()
        return binding(opened(SignUpActivity::class.java))
    }

    private fun enterCode(screen: VerificationActivity, code: String) = binding<FormInputBinding>(screen).run {
        // Puts one character of the code in each of the six boxes; a code shorter than six
        // characters makes substring throw.
        listOf(etBox1, etBox2, etBox3, etBox4, etBox5, etBox6).forEachIndexed { i, box -> box.setText(code.substring(i, i + 1)) }
        shadowOf(saveButton).checkedPerformClick()
    }

    /** Signs the customer in on the sign-in screen opened as after a password reset (sign-in at once); home's intent. */
    private fun signIn(email: String, password: String = "Secret-123"): Intent {
        // The identity.signin property gives the identity sign-in the email and password to use.
        // The finally block clears it, so no later sign-in picks it up.
        System.setProperty("identity.signin", "$email:$password")
        // A fixed ANDROID_ID, which sign-in registers as the phone's deviceId.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        try {
            // CALL_LOGIN_API set to TRUE starts sign-in as the screen is set up, with no tap.
            Robolectric.buildActivity(AzureLoginActivity::class.java, Intent().putExtra("CALL_LOGIN_API", "TRUE")).setup()
            return started(HomeActivity::class.java)
        } finally {
            System.clearProperty("identity.signin")
        }
    }

    /** The edit form the profile's "Change details" opens for the signed-in [customer], once it has loaded their profile. */
    private fun changeDetails(customer: StandInCustomer): EditProfileActivity {
        // The session and the server's own profile JSON are stored first, since the profile screen
        // reads them.
        customer.storeSession(app)
        DbPreferenceStore.putString(app, "user_info", customer.call("GET", "/users/api/v2/user-management/graph-user/${customer.userId}"))
        // footerRow on the profile screen is the control that opens the edit form.
        shadowOf(binding<ActivityProfileBinding>(Robolectric.buildActivity(ProfileActivity::class.java).setup().get()).footerRow).checkedPerformClick()
        val edit = opened(EditProfileActivity::class.java)
        // The email box fills only once the profile has loaded, so the caller gets a form holding
        // the customer's details.
        awaitMain("the loaded profile") { binding<LoginFormBinding>(edit).emailInput.text.toString().ifEmpty { null } }
        return edit
    }

    /** Types a name and an email into the edit form. */
    private fun LoginFormBinding.type(name: String, email: String) {
        usernameInput.setText(name)
        emailInput.setText(email)
        // Idling runs the main-thread work the text changes posted, such as validation, before the
        // caller reads the errors.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The password changed on its screen, opened as the profile screen opens it. */
    private fun changePassword(password: String): ChangePasswordActivity {
        // Built the same way the profile screen would open it, with no extras.
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        binding<LoginBinding>(screen).apply {
            etPassword.setText(password)
            confirmPasswordInput.setText(password)
            // The validation the text changes posted has run before the tap.
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(loginButton).checkedPerformClick()
        }
        return screen
    }

    @Test
    fun signInThroughTheIdentityServiceRegistersThePhoneUntilSignOut() {
        // Sets up the account with the hosts, under this email.
        val customer = StandInCustomer(hosts, "ida@example.org")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        // Sign-in needs a browser that offers custom tabs.
        offerBrowser()
        val activity = screen(AzureLoginActivity::class.java)
        val signIn = signInScreen(activity)

        signIn.startInteractiveLogin()

        // Waits until sign-in posts its result. By then the signed-in profile is stored under
        // user_info and the phone's ANDROID_ID is registered with the cloud.
        awaitMain("the signed-in result") { signIn.authResultLiveData.value }
        val stored = Gson().fromJson(DbPreferenceStore.getString(app, "user_info", ""), UserProfile::class.java)
        assertEquals(customer.userId, stored.id)
        // Exactly one registration exists, and it carries the fixed ANDROID_ID.
        assertEquals("a1b2c3d4", hosts.cloud.mobileRegistrations().single()["deviceId"].asString)

        // The screen is on ApplicationController.activityStack while the profile signs out, and is
        // taken off once sessionCleared is set.
        ApplicationController.activityStack.addFirst(activity)
        val profile = ProfileViewModel(users, activity).apply { loadStoredUserInfo() }
        awaitMain("the stored profile") { profile.userInfo.value }
        // Removes the phone's registration. The sign-out that follows leaves no registration and
        // an empty auth_token.
        profile.deleteMobileNotification()

        awaitMain("the signed-out session") { profile.sessionCleared.value }
        ApplicationController.activityStack.remove(activity)
        assertTrue(hosts.cloud.mobileRegistrations().isEmpty())
        assertEquals("", DbPreferenceStore.getString(app, "auth_token", ""))
    }

    @Test
    fun emailLogInOnItsFormTakesTheRightPasswordOnly() {
        StandInCustomer(hosts, "lou@example.org")
        val activity = Robolectric.buildActivity(LogInActivity::class.java).setup().get()
        // The same binding lookup that the binding helper makes, done inline.
        val form = DataBindingUtil.getBinding<ActivityLoginBinding>(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
        // The log-in call runs on the IO scheduler; here on the test's thread, so the refusal is known at once.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            form.emailInput.setText("lou@example.org")
            form.passwordInput.setText("Wrong-123")
            // With the IO scheduler running on this thread, the refused call finishes within the
            // click and the looper idle.
            form.submitButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // A refused password leaves the screen's result at RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)

            form.passwordInput.setText("Secret-123")
            form.submitButton.performClick()
            // The right password sets RESULT_OK; awaitMain polls, since the result may come after
            // further posted work.
            awaitMain("the log-in") { shadowOf(activity).resultCode.takeIf { it == Activity.RESULT_OK } }
        } finally {
            // Reset in finally, so later tests get the normal IO scheduler back even when an
            // assert fails.
            RxJavaPlugins.reset()
        }
    }

    /** A refused log-in on the form: the spinner goes and the refusal is shown. */
    @Test
    fun emailLogInRefusedSaysSo() {
        StandInCustomer(hosts, "lou@example.org")
        val form = binding<ActivityLoginBinding>(Robolectric.buildActivity(LogInActivity::class.java).setup().get())
        form.emailInput.setText("lou@example.org")
        form.passwordInput.setText("Wrong-123")
        form.submitButton.performClick()
        // The refusal's HTTP status, 401, appears in the dialog text.
        assertTrue(errorShown().contains("401"))
        // The spinner is gone once the refusal has been shown.
        assertFalse(form.progressBar.isShown)
    }

    /** J4: the log-in form says which box takes the email and which the password, and names a bad email as well as a short password. */
    @Test
    fun emailLogInFormNamesABadEmail() {
        val form = binding<ActivityLoginBinding>(Robolectric.buildActivity(LogInActivity::class.java).setup().get())
        assertFalse(form.progressBar.isShown)
        // The hints name each box, in the order the form shows them.
        assertEquals(listOf("Email", "Password"), listOf(form.emailInput.hint, form.passwordInput.hint).map { it.toString() })
        form.emailInput.setText("lou.example.org")
        form.passwordInput.setText("abc")
        shadowOf(Looper.getMainLooper()).idle()
        // An email with no @ and a three-character password, each named under its own box after a
        // single idle.
        assertEquals(listOf(app.getString(R.string.invalid_username), app.getString(R.string.invalid_password)), listOf(form.emailLayout.error, form.passwordLayout.error))
    }

    @Test
    fun signUpFromTheSignInScreenNamesBadInputAndTakesTheMailedCode() {
        val form = signUpForm()
        // The three boxes' hints, in the order the form lays them out.
        assertEquals(listOf("Email", "Preferred name", "Password"), listOf(form.emailInput, form.preferredNameInput, form.passwordInput).map { it.hint.toString() })
        form.emailInput.setText("sam.example.org")
        form.passwordInput.setText("Short1!")
        // The errors are read straight after setText, with no idle in between.
        assertEquals(app.getString(R.string.invalid_username), form.emailLayout.error)
        assertEquals(app.getString(R.string.invalid_password), form.passwordLayout.error)

        form.emailInput.setText("sam@example.org")
        form.passwordInput.setText("Secret#123")
        form.preferredNameInput.setText("Sam")
        form.termsCheckBox.isChecked = true
        // ?: returns the password error only when the email error is null, so null here means
        // neither box shows an error.
        assertNull(form.emailLayout.error ?: form.passwordLayout.error)
        // With both fields valid, the name filled in and the terms ticked, the tap sends the
        // sign-up and opens verification.
        shadowOf(form.signUpButton).checkedPerformClick()
        val verification = opened(VerificationActivity::class.java)
        // A new code, asked for once the cooldown is over and the screen's token has run out: the refusal in words.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        // The tap on titleText is made while the server refuses the service token.
        tapWithRunOutToken(binding<FormInputBinding>(verification).titleText)
        // That refusal is shown as login_expired.
        assertEquals(app.getString(R.string.login_expired), errorShown())
        // The right code is the one the cloud last mailed to this address.
        enterCode(verification, hosts.cloud.lastCode("sam@example.org"))

        // After verification the app starts sign-in with CALL_LOGIN_API set to TRUE.
        assertEquals("TRUE", started(AzureLoginActivity::class.java).getStringExtra("CALL_LOGIN_API"))
        // The account now takes the password chosen at sign-up.
        assertTrue(logsIn("sam@example.org", "Secret#123"))
        // Signed in, home opens without taking that signed-out refusal for an expired session.
        offerBrowser()
        // Home is opened with the intent that sign-in started.
        Robolectric.buildActivity(HomeActivity::class.java, signIn("sam@example.org", "Secret#123")).setup()
        // No showing dialog has reset_desc holding the session-expired text.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.reset_desc)?.text == app.getString(R.string.your_session_has_been_expired) })
    }

    /** J3: a sign-up with the email of an account already signed up: the screen says so, and the account keeps its password. */
    @Test
    fun signUpWithATakenEmailSaysTheAccountExists() {
        // The account with this email already exists before the sign-up is sent.
        StandInCustomer(hosts, "cal@example.org")
        signUpForm().apply {
            emailInput.setText("cal@example.org")
            passwordInput.setText("Secret#999")
            preferredNameInput.setText("Cal")
            termsCheckBox.isChecked = true
            shadowOf(signUpButton).checkedPerformClick()
        }
        // The server's status and words are shown just as they come.
        assertEquals("409 An account with this email already exists", errorShown())
        // The existing account still takes its original password, not the one on the form.
        assertTrue(logsIn("cal@example.org", "Secret-123"))
    }

    @Test
    fun forgottenPasswordIsResetFromTheSignInScreenWithTheMailedCodeOnly() {
        StandInCustomer(hosts, "fay@example.org")
        // The forgotten-password request sends the service token, so it is fetched first.
        serviceToken(screen(Activity::class.java))
        // label on the sign-in screen is the control that opens the forgotten-password screen.
        binding<ButtonsBinding>(Robolectric.buildActivity(AzureLoginActivity::class.java).setup().get()).label.performClick()
        val forgot = opened(ForgotPasswordActivity::class.java)
        assertTrue(wordsOf(forgot).contains(app.getString(R.string.forgot_password)))
        // An idle form shows no spinner.
        assertEquals(emptyList<View>(), spinners(forgot))
        binding<ActivityForgotPasswordBindingBase>(forgot).apply {
            assertEquals("Email", etEmail.hint.toString())
            etEmail.setText("fay@example.org")
            shadowOf(submitButton).checkedPerformClick()
        }
        val verification = opened(VerificationActivity::class.java)
        // The sent-code message is shown with no spinner still running.
        assertTrue(wordsOf(verification).contains("We have sent a verification code to your email address."))
        assertEquals(emptyList<View>(), spinners(verification))
        val code = hosts.cloud.lastCode("fay@example.org")
        // A code that is sure to be wrong: 111111 if the mailed code happens to be 000000, and
        // 000000 otherwise.
        enterCode(verification, if (code == "000000") "111111" else "000000")
        // The server's own words for a wrong code.
        assertEquals("400 Invalid code", errorShown())
        enterCode(verification, code)
        // Only the right code opens the reset screen.
        val reset = opened(ResetPasswordActivity::class.java)
        assertEquals(emptyList<View>(), spinners(reset))
        binding<ActivityResetPasswordBinding>(reset).apply {
            // The boxes' hints read Password and Confirm password; the first box's binding name is
            // emailInput.
            assertEquals(listOf("Password", "Confirm password"), listOf(emailInput.hint, confirmPasswordInput.hint).map { it.toString() })
            emailInput.setText("Fresh#456")
            confirmPasswordInput.setText("Fresh#456")
            // With the run-out token the submit is refused as login_expired. The same tap with the
            // token back then goes through.
            tapWithRunOutToken(submitButton)
            assertEquals(app.getString(R.string.login_expired), errorShown())
            shadowOf(submitButton).checkedPerformClick()
        }
        // The OK of the success dialog leads on to sign-in.
        dialogWith(R.id.alert_with_ok_button).performClick()

        assertEquals("TRUE", started(AzureLoginActivity::class.java).getStringExtra("CALL_LOGIN_API"))
        // The new password works and the old one no longer does.
        assertTrue(logsIn("fay@example.org", "Fresh#456"))
        assertFalse(logsIn("fay@example.org", "Secret-123"))
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun verificationCodesLastBoxScrollsIntoAPhoneWindow() {
        StandInCustomer(hosts, "fay@example.org")
        serviceToken(screen(Activity::class.java))
        binding<ButtonsBinding>(Robolectric.buildActivity(AzureLoginActivity::class.java).setup().get()).label.performClick()
        binding<ActivityForgotPasswordBindingBase>(opened(ForgotPasswordActivity::class.java)).apply {
            etEmail.setText("fay@example.org")
            shadowOf(submitButton).checkedPerformClick()
        }
        // scrolledIntoWindow reports whether the sixth box can be brought inside the window.
        assertTrue(scrolledIntoWindow(binding<FormInputBinding>(opened(VerificationActivity::class.java)).etBox6))
    }

    @Test
    fun editedNameIsSavedAndTheNewEmailAppliesOnceVerified() {
        // A signed-in customer: the session and the server's profile are stored before the edit
        // screen opens.
        val customer = StandInCustomer(hosts, "eve@example.org").also { it.storeSession(app) }
        DbPreferenceStore.putString(app, "user_info", customer.call("GET", "/users/api/v2/user-management/graph-user/${customer.userId}"))
        val screen = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val binding = DataBindingUtil.getBinding<LoginFormBinding>(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
        // The email box fills once the profile has loaded, and it shows the account's address.
        assertEquals("eve@example.org", awaitMain("the loaded profile") { binding.emailInput.text.toString().ifEmpty { null } })

        binding.usernameInput.setText("Eve Ray")
        // The new address with the space a keyboard leaves after a word: refused, in the server's words.
        binding.emailInput.setText("eve.ray@example.org")
        // A trailing space, as a keyboard leaves after a word.
        binding.emailInput.append(" ")
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(binding.submitButton).checkedPerformClick()
        // Tapping reset_no in the confirmation dialog goes on to send the change, as the server's
        // refusal that follows shows.
        dialogWith(R.id.reset_no).performClick()
        assertEquals("400 Invalid email address", errorShown())
        // Back to the current address, so this save changes only the name.
        binding.emailInput.setText("eve@example.org")
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(binding.submitButton).checkedPerformClick()
        // givenName stays JSON null until the save arrives; takeUnless keeps awaitMain polling
        // until then.
        awaitMain("the saved name") { hosts.cloud.profileOf("eve@example.org")["givenName"].takeUnless { it.isJsonNull } }

        // The new address, as the screen sends it once the change is confirmed.
        binding.viewModel!!.updateProfile("Eve Ray", "eve.ray@example.org", true)
        // A code mailed to the new address means the change is waiting on verification.
        awaitMain("the pending email") { hosts.cloud.lastCode("eve.ray@example.org") }
        val verification = VerificationViewModel(users, screen(VerificationActivity::class.java, customer.userId))
        // fromEdit set to true makes the code confirm an email change.
        verification.fromEdit.value = true
        verification.verifyCode(hosts.cloud.lastCode("eve.ray@example.org"))

        // Once the code is verified, the profile is found under the new address with the saved
        // name, and the old address has no profile.
        assertTrue(awaitMain("the verified email") { verification.verifyResultLive.value })
        assertEquals("Eve Ray", hosts.cloud.profileOf("eve.ray@example.org")["givenName"].asString)
        assertNull(hosts.cloud.profileOf("eve@example.org"))
    }

    /** J6: "Change details" opens on the customer's name and email, with no error under either. */
    @Test
    fun changeDetailsOpensOnTheCustomersDetailsWithoutErrors() {
        val customer = StandInCustomer(hosts, "ivy@example.org")
        // The name is set on the server before the form opens, so the form has a name to show.
        customer.call("PUT", "/users/api/v2/user-management/graph-user/${customer.userId}", """{"givenName":"Ivy","displayName":"Ivy"}""")
        val edit = changeDetails(customer)
        // In layout order: the title, the save button, the email, then the name. No error text
        // appears among them.
        assertEquals(listOf(app.getString(R.string.change_details), app.getString(R.string.button_text_save), "ivy@example.org", "Ivy"), wordsOf(edit))
    }

    /** J6: the edit form names a bad name and a bad email, until each is put right. */
    @Test
    fun changeDetailsNamesABadFieldUntilItIsPutRight() {
        val edit = binding<LoginFormBinding>(changeDetails(StandInCustomer(hosts, "ole@example.org")))
        // An empty name and an email with no @.
        edit.type("", "ole.example.org")
        // The email's error shows under passwordLayout, the second box of this form.
        assertEquals(listOf(app.getString(R.string.invalid_name), app.getString(R.string.invalid_username)), listOf(edit.usernameLayout.error, edit.passwordLayout.error))
        edit.type("Ole", "ole@example.org")
        // Both errors clear once each field is valid.
        assertEquals(listOf(null, null), listOf(edit.usernameLayout.error, edit.passwordLayout.error))
    }

    /** J6: "Change password" on the profile opens a form that says what each box it reads takes. */
    @Test
    fun changePasswordFormSaysWhatEachBoxTakes() {
        // Only a stored session is needed for the profile screen to open.
        StandInCustomer(hosts, "rae@example.org").storeSession(app)
        // cardFrame on the profile screen is the control that opens the change-password screen.
        shadowOf(binding<ActivityProfileBinding>(Robolectric.buildActivity(ProfileActivity::class.java).setup().get()).cardFrame).checkedPerformClick()
        val boxes = shown(opened(ChangePasswordActivity::class.java)).filterIsInstance<EditText>()
        // Each shown box's hint, in layout order.
        assertEquals(listOf("Password", "Confirm password"), boxes.map { it.hint?.toString() })
    }

    /** J5/J6: a new email from the profile's "Change details": the result screen shows only its own outcome's words and buttons. */
    @Test
    fun emailChangeResultShowsOnlyItsOutcome() {
        val edit = binding<LoginFormBinding>(changeDetails(StandInCustomer(hosts, "uma@example.org")))
        edit.type("Uma", "uma.new@example.org")
        shadowOf(edit.submitButton).checkedPerformClick()
        // reset_no in the confirmation dialog sends the new address, which then waits on its
        // mailed code.
        dialogWith(R.id.reset_no).performClick()
        val verification = opened(VerificationActivity::class.java)
        val code = hosts.cloud.lastCode("uma.new@example.org")

        // The wrong code opens the result screen with the failure text and three buttons.
        enterCode(verification, if (code == "000000") "111111" else "000000")
        assertEquals(listOf(app.getString(R.string.text_something_went_wrong), "Done", "Contact us", "Try again"), wordsOf(opened(VerificationSuccessActivity::class.java)))
        // The right code then opens it with only the verified text and one button.
        enterCode(verification, code)
        assertEquals(listOf(app.getString(R.string.text_email_verified), "Go to home"), wordsOf(opened(VerificationSuccessActivity::class.java)))
        // The profile is now found under the new address, and its emailId matches.
        assertEquals("uma.new@example.org", hosts.cloud.profileOf("uma.new@example.org")["emailId"].asString)
    }

    /** J6: a name saved once the session has run out: the expiry's OK leads to sign-in. */
    @Test
    fun profileSavedAfterTheSessionRanOutLeadsToSignIn() {
        val customer = StandInCustomer(hosts, "kim@example.org").also { it.storeSession(app) }
        DbPreferenceStore.putString(app, "user_info", customer.call("GET", "/users/api/v2/user-management/graph-user/${customer.userId}"))
        val binding = binding<LoginFormBinding>(Robolectric.buildActivity(EditProfileActivity::class.java).setup().get())
        awaitMain("the loaded profile") { binding.emailInput.text.toString().ifEmpty { null } }
        // A run-out auth token, so the save meets a session expiry.
        DbPreferenceStore.putString(app, "auth_token", "expired")
        binding.usernameInput.setText("Kim Lee")
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(binding.submitButton).checkedPerformClick()

        assertEquals(app.getString(R.string.your_session_has_been_expired), (dialogWith(R.id.alert_error_desc) as TextView).text.toString())
        dialogWith(R.id.alert_with_ok_button).performClick()
        // CALL_LOGIN_API set to FALSE opens sign-in without starting it at once.
        assertEquals("FALSE", started(AzureLoginActivity::class.java).getStringExtra("CALL_LOGIN_API"))
    }

    @Test
    fun afterASessionExpiryEachUserToSignInChangesTheirPasswordWithTheirOwnRenewedToken() {
        val ann = StandInCustomer(hosts, "ann@example.org")
        val bob = StandInCustomer(hosts, "bob@example.org")
        offerBrowser()
        signIn(ann.email)
        // Ann's session ends: her token has run out and the identity service no longer renews it.
        ann.call("PUT", "/users/api/v2/user-management/graph-user/revokeSignInSessions/${ann.userId}", "{}")
        // Her stored token is marked run out as well, so the change of password has to renew it.
        DbPreferenceStore.putString(app, "auth_token", "expired")
        // Her renewal fails, so the password change ends in sign-in.
        changePassword("Newer#789")
        dialogWith(R.id.reset_no).performClick()
        assertEquals("FALSE", started(AzureLoginActivity::class.java).getStringExtra("CALL_LOGIN_API"))

        // Both accounts stay known to the identity service; each one's run-out token is renewed for itself.
        for (customer in listOf(bob, ann)) {
            // Each customer signs in afresh before their own token is marked run out, so the
            // renewal that follows is made for that customer.
            signIn(customer.email)
            DbPreferenceStore.putString(app, "auth_token", "expired")
            val screen = changePassword("Newer#789")
            dialogWith(R.id.reset_no).performClick()
            // The screen finishes once the change goes through.
            assertTrue(screen.isFinishing)
            // The new password works for each of them.
            assertTrue(logsIn(customer.email, "Newer#789"))
        }
    }

    @Test
    fun deletedAccountIsGoneAndTheSessionCleared() {
        // A signed-in customer, with the session stored but no profile yet loaded.
        StandInCustomer(hosts, "dee@example.org").storeSession(app)
        val activity = screen(Activity::class.java)
        // The screen is on ApplicationController.activityStack while the account is removed, and
        // is taken off once accountRemoved is set.
        ApplicationController.activityStack.addFirst(activity)
        val profile = ProfileViewModel(users, activity)
        profile.loadStoredUserInfo()
        awaitMain("the stored profile") { profile.userInfo.value }

        // revokeSession here removes the account on the server and clears the session.
        profile.revokeSession()

        awaitMain("the removed account") { profile.accountRemoved.value }
        ApplicationController.activityStack.remove(activity)
        // The server has no profile for the address, and auth_token is empty.
        assertNull(hosts.cloud.profileOf("dee@example.org"))
        assertEquals("", DbPreferenceStore.getString(app, "auth_token", ""))
    }

    // The rules and error paths these jobs rest on.

    @Test
    fun signInReportsNoNetworkNoBrowserAndAWrongPassword() {
        StandInCustomer(hosts, "ned@example.org")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = connectivity.activeNetworkInfo
        // With no active network, sign-in fails at once with network_error_message.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = signInScreen().apply { startInteractiveLogin() }
        assertEquals(app.getString(R.string.network_error_message), offline.errorLiveData.value)

        // The network is back, but no package offers custom tabs, so sign-in posts a CHROME_ALERT
        // navigation event.
        shadowOf(connectivity).setActiveNetworkInfo(online)
        val noBrowser = signInScreen().apply { startInteractiveLogin() }
        assertEquals("CHROME_ALERT", noBrowser.navigationEvent.value!!.data)

        offerBrowser()
        // The identity sign-in is given a wrong password for an existing account.
        System.setProperty("identity.signin", "ned@example.org:Wrong-123")
        try {
            val refused = signInScreen().apply { startInteractiveLogin() }
            // Waits until loading goes back to false. Then the error names a wrong password and no
            // result is set.
            assertEquals(false, awaitMain("the refusal") { refused.loadingLiveData.value?.takeIf { !it } })
            assertTrue(refused.errorLiveData.value!!.contains("wrong"))
            assertNull(refused.authResultLiveData.value)
        } finally {
            System.clearProperty("identity.signin")
        }
    }

    /** Sign in tapped on the sign-in screen without a network: the dialog says what is wrong and what to do. */
    @Test
    fun signInTappedOfflineSaysThereIsNoInternet() {
        // No active network before the sign-in screen is opened.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(AzureLoginActivity::class.java).setup().get()
        shadowOf(binding<ButtonsBinding>(screen).firstButton).checkedPerformClick()
        // The dialog's full text, which errorShown then closes.
        assertEquals("No internet connection. Check your Wi-Fi or mobile data and try again.", errorShown())
    }

    @Test
    fun formsFlagABadEmailAShortPasswordAndAnEmptyName() {
        val logIn = LoginViewModel(users)
        fun logInState(email: String, password: String) =
            logIn.validateInput(email, password).let { shadowOf(Looper.getMainLooper()).idle(); logIn.formStateData.value!! }
        assertTrue(logInState("jo.example.com", "abcdef").isShowUsernameError)
        // abcde has five characters, so the password error is invalid_password.
        assertEquals(R.string.invalid_password, logInState("jo@example.com", "abcde").passwordError)
        // Six lowercase letters and a full address pass the log-in form.
        assertTrue(logInState("jo@example.com", "abcdef").isDataValid)

        val forgot = ForgotPasswordViewModel(users, screen(ForgotPasswordActivity::class.java))
        forgot.validateUsername("jo.example.com")
        assertEquals(R.string.invalid_username, forgot.usernameState.value!!.usernameError)
        // An empty email leaves the form invalid.
        forgot.validateUsername("")
        assertFalse(forgot.usernameState.value!!.isDataValid)

        val edit = EditProfileViewModel(users, screen(EditProfileActivity::class.java))
        // A blank name fails, and so does jo@example, an address with no dot after the @.
        edit.validateForm(" ", "jo@example.com")
        assertFalse(edit.formState.value!!.isDataValid)
        edit.validateForm("Jo", "jo@example")
        assertFalse(edit.formState.value!!.isDataValid)
        edit.validateForm("Jo", "jo@example.com")
        assertTrue(edit.formState.value!!.isDataValid)
    }

    @Test
    fun newPasswordsMustBeStrongAndConfirmed() {
        val change = ChangePasswordViewModel(users, screen(ChangePasswordActivity::class.java))
        // Eight lowercase letters fail the strength rule.
        change.onSubmit("abcdefgh", "abcdefgh")
        assertTrue(change.passwordState.value!!.isShowPasswordError)
        // Abcdef1? differs from Abcdef1! only in its last character, so the confirm error shows.
        change.onSubmit("Abcdef1!", "Abcdef1?")
        assertEquals(R.string.invalid_confirm_password, change.passwordState.value!!.confirmPasswordError)
        change.onSubmit("Abcdef1!", "Abcdef1!")
        assertTrue(change.passwordState.value!!.isDataValid)

        val reset = ResetPasswordViewModel(users, screen(ResetPasswordActivity::class.java))
        // The same two rules apply on the reset form.
        reset.validateInputs("abcdefgh", "")
        assertTrue(reset.formState.value!!.isShowPasswordError)
        reset.validateInputs("Abcdef1!", "Abcdef1?")
        assertEquals(R.string.invalid_confirm_password, reset.formState.value!!.confirmPasswordError)
        reset.validateInputs("Abcdef1!", "Abcdef1!")
        assertTrue(reset.formState.value!!.isDataValid)
    }

    @Test
    fun codeNeedsSixDigitsAndIsResentForTheScreensPurposeAfterTheCooldown() {
        val customer = StandInCustomer(hosts, "rex@example.org")
        serviceToken(screen(Activity::class.java))
        val verification = VerificationViewModel(users, screen(VerificationActivity::class.java, customer.userId))
        // A sixth box left empty makes the code invalid.
        verification.validateBoxes("1", "2", "3", "4", "5", "")
        assertFalse(verification.codeValid.value!!.isDataValid)
        verification.validateBoxes("1", "2", "3", "4", "5", "6")
        assertTrue(verification.codeValid.value!!.isDataValid)

        // Before startResendTimer has run its course, a resend click posts nothing.
        verification.onResendClick()
        assertNull(verification.resendResult.value)
        verification.startResendTimer()
        // 45 s of looper time runs out the cooldown, after which the click posts SUBMIT_RESEND.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        verification.onResendClick()
        assertEquals("SUBMIT_RESEND", verification.resendResult.value!!.data)

        // With forgotPassword set to TRUE, the resent mail carries the ForgotPassword purpose.
        verification.forgotPassword = "TRUE"
        verification.resendVerification()
        awaitMain("the sent code") { verification.messageRes.value }
        // The last mail the cloud sent has that purpose.
        assertEquals("ForgotPassword", hosts.cloud.mail().last().purpose)
    }

    @Test
    fun anUnknownEmailGetsNoCode() {
        serviceToken(screen(Activity::class.java))
        val forgot = ForgotPasswordViewModel(users, screen(ForgotPasswordActivity::class.java))

        // Asks for a code for an address with no account.
        forgot.fetchUserByEmail("nobody@example.org")

        // The error is common_authentication_error_message. No mail is sent and no user id is
        // published.
        assertEquals(app.getString(R.string.common_authentication_error_message), awaitMain("the error") { forgot.errorMessage.value })
        assertTrue(hosts.cloud.mail().isEmpty())
        assertNull(forgot.userIdObservable.value)
    }

    @Test
    fun primingChecklistIsDoneOnlyWithEveryEntryTicked() {
        val checklist = PrimingChecklistViewModel(ValveDevice("ABCDEN86Sc:SN=4711", "00:11:22:33:44:66", 0, 0, BleCommands.uuidBccb0001.toString(), "t"))
        (0..4).forEach { checklist.onResult(CheckableItem(it, false, "")) }
        // Items 0 to 4 have been reported and item 5 has not, so allChecked is false.
        assertFalse(checklist.allChecked.get()!!)
        checklist.onResult(CheckableItem(5, false, ""))
        // Once items 0 to 5 have each been reported, allChecked is true.
        assertTrue(checklist.allChecked.get()!!)
        checklist.onResult(CheckableItem(2, true, ""))
        // A later report for item 2 with true turns allChecked back to false.
        assertFalse(checklist.allChecked.get()!!)
    }

    private companion object {
        /**
         * The pin string handed to ApiProxy.getInstance for the api.example host.
         */
        const val PIN = "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
    }
}
