/*
 * Builds and shows modal Android dialogs from static companion methods, each of which inflates a
 * layout, wires its buttons to a caller-supplied listener and then shows the dialog. Every show
 * method goes through createDialog, which first dismisses whatever dialog is tracked in
 * currentDialog and then stores the new one, so at most one dialog built here is tracked at a
 * time. Every dialog built here is non-cancelable, so it closes only through its own buttons or
 * through dismissCurrent and its aliases. Thin alias methods forward other call names to the
 * builders, and some of them remap which callback fires. Two dialogs write checkbox choices
 * straight into DbPreferenceStore, and the weather dialog loads its icon on a background thread.
 */
package app.base

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import app.model3.OutletItem
import app.network.HostRedirectInterceptor
import app.network.NetworkUtils
import app.weather.model.WeatherApiResponse
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Holds no instance state: all behaviour lives in the companion object, and the nested interfaces
 * define the callbacks the dialogs report to.
 */
@Suppress("DEPRECATION")
class DialogHelper {

    /**
     * currentDialog is the one piece of shared state here, and show calls and click listeners read
     * and write it. The only background thread in this object touches views solely through
     * runOnUiThread.
     */
    companion object {
        private val queuedDialogs = mutableListOf<OutletItem>()
        /**
         * Only dialogs built through createDialog are tracked. The reference is cleared when the
         * tracked dialog is dismissed, whether by its own buttons or by dismissCurrent.
         */
        var currentDialog: Dialog? = null // Track the currently shown dialog

        // Create a new dialog, dismissing any existing one
        private fun createDialog(activity: Activity): Dialog {
            // Dismissing first keeps at most one tracked dialog on screen. dismissCurrent also
            // nulls currentDialog, so the reference never points at a closed dialog while the new
            // one is being built.
            dismissCurrent() // Dismiss the existing dialog
            // R.style.AlertDialogTheme is applied to every dialog built here, so each show method
            // below only sets the layout, size and gravity.
            val newDialog = Dialog(
                activity,
                R.style.AlertDialogTheme
            )
            currentDialog = newDialog // Store the new dialog reference
            // The identity check matters when a callback shows a new dialog right after dismiss().
            // Dialog delivers its dismiss listener through a posted message, so the old dialog's
            // listener can run after currentDialog already points at the new one. Comparing by
            // identity stops the old listener from clearing that newer reference.
            newDialog.setOnDismissListener { if (currentDialog === newDialog) currentDialog = null }
            return newDialog
        }

        // Dismiss the current dialog if one is showing
        fun dismissCurrent() {
            // The reference is cleared here only when the dialog was showing. A dialog already
            // dismissed was cleared by its dismiss listener.
            currentDialog?.let {
                if (it.isShowing) {
                    try {
                        // dismiss() also triggers the listener registered in createDialog. The
                        // finally block clears the reference even when dismiss() throws, so a
                        // failed dismissal never leaves a stale dialog tracked.
                        it.dismiss()
                    } catch (e: Exception) {
                        // Dismissal failures are ignored
                    } finally {
                        currentDialog = null
                    }
                }
            }
        }

        /**
         * All three names do the same thing. They close only the tracked dialog, so a dialog not
         * built through createDialog is unaffected.
         */
        fun dismissDialog() = dismissCurrent()
        fun dismissAlertDialog() = dismissCurrent()
        fun dismissAll() = dismissCurrent()

        // The other names callers use for the dialogs below.
        fun showAlertDialog(activity: Activity, title: String?, message: String?, listener: AlertListener?) =
            showError(activity, title, message, listener)
        /**
         * The three-argument overload maps to the title-only OK dialog, not to the error dialog
         * that the four-argument overload uses.
         */
        fun showAlertDialog(activity: Activity, title: String?, listener: AlertListener?) =
            showOkAlert(activity, title, listener)
        fun showAlertDialog(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, listener: AlertListener?) =
            showConfirmAlert(activity, title, desc, yesTitle, noTitle, listener)
        // The error dialog; its callers act on its OK in onNegative.
        fun showAlert(activity: Activity, title: String?, desc: String?, listener: AlertListener?) =
            showError(activity, title, desc, object : AlertListener {
                // The wrapper turns the error dialog's OK (onPositive) into the caller's
                // onNegative, so the caller's onPositive is never called through this path.
                override fun onPositive(text: String) { listener?.onNegative(text) }
                // Left empty because showError's single button reports only onPositive, so this
                // method is not reached from showError.
                override fun onNegative(text: String) {}
            })
        fun showErrorDialog(activity: Activity, title: String?, desc: String?, listener: AlertListener?) =
            showError(activity, title, desc, listener)
        fun showErrorAlert(activity: Activity, title: String?, desc: String?, listener: AlertListener?) =
            showError(activity, title, desc, listener)
        fun showConfirmDialog(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, listener: AlertListener?) =
            showConfirmAlert(activity, title, desc, yesTitle, noTitle, listener)
        /**
         * The extra secondButton flag picks between the single-button and two-button forms;
         * showTitledOptionAlert shows the mapping.
         */
        fun showConfirmDialog(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, secondButton: Boolean?, listener: AlertListener?) =
            showTitledOptionAlert(activity, title, desc, yesTitle, noTitle, secondButton, listener)
        fun showOptionDialog(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, listener: AlertListener?) =
            showConfirmAlert(activity, title, desc, yesTitle, noTitle, listener)
        fun showInfoDialog(activity: Activity, title: String?, listener: AlertListener?) =
            showOkAlert(activity, title, listener)
        fun showCheckboxAlert(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, listener: CheckListener?) =
            showCheckBoxAlert(activity, title, desc, yesTitle, noTitle, listener)
        /**
         * Forwards to the dialog whose buttons close it through dismissCurrent rather than
         * dialog.dismiss().
         */
        fun showLeaveDialog(activity: Activity, listener: AlertListener?) = showTakeMeThereAlert(activity, listener)

        fun showRatingAlert(activity: Activity, ratingListener: RatingListener?) {
            val dialog = createDialog(activity)
            // With setCancelable(false) the back key does nothing, and
            // setCanceledOnTouchOutside(false) ignores outside taps, so this dialog, like every
            // other dialog here, closes only through its buttons or through dismissCurrent.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // requestWindowFeature has to run before setContentView, because Android rejects
            // feature requests once content is set. Every builder here keeps this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_rating)
            val window = dialog.window
            // The layout is set after setContentView: full width, with the height following the
            // content. The !! throws if the dialog has no window.
            window!!.setLayout(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.CENTER)
            // Views are looked up on the dialog, so each id must exist in R.layout.alert_rating. A
            // missing id makes the cast to a non-null type throw.
            val thumbUp = dialog.findViewById<View>(R.id.rate_thumb_up) as ImageView
            val thumbDown = dialog.findViewById<View>(R.id.rate_thumb_down) as ImageView
            val close = dialog.findViewById<View>(R.id.rate_close) as ImageView
            thumbUp.setOnClickListener {
                // Each of the three icons dismisses the dialog before its callback, and each
                // callback gets an empty string.
                dialog.dismiss()
                ratingListener?.onThumbUp("")
            }
            thumbDown.setOnClickListener {
                dialog.dismiss()
                ratingListener?.onThumbDown("")
            }
            close.setOnClickListener {
                dialog.dismiss()
                ratingListener?.onClose("")
            }
            dialog.show()
        }

        /**
         * A null title or description shows as empty text, because TextView treats null as empty.
         */
        fun showError(activity: Activity, title: String?, desc: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_error)
            val window = dialog.window
            window!!.setLayout(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.CENTER)
            val alertTitle = dialog.findViewById<View>(R.id.alert_error_title) as TextView
            val alertDesc = dialog.findViewById<View>(R.id.alert_error_desc) as TextView
            val okButton = dialog.findViewById<View>(R.id.alert_with_ok_button) as Button
            alertTitle.text = title
            alertDesc.text = desc
            // The only button reports onPositive. showAlert relies on this when it forwards the
            // tap as onNegative.
            okButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            dialog.show()
        }

        fun showErrorWithRetry(activity: Activity, title: String?, desc: String?, errorListener: ErrorListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_error_with_try_again)
            val window = dialog.window
            window!!.setLayout(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.CENTER)
            val alertTitle = dialog.findViewById<View>(R.id.alert_error_title) as TextView
            val alertDesc = dialog.findViewById<View>(R.id.alert_error_desc) as TextView
            val tryAgainButton = dialog.findViewById<View>(R.id.alert_with_try_again_button) as Button
            val okButton = dialog.findViewById<View>(R.id.alert_with_ok_button) as Button
            val support = dialog.findViewById<View>(R.id.alert_with_support_button) as Button
            alertTitle.text = title
            alertDesc.text = desc
            // OK is the only button that closes this dialog; it dismisses first and then reports
            // onOk.
            okButton.setOnClickListener {
                dialog.dismiss()
                errorListener?.onOk("")
            }
            // Try again and support leave the dialog open, and the listener decides whether to
            // close it, for example through dismissCurrent. Tapping try again twice calls
            // onTryAgain twice.
            tryAgainButton.setOnClickListener {
                errorListener?.onTryAgain("")
            }
            support.setOnClickListener {
                errorListener?.onSupport("")
            }
            dialog.show()
        }

        fun showTwoOptionAlert(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_option_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val yesButton = dialog.findViewById<View>(R.id.reset_yes) as Button
            val noButton = dialog.findViewById<View>(R.id.reset_no) as Button
            resetTitle.text = title
            // desc!! makes a null description throw NullPointerException, while an empty one hides
            // the view. The title is always shown.
            if (desc!!.isEmpty()) {
                resetDesc.visibility = View.GONE // Hide description if empty
            } else {
                resetDesc.text = desc // Set description text
            }
            // Unlike showConfirmAlert, null labels are passed straight through and blank the
            // layout's default button text.
            noButton.text = noTitle
            yesButton.text = yesTitle
            yesButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            noButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onNegative("")
            }
            dialog.show()
        }

        fun showConfirmAlert(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_option_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val resetYes = dialog.findViewById<View>(R.id.reset_yes) as Button
            val resetNo = dialog.findViewById<View>(R.id.reset_no) as Button
            resetTitle.text = title
            // A null title is not equal to "", so the title view stays visible with empty text.
            // Only an exact empty string hides it.
            if (title.equals("")) {
                resetTitle.visibility = View.GONE
            }
            // Both null and empty hide the description. VISIBLE is set explicitly otherwise, so
            // the shown state does not depend on the layout default.
            if (desc == null || desc.length == 0) {
                resetDesc.visibility = View.GONE
            } else {
                resetDesc.visibility = View.VISIBLE
                resetDesc.text = desc
            }
            // A null label keeps the button text defined in the layout.
            if (yesTitle != null)
                resetYes.text = yesTitle
            if (noTitle != null)
                resetNo.text = noTitle

            resetYes.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            resetNo.setOnClickListener {
                dialog.dismiss()
                alertListener?.onNegative("")
            }
            dialog.show()
        }

        fun showCheckBoxAlert(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, checkListener: DialogHelper.CheckListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_check_box)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val resetYes = dialog.findViewById<View>(R.id.reset_yes) as Button
            val resetNo = dialog.findViewById<View>(R.id.reset_no) as Button
            // The view is typed as TextView here and cast to CheckBox on click, so the layout's
            // chkeckbox must be a CheckBox or the first tap throws.
            val checkBox = dialog.findViewById<View>(R.id.chkeckbox) as TextView
            checkBox.setOnClickListener(View.OnClickListener {
                // CheckBox toggles its state before it runs the click listener, so isChecked is
                // the new state: a tap on an unchecked box reports true.
                if((checkBox as CheckBox).isChecked){
                   checkListener?.onCheckChanged(true)
                    return@OnClickListener
                }else{
                    checkListener?.onCheckChanged(false)
                    return@OnClickListener
                }

            })
            resetTitle.text = title
            if (title.equals("")) {
                resetTitle.visibility = View.GONE
            }
            if (desc == null || desc.length == 0) {
                resetDesc.visibility = View.GONE
            } else {
                resetDesc.visibility = View.VISIBLE
                resetDesc.text = desc
            }
            if (yesTitle != null)
                resetYes.text = yesTitle
            if (noTitle != null)
                resetNo.text = noTitle

            // The yes and no callbacks carry no checkbox state. A listener learns it only from the
            // earlier onCheckChanged calls, which may be none if the box was never tapped.
            resetYes.setOnClickListener {
                dialog.dismiss()
                checkListener?.onYes("")
            }
            resetNo.setOnClickListener {
                dialog.dismiss()
                checkListener?.onNo("")
            }
            dialog.show()
        }


        fun showTitledOptionAlert(activity: Activity, title: String?, desc: String?, btnPositiveTitle: String?, btnNegativeTitle: String?, secondButton: Boolean?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_option_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val resetYes = dialog.findViewById<View>(R.id.reset_yes) as Button
            val resetNo = dialog.findViewById<View>(R.id.reset_no) as Button

            // secondButton!! throws on null. false hides the title, shows desc and hides the
            // negative button; true shows the title, hides desc and keeps both buttons. For
            // example, secondButton=false with desc "Saved" gives one message line and one button.
            if (!secondButton!!) {
                resetTitle.visibility = View.GONE
                resetDesc.text = desc
                resetNo.visibility = View.GONE
            } else {
                resetTitle.text = title
                resetDesc.visibility = View.GONE
            }

            // A null label keeps the layout's button text, as in showConfirmAlert.
            if (btnPositiveTitle != null)
                resetYes.text = btnPositiveTitle
            if (btnNegativeTitle != null)
                resetNo.text = btnNegativeTitle

            resetYes.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            resetNo.setOnClickListener {
                dialog.dismiss()
                alertListener?.onNegative("")
            }
            dialog.show()
        }

        fun showSingleOptionAlert(activity: Activity, title: String?, desc: String?, noTitle: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_option_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val resetYes = dialog.findViewById<View>(R.id.reset_yes) as Button
            val resetNo = dialog.findViewById<View>(R.id.reset_no) as Button
            resetTitle.text = title
            resetDesc.text = desc
            resetNo.text = noTitle
            // Only resetNo stays visible, labelled with noTitle, and it reports onPositive.
            // resetYes is hidden and gets no listener.
            resetYes.visibility = View.GONE
            resetNo.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            dialog.show()
        }

        fun showSingleButtonAlert(activity: Activity, title: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Shows a title and one button; showOkAlert wires the same ids but inflates
            // alert_with_ok_button.
            dialog.setContentView(R.layout.alert_with_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val alertTitle = dialog.findViewById<View>(R.id.alert_with_ok_title) as TextView
            val okButton = dialog.findViewById<View>(R.id.alert_with_ok_button) as Button
            alertTitle.text = title
            okButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            dialog.show()
        }

        fun showTakeMeThereAlert(activity: Activity, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_error_dialog)
            val window = dialog.window
            // There is no setLayout call here, so the window keeps the size its theme gives it.
            // The transparent background lets the layout's own background show instead of the
            // window's.
            window!!.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val yesButton = dialog.findViewById<Button>(R.id.error_take_me_there)!!
            val noButton = dialog.findViewById<Button>(R.id.error_go_back)!!

            yesButton.setOnClickListener {
                // With a null listener, neither button does anything. Because the dialog is
                // non-cancelable, it then stays open until dismissCurrent is called from
                // elsewhere.
                if (alertListener != null) {
                    // dismissCurrent closes the tracked dialog, which is this one. It runs before
                    // the callback so that the callback can show a new dialog.
                    dismissCurrent()
                    alertListener.onPositive("")
                }
            }
            noButton.setOnClickListener {
                if (alertListener != null) {
                    dismissCurrent()
                    alertListener.onNegative("")
                }
            }
            dialog.show()
        }

        fun showInfoAlert(activity: Activity, title: String?, desc: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_option_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val resetYes = dialog.findViewById<View>(R.id.reset_yes) as Button
            val resetNo = dialog.findViewById<View>(R.id.reset_no) as Button
            resetTitle.text = title
            resetDesc.text = desc
            // The visible button is resetNo labelled OK, and it reports onPositive, where the
            // callers act. resetYes is hidden.
            resetNo.text = ApplicationController.context!!.getString(R.string.ok)
            // The OK label on resetNo is read through ApplicationController.context!!, so that
            // context must be set before this method is called.
            resetYes.visibility = View.GONE
            resetYes.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            resetNo.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            dialog.show()
        }

        fun showUnsavedChangesAlert(activity: Activity, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The layout carries its own fixed text, so only the two buttons are wired here.
            dialog.setContentView(R.layout.alert_setting_not_saved)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val yesButton = dialog.findViewById<Button>(R.id.reset_yes)!!
            val noButton = dialog.findViewById<Button>(R.id.reset_no)!!
            yesButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            noButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onNegative("")
            }
            dialog.show()
        }

        fun showGeneralErrorAlert(activity: Activity, title: String?, desc: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The wiring is the same as in showError, so the two dialogs differ only in their
            // layout.
            dialog.setContentView(R.layout.alert_general_error)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val alertTitle = dialog.findViewById<View>(R.id.alert_error_title) as TextView
            val alertDesc = dialog.findViewById<View>(R.id.alert_error_desc) as TextView
            val okButton = dialog.findViewById<View>(R.id.alert_with_ok_button) as Button
            alertTitle.text = title
            alertDesc.text = desc
            okButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            dialog.show()
        }

        fun showOkAlert(activity: Activity, title: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Same as showSingleButtonAlert apart from the inflated layout.
            dialog.setContentView(R.layout.alert_with_ok_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val alertTitle = dialog.findViewById<View>(R.id.alert_with_ok_title) as TextView

            val okButton = dialog.findViewById<View>(R.id.alert_with_ok_button) as Button
            alertTitle.text = title
            okButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            dialog.show()
        }

        fun showTermsOptions(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, linkListener: LinkListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_with_option_button)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<View>(R.id.reset_title) as TextView
            val resetDesc = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val resetYes = dialog.findViewById<View>(R.id.reset_yes) as Button
            val resetNo = dialog.findViewById<View>(R.id.reset_no) as Button
            resetTitle.text = title
            resetYes.text = yesTitle
            resetNo.text = noTitle

            // Tapping the first span builds a Bundle holding BROWSER_URL and BROWSER_TITLE and
            // hands it to onTermsLink. Opening the page is left to the listener.
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // cancelPendingInputEvents stops the TextView's own pending click or
                    // long-press handling from also acting on this tap.
                    view.cancelPendingInputEvents()
                    val b = Bundle()
                    b.putString("BROWSER_URL", "https://www.vendor.example/legal/app-terms-and-conditions")
                    b.putString("BROWSER_TITLE", activity.getString(R.string.t_c))
                    linkListener?.onTermsLink(b)
                }

                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline. The colour comes from the ForegroundColorSpan and setLinkTextColor
                // instead.
                override fun updateDrawState(tp: TextPaint) {
                    tp.isUnderlineText = false
                }
            }

            // The second span works like the first but reports through onPrivacyLink with the
            // privacy title.
            val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    view.cancelPendingInputEvents()
                    val b = Bundle()
                    b.putString("BROWSER_URL", "https://www.vendor.example/privacy-statement/")
                    b.putString("BROWSER_TITLE", activity.getString(R.string.privacy_policys))
                    linkListener?.onPrivacyLink(b)
                }

                override fun updateDrawState(tp: TextPaint) {
                    tp.isUnderlineText = false
                }
            }

            // The spans sit at fixed offsets, so desc must be at least 42 characters long or
            // setSpan throws IndexOutOfBoundsException. Characters 20 to 22 go to the terms span
            // and 28 to 41 to the privacy span; each end index is exclusive.
            val htmlspan: Spannable = SpannableStringBuilder(desc)
            htmlspan.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white)), 20, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            htmlspan.setSpan(clickableSpan, 20, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            htmlspan.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.white)), 28, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            htmlspan.setSpan(clickableSpan1, 28, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // expandTemplate replaces ^1 with htmlspan, keeping its spans, and pads it with one
            // space on each side. Every span therefore shifts right by one in the shown text, so
            // 20..23 becomes 21..24.
            resetDesc.text = TextUtils.expandTemplate(" ^1 ", htmlspan)
            resetDesc.typeface = ResourcesCompat.getFont(activity, R.font.avenir_lt_pro_35_light)
            resetDesc.setLinkTextColor(ContextCompat.getColor(activity, R.color.white))
            // LinkMovementMethod is what delivers taps to ClickableSpan.onClick; without it the
            // spans would only be coloured.
            resetDesc.movementMethod = LinkMovementMethod.getInstance()

            // Yes does not dismiss, so the listener has to close the dialog itself. No dismisses
            // before calling onNo.
            resetYes.setOnClickListener {
                linkListener?.onYes("")
            }
            resetNo.setOnClickListener {
                dialog.dismiss()
                linkListener?.onNo("")
            }
            dialog.show()
        }

        @SuppressLint("StringFormatMatches")
        fun showWeatherInfo(activity: Activity, weatherResponse: WeatherApiResponse?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.weather_dailog_info)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)

            // The OK button reuses the id reset_no and the date line reuses reset_desc, so both
            // ids must exist in weather_dailog_info.
            val okButton = dialog.findViewById<View>(R.id.reset_no) as Button
            val locationText = dialog.findViewById<View>(R.id.location_name) as TextView
            val dateTimeText = dialog.findViewById<View>(R.id.reset_desc) as TextView
            val temperatureInValue = dialog.findViewById<View>(R.id.temperature) as TextView
            val humidityValue = dialog.findViewById<View>(R.id.humid_text_value) as TextView
            val windValue = dialog.findViewById<View>(R.id.wind_text_value) as TextView
            val cloudValue = dialog.findViewById<View>(R.id.cloud_text_value) as TextView
            val temperatureType = dialog.findViewById<View>(R.id.temperature_type) as TextView
            val temperatureTypeImage = dialog.findViewById<View>(R.id.temperature_images) as ImageView

            // The location name tolerates a null response, but the !! reads below throw if the
            // response, its location, localtimeEpoch, current, tempC, humidity or windMph is null.
            locationText.text = weatherResponse?.location?.name
            val newCalendar = Calendar.getInstance()
            // localtimeEpoch is in seconds, and multiplying by 1000 gives the milliseconds
            // Calendar expects: 90 becomes 90,000.
            newCalendar.timeInMillis = weatherResponse?.location?.localtimeEpoch!! * 1000L
            // SimpleDateFormat uses the device's default locale and time zone, so the time appears
            // in the phone's zone, with the full month name and a 24-hour clock.
            val dateTimeFormat = SimpleDateFormat("MMMM dd, yyyy HH:mm")
            dateTimeText.text = dateTimeFormat.format(newCalendar.time)
            // Math.round rounds half up, so 21.5 shows as 22°C and -2.5 as -2°C.
            temperatureInValue.text = (Math.round(weatherResponse?.current?.tempC!!)).toString() + "°C"
            temperatureType.text = weatherResponse?.current?.condition?.text
            humidityValue.text = "${Math.round(weatherResponse?.current?.humidity!!)}%"
            // Wind shows on two lines: the direction, then the rounded speed in mph. Cloud cover
            // is shown as received, without rounding.
            windValue.text = "${weatherResponse?.current?.windDir}\n${Math.round(weatherResponse?.current?.windMph!!)} mph"
            cloudValue.text = "${weatherResponse?.current?.cloud}%"
            // The icon is fetched only when online; otherwise the image view keeps whatever the
            // layout gives it.
            if (NetworkUtils.isOnline(ApplicationController.context!!)) {
                val imageUrl = weatherResponse?.current?.condition?.icon
                // Prefixing "https:" forms a full URL only when the icon value starts with "//".
                // The result passes through HostRedirectInterceptor.redirect before parsing, and a
                // malformed result throws here on the UI thread.
                val url = URL(HostRedirectInterceptor.redirect("https:$imageUrl"))

                // The download runs on its own thread because Android forbids network I/O on the
                // main thread. use closes the stream even if decoding throws.
                Thread {
                    val connection = url.openConnection()
                    val bitmap = connection.getInputStream().use { inputStream ->
                        BitmapFactory.decodeStream(inputStream)
                    }

                    // Views may only be touched on the UI thread, hence runOnUiThread.
                    // decodeStream returns null for data it cannot decode, and setting null clears
                    // the image.
                    activity.runOnUiThread { temperatureTypeImage.setImageBitmap(bitmap) }
                }.start()
            }

            // The only button reports onNegative, not onPositive.
            okButton.setOnClickListener {
                dialog.dismiss()
                alertListener?.onNegative("")
            }

            dialog.show()
        }

        fun showUpdateAvailable(activity: Activity, title: String?, desc: String?, yesTitle: String?, noTitle: String?, showTermsPrivacy: Boolean, termsText: String?, alertListener: AlertListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.alert_update_available)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            val resetTitle = dialog.findViewById<TextView>(R.id.reset_title)!!
            val resetDesc = dialog.findViewById<TextView>(R.id.reset_desc)!!
            val resetYes = dialog.findViewById<Button>(R.id.reset_yes)!!
            val resetNo = dialog.findViewById<Button>(R.id.reset_no)!!
            val checkBox = dialog.findViewById<TextView>(R.id.chkeckbox)!!
            val term_privacy = dialog.findViewById<TextView>(R.id.term_privacy)!!
            resetTitle.text = title
            resetDesc.text = desc
            term_privacy.text = termsText
            // showTermsPrivacy only toggles visibility; termsText is set on the view either way.
            if (showTermsPrivacy) {
                checkBox.visibility = View.VISIBLE
                term_privacy.visibility = View.VISIBLE

            } else {
                checkBox.visibility = View.GONE
                term_privacy.visibility = View.GONE
            }
            // Each showing first resets both flags to their defaults, remind-me-later off and
            // remove-usage-history on, so a tick from an earlier showing does not carry over.
            DbPreferenceStore.putBoolean(ApplicationController.context, "REMIND_ME_LATER_CHECKED", false)
            DbPreferenceStore.putBoolean(ApplicationController.context, "REMOVE_USAGE_HISTORY", true)
            checkBox.setOnClickListener(View.OnClickListener {
                if((checkBox as CheckBox).isChecked){
                    AppLogger.writeWarn("****Is Cheked true")
                    // Which flag a tick changes depends on termsText. If it equals the
                    // remove_usage_history string, REMOVE_USAGE_HISTORY becomes false; for any
                    // other text, REMIND_ME_LATER_CHECKED becomes true. Unticking resets both
                    // flags to their defaults whatever termsText is.
                    if(termsText== ApplicationController.context!!.getString(R.string.remove_usage_history)){
                        DbPreferenceStore.putBoolean(ApplicationController.context, "REMOVE_USAGE_HISTORY", false)
                    }else{
                        DbPreferenceStore.putBoolean(ApplicationController.context, "REMIND_ME_LATER_CHECKED", true)
                    }
                }else{
                    DbPreferenceStore.putBoolean(ApplicationController.context, "REMIND_ME_LATER_CHECKED", false)
                    DbPreferenceStore.putBoolean(ApplicationController.context, "REMOVE_USAGE_HISTORY", true)
                }

            })
            if (yesTitle != null) {
                resetYes.text = yesTitle
            }
            if (noTitle != null) {
                resetNo.text = noTitle
            }

            // Neither button reads the checkbox. Its state is kept only in DbPreferenceStore, and
            // both callbacks receive an empty string.
            resetYes.setOnClickListener {
                dialog.dismiss()
                alertListener?.onPositive("")
            }
            resetNo.setOnClickListener {
                dialog.dismiss()
                alertListener?.onNegative("")
            }
            dialog.show()
        }

        fun showCyriTix(activity: Activity, checkListener: CheckListener?) {
            val dialog = createDialog(activity)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Uses the same checkbox and button wiring as showCheckBoxAlert, but all text comes
            // from alert_remote_warning.
            dialog.setContentView(R.layout.alert_remote_warning)
            val window = dialog.window
            window!!.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)

            val yesButton = dialog.findViewById<Button>(R.id.reset_yes)!!
            val noButton = dialog.findViewById<Button>(R.id.reset_no)!!
            val checkBox = dialog.findViewById<TextView>(R.id.chkeckbox)!!
            // By the time this runs, isChecked already holds the toggled state, so each tap
            // reports the box's new value.
            checkBox.setOnClickListener {
                if ((checkBox as CheckBox).isChecked) {
                    checkListener?.onCheckChanged(true)
                } else {
                    checkListener?.onCheckChanged(false)
                }
            }

            yesButton.setOnClickListener {
                dialog.dismiss()
                checkListener?.onYes("")
            }
            noButton.setOnClickListener {
                dialog.dismiss()
                checkListener?.onNo("")
            }
            dialog.show()
        }
    }


    /**
     * onPositive and onNegative are inherited through AlertCallbacks. Every call in this file
     * passes an empty string.
     */
    interface AlertListener : AlertCallbacks

    /**
     * Each callback fires after the rating dialog is dismissed, and each receives an empty string.
     */
    interface RatingListener {
        fun onThumbUp(text: String)
        fun onThumbDown(text: String)
        fun onClose(text: String)
    }

    /**
     * onOk fires after the dialog closes. onTryAgain and onSupport fire while it stays open and
     * may fire repeatedly.
     */
    interface ErrorListener {
        fun onTryAgain(text: String)
        fun onOk(text: String)
        fun onSupport(text: String)
    }

    /**
     * onTermsLink and onPrivacyLink receive a Bundle with BROWSER_URL and BROWSER_TITLE keys,
     * despite the parameter name. onYes fires with the dialog still open, onNo after it closes.
     */
    interface LinkListener {
        fun onTermsLink(text: Bundle)
        fun onPrivacyLink(text: Bundle)
        fun onYes(text: String)
        fun onNo(text: String)
    }

    /**
     * onCheckChanged, onYes and onNo come through CheckCallbacks. onCheckChanged may fire any
     * number of times before a button is tapped.
     */
    interface CheckListener : CheckCallbacks
}
