/*
 * Shows a verification result screen built from the VERIFICATION_RESULT extra and turns four
 * ResultViewModel booleans into navigation. setupBinding must run before observeViewModel because
 * the observers read the viewModel it creates. Each handler acts only on a true value: showTip
 * restarts login, showWarning flags the return and goes back, showError opens a web page and
 * showSuccess opens profile editing.
 */
package com.dordalor.miraapp.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent

import androidx.databinding.DataBindingUtil

import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.SessionManager
import app.databinding.ResultBinding
import app.device3.DeviceUtils
import app.viewmodel2.ResultViewModel

import com.dordalor.miraapp.utils.ApplicationController

import uk.co.mirashowers.R

class VerificationSuccessActivity : BaseActivity() {
    private lateinit var binding: ResultBinding
    private lateinit var viewModel: ResultViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.printHashKey(this)


        setupBinding()
        observeViewModel()

    }

    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verification_success)

        // Missing extras or a null currentActivity throw. A missing VERIFICATION_RESULT key alone
        // becomes the text "null" through toString.
        val resultValue = currentActivity!!.intent.extras!!.getString("VERIFICATION_RESULT").toString()
        viewModel = ResultViewModel(resultValue)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
    }

    private fun observeViewModel(){
         viewModel.showTip.observe(this){
             onVerifiedContinue(this, it)
         }

         viewModel.showWarning.observe(this){
             onVerifiedHome(this, it)
         }

         viewModel.showError.observe(this){
             openServicesPage(this, it)
         }

         viewModel.showSuccess.observe(this){
             openEditProfile(this, it)
         }
    }

    private fun onVerifiedContinue(context: VerificationSuccessActivity, isVerified: Boolean){
        if(isVerified){
            val bundle = Bundle()
            bundle.putString("CALL_LOGIN_API", "TRUE")

            // App state is reset and the stack cleared before login is opened with CALL_LOGIN_API
            // "TRUE", so the login call is made again.
            SessionManager.resetAppState(false)
            context.clearActivityStack(context, VerificationSuccessActivity::class.java, null)

            context.startActivityAndFinish(context, AzureLoginActivity::class.java, bundle)
        }
    }

    private fun onVerifiedHome(context: VerificationSuccessActivity, isVerified: Boolean){
        if(isVerified){
            // The flag is stored before leaving. onBackPressed still works here because only the
            // back key event is intercepted in onKeyDown.
            DbPreferenceStore.putString(ApplicationController.context, "FROM_VERIFICATION_SUCCESS", "TRUE")
            context.onBackPressed()
        }
    }

    // The back key is swallowed on this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun openServicesPage(context: VerificationSuccessActivity, isError: Boolean){
        if(isError){
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brand.example/services")))
        }
    }

    private fun openEditProfile(context: VerificationSuccessActivity, isError: Boolean){
        if(isError){
            // Profile editing replaces this screen rather than stacking on top of it.
            context.startActivityAndFinish(context, EditProfileActivity::class.java, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both receivers are inherited from BaseActivity.
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(locationReceiver)
    }
}
