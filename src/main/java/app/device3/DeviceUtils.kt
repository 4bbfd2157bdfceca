/*
 * Static helpers that read identity values: one logs a digest of each signing certificate of a
 * fixed package, and the other reads and logs the secure Android ID. Both are reached through the
 * companion object and keep no state.
 */
package app.device3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Base64
import android.util.Log

import app.logging.AppLogger

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

open class DeviceUtils {
    companion object {

        // Logs the Base64-encoded SHA hash of each signing certificate of the package
        fun printHashKey(activity: Activity) {
            try {
                val info = activity.packageManager.getPackageInfo(
                    "uk.co.mirashowers",
                    PackageManager.GET_SIGNATURES
                )
                // A null signatures array throws here and is caught by the generic Exception
                // handler, so the method only logs and never throws to its caller.
                for (signature in info.signatures!!) {
                    // A fresh digest is made for each certificate, so no bytes carry over between
                    // signatures.
                    val md: MessageDigest = MessageDigest.getInstance("SHA")
                    md.update(signature.toByteArray())
                    // Flag 0 selects default Base64 encoding of the digest bytes.
                    val hashKey: String = String(Base64.encode(md.digest(), 0), Charsets.UTF_8)
                    Log.e("hash key", hashKey)
                    AppLogger.instance.warn("hash key :$hashKey")
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("name not found", e.toString())
            } catch (e: NoSuchAlgorithmException) {
                Log.e("no such an algorithm", e.toString())
            } catch (e: Exception) {
                Log.e("exception", e.toString())
            }
        }

        @SuppressLint("HardwareIds")
        fun getAndroidId(context: Context): String {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            AppLogger.instance.verbose("ANDROID_ID ：$androidId")
            return androidId
        }
    }
}
