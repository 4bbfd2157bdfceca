/*
 * Dialog listener used by showError: onPositive does nothing, and onNegative returns the user to
 * login only when the message shown was the login_expired text.
 */
package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import app.base.DialogHelper
import app.base.SessionManager
import uk.co.mirashowers.R

class LoginExpiredCallback(private val messageTitle: String, val activity: EditProfileActivity) : DialogHelper.AlertListener {
    override fun onPositive(title: String?) {
    }

    override fun onNegative(cancel: String?) {
        // Same steps as showSessionExpiredDialog: reset state, clear the stack and open
        // AzureLoginActivity.
        if (messageTitle == activity.getString(R.string.login_expired)) {
            SessionManager.resetAppState(false)
            val bundle = Bundle()
            bundle.putString("CALL_LOGIN_API", "FALSE")

            activity.clearActivityStack(activity, EditProfileActivity::class.java, null)
            activity.startActivityAndFinish(activity, AzureLoginActivity::class.java, bundle)
        }
    }
}
