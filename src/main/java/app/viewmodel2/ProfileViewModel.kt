/*
 * Runs the profile screen: button presses become navigation tags, and sign-out and account
 * deletion report progress through LiveData fields the UI observes. Deletion is a chain:
 * revokeSession calls the server, its success calls deleteAccount, and that success starts
 * signOutAccounts. signOutAccounts builds a multiple-account MSAL client, loads its accounts and
 * removes them. After removal, the user's cached favourite devices are deleted and the session is
 * cleared or reset depending on isClearOnRemove. sessionCleared fires two seconds later, and
 * pending server calls are disposed when the ViewModel is cleared.
 */
package app.viewmodel2

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ServerResponse
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.base.SessionManager
import app.db.FavouriteProductDao
import app.logging.AppLogger
import app.model.ApiResponse
import app.mobile.MobileSettingResponse
import app.auth.AuthHeaders
import app.network.ErrorHandlingObserver
import app.network.NetworkUtils
import app.resource.Resource
import auth.msal.AccountRemover
import auth.msal.MsalClientHolder
import auth.msal.MultipleAccountListener
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import uk.co.mirashowers.R

/**
 * The held activity is used only for the network check in removeAccounts; signOutAccounts checks
 * against the top of the application's activity stack instead.
 */
class ProfileViewModel(
    private val apiCallHelper: UserApiCall,
    private var activity: Activity,
) : ViewModel() {
    /**
     * Every server subscription is added here so that onCleared can dispose them all at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Carries a plain string tag wrapped in Resource; postValue lets the trigger methods below be
     * called from any thread.
     */
    val navigationEvents = MutableLiveData<Resource<String>>()

    // State LiveData
    val sessionCleared = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val accountRemoved = MutableLiveData<Boolean>()
    /**
     * Starts false and becomes true only once MSAL reports the accounts as removed.
     */
    val logoutCompleted = MutableLiveData<Boolean>(false)

    // User Info
    private val userInfoData = MutableLiveData<UserProfile>()
    /**
     * Read-only view of the profile that loadStoredUserInfo fills; the server calls take the user
     * id from it.
     */
    val userInfo: LiveData<UserProfile> = userInfoData

    /**
     * Picks the onRemoved branch. When true, the session is cleared, accountRemoved is set and the
     * flag goes back to false; otherwise the app state is reset. Only deleteAccount's success sets
     * it.
     */
    var isClearOnRemove = false

    // --- Navigation events, handled by the UI ---
    fun onBackPress() { navigationEvents.postValue(Resource.create("BACK_PRESS")) }
    fun onChangePassword() { navigationEvents.postValue(Resource.create("CHANGE_PASSWORD")) }
    fun onEditProfile() { navigationEvents.postValue(Resource.create("EDIT_PROFILE")) }
    fun onDeleteAccount() { navigationEvents.postValue(Resource.create("DELETE_ACCOUNT")) }
    fun onLogout() { navigationEvents.postValue(Resource.create("LOGOUT")) }
    fun onFavouriteDevice() { navigationEvents.postValue(Resource.create("FAVOURITE_DEVICE")) }

   /**
    * Sets loading first. Without a network it clears loading and posts the localized network
    * error. With a network, the client is created asynchronously; a null client only clears
    * loading and posts no message.
    */
   fun signOutAccounts() {
        loading.postValue(true)
        val currentActivity = ApplicationController.getActivityStack().first
        if (NetworkUtils.isNetworkAvailable(currentActivity)) {
            MsalClientHolder.createMultipleAccountClient(
                ApplicationController.getContext()!!,
                object : MultipleAccountListener {
                    override fun onApplicationCreated(sampleApp: IMultipleAccountPublicClientApplication?) {
                        if (sampleApp != null) {
                            loadAccounts(sampleApp)
                        } else {
                            loading.postValue(false)
                        }
                    }
                })
        } else {
            loading.postValue(false)
            errorMessage.postValue(
                ApplicationController.getContext()!!
                    .getString(R.string.network_error_message)
            )
        }
    }

    /**
     * Hands the whole account list, even an empty one, to removeAccounts; a load failure clears
     * loading and shows the exception message.
     */
    private fun loadAccounts(application: IMultipleAccountPublicClientApplication) {
        application.getAccounts(object : IPublicClientApplication.LoadAccountsCallback {
            override fun onTaskCompleted(result: List<IAccount>) {
                removeAccounts(application, result)
            }

            override fun onError(exception: MsalException) {
                loading.value = false
                errorMessage.value = exception.message
            }
        })
    }

    /**
     * Checks the network a second time before removal, because client creation and account loading
     * take time.
     */
    private fun removeAccounts(
        application: IMultipleAccountPublicClientApplication,
        result: List<IAccount>
    ) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            AccountRemover.removeAccounts(
                result,
                application,
                object : IMultipleAccountPublicClientApplication.RemoveAccountCallback {

                    override fun onError(exception: MsalException) {
                        loading.value = false
                        errorMessage.value = exception.message
                    }

                    // Both branches delete the cached devices and mark logout as done before the
                    // session is touched, because clearCachedDevices reads the stored profile for
                    // the user id.
                    override fun onRemoved() {
                        if (isClearOnRemove) {
                            clearCachedDevices()
                            logoutCompleted.value = true
                            accountRemoved.value = true
                            isClearOnRemove = false
                            SessionManager.clearSession()
                        } else {
                            clearCachedDevices()
                            logoutCompleted.value = true
                            SessionManager.resetAppState(true)
                        }
                        // Report the session as cleared after a short delay
                        val handler = Handler(Looper.getMainLooper())
                        // Runs on the main looper after 2000 ms and then launches in
                        // viewModelScope. If the ViewModel has been cleared by then, the cancelled
                        // scope does not run the block, so loading and sessionCleared are left
                        // unchanged.
                        handler.postDelayed({
                            viewModelScope.launch {
                                loading.value = (false)
                                sessionCleared.value = (true)
                            }
                        }, 2000)

                    }
                })
        } else {
            loading.postValue(false)
            errorMessage.postValue(
                ApplicationController.getContext()!!
                    .getString(R.string.network_error_message)
            )
        }
    }

    /**
     * Soft-deletes the current user by id with false as the third argument. userInfoData must
     * already hold a profile with an id, or the !! throws. doOnSubscribe runs on the calling
     * thread and sets loading.value directly, so this must be called on the main thread.
     */
    fun deleteAccount() {
        // get the store information.
        val token = DbPreferenceStore.getAuthToken(
            ApplicationController.getContext()!!
        )
        val tokens = AuthHeaders.buildHeaders(token)

        disposables.add(
            apiCallHelper.softDeleteById(
                tokens,
                userInfoData.value!!.id!!, false
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loading.value = true }
                .subscribeWith(object : ErrorHandlingObserver<ServerResponse>() {
                    // Starts the sign-out and then raises the flag. The flag is read only in
                    // onRemoved, which runs after the asynchronous client creation and account
                    // loading.
                    override fun handleResponse(responseModel: ServerResponse) {
                        loading.value = false
                        signOutAccounts()
                        isClearOnRemove = true
                    }

                    // A failed deletion stops the chain, so no sign-out happens.
                    override fun showError(error: ApiResponse) {
                        loading.value = false
                        errorMessage.postValue(error.message)
                    }
                })
        )
    }

    /**
     * First step of the deletion chain: it revokes the session for the current user, and only on
     * success moves on to deleteAccount. It has the same main-thread and profile preconditions as
     * deleteAccount.
     */
    fun revokeSession() {
        // get the store information.
        val token = DbPreferenceStore.getAuthToken(
            ApplicationController.getContext()!!
        )
        val tokens = AuthHeaders.buildHeaders(token)

        disposables.add(
            apiCallHelper.revokeSessionId(
                tokens,
                userInfoData.value!!.id!!
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loading.value = true }
                .subscribeWith(object : ErrorHandlingObserver<ServerResponse>() {
                    override fun handleResponse(responseModel: ServerResponse) {
                        loading.value = false
                        deleteAccount()
                    }

                    override fun showError(error: ApiResponse) {
                        loading.value = false
                        errorMessage.postValue(error.message)
                    }
                })
        )
    }

    /**
     * Takes the user id from the stored profile JSON rather than from userInfoData, lists that
     * user's saved products and deletes each one by its host address. A missing stored profile or
     * id throws at the !!.
     */
    fun clearCachedDevices() {
        val dao = FavouriteProductDao(ApplicationController.getContext())
        val userDetail = getUserInfo()
        val userId = userDetail!!.id!!
        val savedDevices = dao.getProductsForTenant(userId)

        if (savedDevices.size != 0) {
            for (item in savedDevices) {
                dao.deleteProduct(item.hostAddress)
            }
        }

        // Reads the profile again and logs how many products remain for the user after the
        // deletes.
        val userDetail2 = getUserInfo()
        val userId2 = userDetail2!!.id!!
        AppLogger
            .warn("****" + dao.getProductsForTenant(userId2).size)
    }

    /**
     * Another sign-out entry point. If a mobile setting is stored, it deletes it on the server
     * first, then signs out whether that call succeeds or fails; with no stored setting it signs
     * out at once.
     */
    fun deleteMobileNotification() {
        val settingJson = DbPreferenceStore.getString(
            ApplicationController.getContext(), "mobile_setting_info", ""
        )
        // Gson returns null for the empty-string default, so a missing setting falls into the else
        // branch.
        val item :MobileSettingResponse? = Gson().fromJson(settingJson, MobileSettingResponse::class.java)
        if (item != null) {
            val token = DbPreferenceStore.getAuthToken(
                ApplicationController.getContext()!!

            )
            val tokens = AuthHeaders.buildHeaders(token)
            disposables.add(
                apiCallHelper.mobileNotificationDeleteById(
                    tokens,
                    userInfoData.value!!.id!!, item.id
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loading.value = true }
                    .subscribeWith(object : ErrorHandlingObserver<ServerResponse>() {
                        // loading was already set true in doOnSubscribe, and signOutAccounts sets
                        // it again, so it stays on across the handoff.
                        override fun handleResponse(responseModel: ServerResponse) {
                            signOutAccounts()
                        }

                        override fun showError(error: ApiResponse) {

                            signOutAccounts()
                        }
                    })
            )
        } else {
            signOutAccounts()
        }
    }

    /**
     * Returns null when nothing is stored, because Gson parses the empty-string default to null.
     */
    private fun getUserInfo(): UserProfile? {
        return Gson().fromJson(
            DbPreferenceStore.getString(
                ApplicationController.getContext(), "user_info", ""
            ), UserProfile::class.java
        )
    }
    /**
     * Posts the parsed stored profile, which may be null if none is stored. Because postValue
     * delivers later on the main thread, reads of userInfoData.value right after this call may
     * still see the old value.
     */
    fun loadStoredUserInfo() {
        val json = DbPreferenceStore.getString(
            ApplicationController.getContext()!!,
            "user_info",
            ""
        )
        userInfoData.postValue(Gson().fromJson(json, UserProfile::class.java))
    }
    /**
     * Disposing cuts off any in-flight server calls so their handlers no longer touch this
     * ViewModel's LiveData.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    companion object
}
