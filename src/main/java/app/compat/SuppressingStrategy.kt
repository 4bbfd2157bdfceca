/*
 * Attaches a suppressed exception to a cause. It uses Throwable.addSuppressed when the detected
 * Android SDK level is 19 or higher, and otherwise defers to the base strategy. The SDK level is
 * read once, by reflection, in a lazily initialized holder.
 */
package app.compat

import app.platform.SuppressingStrategyBase

open class SuppressingStrategy : SuppressingStrategyBase() {

    private fun isAtLeastSdk(version: Int): Boolean {
        val sdk = SdkVersionHolder.sdkVersion
        // An unknown SDK level (null) counts as new enough, for example when the Android class
        // cannot be loaded.
        return sdk == null || sdk >= version
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersionHolder {

        val sdkVersion: Int?

        init {
            var tempSdkVersion: Int? = null
            try {
                val versionName = "android.os.Build\$VERSION"
                val sdkIntFieldName = "SDK_INT"
                val sdkIntField = Class.forName(versionName).getField(sdkIntFieldName)
                val sdkIntValue = sdkIntField.get(null)
                tempSdkVersion = sdkIntValue as? Int
            } catch (ignored: Throwable) {
            }

            // A zero or negative value, or a non-Int field, is treated the same as a failed
            // lookup.
            sdkVersion = if (tempSdkVersion == null || tempSdkVersion <= 0) null else tempSdkVersion
        }
    }
}
