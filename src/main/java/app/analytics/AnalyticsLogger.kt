/*
 * Sends tap and setting events to Firebase Analytics from one stateless object whose every method
 * takes a nullable FirebaseAnalytics handle and returns at once when it is null, so callers need
 * no check of their own. Most methods derive an event name from an integer product type. They put
 * that name in a Bundle under EVENT_NAME and log the event under the same name. logPresetEvent
 * instead logs under the fixed name PRESET and carries the chosen name only inside the bundle.
 * Nothing is kept between calls, so they may be made in any order.
 */
package app.analytics

import android.os.Bundle
import app.logging.AppLogger
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsLogger {
    /**
     * Logs under the caller's eventName and copies outlet, variant, event name and product type
     * into the bundle as string parameters. The key strings are sent exactly as written, so
     * anything that reads these reports must use the same spellings.
     */
    fun logProductEvent(
        firebaseAnalytics: FirebaseAnalytics?,
        productType: String,
        outlet: String,
        variant: String,
        eventName: String
    ) {
        if (firebaseAnalytics == null) return
        val bundle = Bundle()
        bundle.putString("OUTLET", outlet)
        bundle.putString("PRODUCT_VARIENT", variant)
        bundle.putString("EVENT_NAME", eventName)
        bundle.putString("PRODUCT_TYPE", productType)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * The Firebase event name here is always PRESET, so every preset call groups under one event.
     * Calls are told apart only by the EVENT_NAME, SESSION_ID and PRESET_ID parameters in the
     * bundle.
     */
    fun logPresetEvent(
        firebaseAnalytics: FirebaseAnalytics?,
        eventName: String,
        sessionId: String,
        presetId: String
    ) {
        if (firebaseAnalytics == null) return
        val bundle = Bundle()
        bundle.putString("PRESET_ID", presetId)
        bundle.putString("SESSION_ID", sessionId)
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent("PRESET", bundle)
    }

    /**
     * logRawEvent, logEventWithName and logEvent have identical bodies: log eventName with a
     * one-entry bundle holding that same name.
     */
    fun logRawEvent(firebaseAnalytics: FirebaseAnalytics?, eventName: String) {
        if (firebaseAnalytics == null) return
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Two-way mapping. The name defaults to the ACT_ form, and only 81 switches it to the PLT_
     * form. For example, productType 81 logs PLT_USAGE_YEAR_TAP, while 63 or 5 log
     * ACT_USAGE_YEAR_TAP.
     */
    fun logYearlyUsage(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        // The warn line reaches the app log only when a Firebase handle was given, because the
        // null check runs first.
        AppLogger.warn("************Usage yearly Click")
        var eventName = "ACT_USAGE_YEAR_TAP"
        when (productType) {
            // 63 has an empty branch and so keeps the ACT_ default, the same result as any type
            // not listed.
            63 -> {}
            81 -> eventName = "PLT_USAGE_YEAR_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Same two-way mapping as the yearly method: 81 gives PLT_USAGE_WEEKLY_TAP, and anything else
     * gives ACT_USAGE_WEEKLY_TAP.
     */
    fun logWeeklyUsage(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Usage weekly Click")
        var eventName = "ACT_USAGE_WEEKLY_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_USAGE_WEEKLY_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * The names sent are exactly ACT_USAGE_MONTLY_TAP and PLT_USAGE_MONTLY_TAP, so reports must
     * query those strings.
     */
    fun logMonthlyUsage(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Usage monthly Click")
        var eventName = "ACT_USAGE_MONTLY_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_USAGE_MONTLY_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Four-way mapping, shared by the TDF, reset, product name, factory reset and control toggle
     * methods. 81 gives PLT_, 41 to 44 give MODE_, 73 to 76 give NG_, and 63 or anything else
     * stays ACT_. For example, 74 logs NG_USAGE_TAP, while 45 matches no branch and logs
     * ACT_USAGE_TAP.
     */
    fun logUsage(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Usage Click")
        var eventName = "ACT_USAGE_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_USAGE_TAP"
            41, 42, 43, 44 -> eventName = "MODE_USAGE_TAP"
            73, 74, 75, 76 -> eventName = "NG_USAGE_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Two-way mapping only, so types 41 to 44 and 73 to 76 log ACT_SETTING_VOICE_CONTROL_TAP here,
     * unlike in logUsage.
     */
    fun logVoiceControl(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Voice Control Click")
        var eventName = "ACT_SETTING_VOICE_CONTROL_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_VOICE_CONTROL_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * The event name is fixed at PLT_SETTING_UI for every call. The fragment reaches this from the
     * row with id 1007.
     */
    fun logUiSetting(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Name Click")
        var eventName = "PLT_SETTING_UI"
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Four-way mapping. The fragment calls it with 81, which gives PLT_SETTING_TDF_TAP.
     */
    fun logTdfSetting(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Name Click")
        var eventName = "ACT_SETTING_TDF_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_TDF_TAP"
            41, 42, 43, 44 -> eventName = "MODE_SETTING_TDF_TAP"
            73, 74, 75, 76 -> eventName = "NG_SETTING_TDF_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Four-way mapping. For example, 43 logs MODE_SETTING_RESET_TAP.
     */
    fun logResetSetting(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting RESET Click")
        var eventName = "ACT_SETTING_RESET_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_RESET_TAP"
            41, 42, 43, 44 -> eventName = "MODE_SETTING_RESET_TAP"
            73, 74, 75, 76 -> eventName = "NG_SETTING_RESET_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logProductNameSetting(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Name Click")
        var eventName = "ACT_SETTING_PRODUCT_NAME_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_PRODUCT_NAME_TAP"
            41, 42, 43, 44 -> eventName = "MODE_SETTING_PRODUCT_NAME_TAP"
            73, 74, 75, 76 -> eventName = "NG_SETTING_PRODUCT_NAME_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Two-way mapping. Only 81 gives the PLT_ form, and MODE_ and NG_ types fall back to
     * ACT_SETTING_FIRMWARE_UPDATE_TAP.
     */
    fun logFirmwareUpdate(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Data Permission Click")
        var eventName = "ACT_SETTING_FIRMWARE_UPDATE_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_FIRMWARE_UPDATE_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logFactoryReset(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Name Click")
        var eventName = "ACT_SETTING_FACTORY_RESET_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_FACTORY_RESET_TAP"
            41, 42, 43, 44 -> eventName = "MODE_SETTING_FACTORY_RESET_TAP"
            73, 74, 75, 76 -> eventName = "NG_SETTING_FACTORY_RESET_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Here both 63 and 81 keep ACT_SETTING_ERROR, and only 73 to 76 switch to NG_SETTING_ERROR.
     * There is no PLT_ or MODE_ form and no _TAP suffix.
     */
    fun logErrorSetting(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Name Click")
        var eventName = "ACT_SETTING_ERROR"
        when (productType) {
            63, 81 -> {}
            73, 74, 75, 76 -> eventName = "NG_SETTING_ERROR"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Logs the DIAG events: 81 gives PLT_SETTING_DIAG, 73 to 76 give NG_SETTING_DIAG, and all
     * others, including 41 to 44, give ACT_SETTING_DIAG.
     */
    fun logNameSetting(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Name Click")
        var eventName = "ACT_SETTING_DIAG"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_DIAG"
            73, 74, 75, 76 -> eventName = "NG_SETTING_DIAG"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Two-way mapping: 81 gives PLT_SETTING_DATA_PERMISSION_TAP, and every other type gives the
     * ACT_ form.
     */
    fun logDataPermission(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************Setting Data Permission Click")
        var eventName = "ACT_SETTING_DATA_PERMISSION_TAP"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_SETTING_DATA_PERMISSION_TAP"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logEventWithName(firebaseAnalytics: FirebaseAnalytics?, eventName: String) {
        if (firebaseAnalytics == null) return
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    /**
     * Four-way mapping. For example, 42 logs MODE_OUTLET_CONTROL and 76 logs NG_OUTLET_CONTROL.
     */
    fun logControlToggle(firebaseAnalytics: FirebaseAnalytics?, productType: Int) {
        if (firebaseAnalytics == null) return
        AppLogger.warn("************control on off Click")
        var eventName: String = "ACT_OUTLET_CONTROL"
        when (productType) {
            63 -> {}
            81 -> eventName = "PLT_OUTLET_CONTROL"
            41, 42, 43, 44 -> eventName = "MODE_OUTLET_CONTROL"
            73, 74, 75, 76 -> eventName = "NG_OUTLET_CONTROL"
        }
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun logEvent(firebaseAnalytics: FirebaseAnalytics?, eventName: String) {
        if (firebaseAnalytics == null) return
        val bundle = Bundle()
        bundle.putString("EVENT_NAME", eventName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }
}
