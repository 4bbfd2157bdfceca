package app.security

import android.content.Context
import android.os.Build
import java.io.File

/** Tells whether the device looks rooted: a test-keys build or an su binary in a usual place. */
class RootChecker(private val context: Context) {

    private val suPaths = arrayOf(
        "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
        "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    )

    fun isDeviceRooted(): Boolean {
        val tags = Build.TAGS
        return (tags != null && tags.contains("test-keys")) || suPaths.any { File(it).exists() }
    }
}
