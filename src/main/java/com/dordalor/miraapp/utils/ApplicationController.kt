/*
 * Keeps the running Application in static fields so code without its own Context can reach it, and
 * at start-up sets up logging, the encryption key store and Firebase crash reporting. onCreate
 * fills instance and appContext first, and the non-null accessors read them with !!, so any call
 * made before onCreate throws NullPointerException. The logger is set up before the key manager so
 * that the key step can report its outcome, and Firebase starts last.
 */
package com.dordalor.miraapp.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.logging.AppLogger
import app.analytics2.EncryptionKeyManager
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.util.ArrayDeque
import java.util.Deque
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import uk.co.mirashowers.BuildConfig
import uk.co.mirashowers.R

class ApplicationController : Application() {

    companion object {
        /**
         * The getter is renamed for the JVM because a property getter named getInstance would
         * clash with the getInstance function below. The setter is private, so only onCreate
         * assigns this.
         */
        @SuppressLint("StaticFieldLeak")
        @get:Synchronized
        @set:Synchronized
        @get:JvmName("instanceOrNull")
        var instance: ApplicationController? = null
            private set

        /**
         * Renamed to appContextOrNull for the same reason, since getAppContext is also declared as
         * a function here.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        @get:Synchronized
        @set:Synchronized
        @get:JvmName("appContextOrNull")
        var appContext: Context? = null
            private set

        /** The application context; only valid once onCreate has run. */
        val context: Context
            /**
             * Throws NullPointerException until onCreate sets appContext, and the four function
             * aliases below share that precondition.
             */
            @JvmName("contextValue") get() = appContext!!

        @JvmStatic
        fun getContext(): Context = context

        @JvmStatic
        fun getAppContext(): Context = context

        fun appContext(): Context = context

        fun getApplicationContext(): Context = context

        @JvmStatic
        fun getInstance(): ApplicationController = instance!!

        var flag = false

        /**
         * Only the getter is synchronized. The ArrayDeque itself is created once and shared by
         * every caller.
         */
        @get:Synchronized
        @get:JvmName("activityStackValue")
        val activityStack: Deque<Activity> = ArrayDeque()

        @JvmStatic
        fun getActivityStack(): Deque<Activity> = activityStack
    }

    override fun onCreate() {
        super.onCreate()
        instance = this@ApplicationController
        appContext = this@ApplicationController
        // Integer.valueOf("0") is 0, so this is false and AppLogger receives logging switched off.
        val isLoggingEnabled: Boolean = Integer.valueOf("0") != 0
        AppLogger.init(
            resources.getString(R.string.app_name),
            packageName,
            Integer.valueOf(BuildConfig.LOG_LEVEL),
            isLoggingEnabled
        )
        if (EncryptionKeyManager.getInstance() != null) {
            EncryptionKeyManager.getInstance()!!.initialize(
                applicationContext,
                "MiraShower",
                "DB_v",
                6
            )
        }
        // The returned password is discarded. Each of the ten caught exception types is logged by
        // its message and start-up goes on, while any other exception propagates out of onCreate.
        try {
            // The password itself is never written to the log.
            EncryptionKeyManager.getInstance()!!.getPassword(applicationContext)
            AppLogger.verbose("Password loaded")
        } catch (e: UnrecoverableEntryException) {
            AppLogger.error(e.message)
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.error(e.message)
        } catch (e: KeyStoreException) {
            AppLogger.error(e.message)
        } catch (e: NoSuchProviderException) {
            AppLogger.error(e.message)
        } catch (e: NoSuchPaddingException) {
            AppLogger.error(e.message)
        } catch (e: InvalidKeyException) {
            AppLogger.error(e.message)
        } catch (e: IOException) {
            AppLogger.error(e.message)
        } catch (e: BadPaddingException) {
            AppLogger.error(e.message)
        } catch (e: IllegalBlockSizeException) {
            AppLogger.error(e.message)
        } catch (e: InvalidAlgorithmParameterException) {
            AppLogger.error(e.message)
        }

        // This is reached whatever the key step did, so a key store failure does not stop crash
        // reporting from being set up.
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }
}
