/*
 * Builds a permission-request intent whose extra carries the permission names and turns the
 * returned intent into a map from permission to granted flag. Before any launch,
 * getSynchronousResult checks the current grants and answers at once when the input is empty or
 * every permission is already granted. Only a null there leads to launching the intent.
 * parseResult then pairs names with grant codes by position: names [A, B] with codes
 * [PERMISSION_GRANTED, PERMISSION_DENIED] give {A=true, B=false}.
 */
package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.result.ActivityResultContract.SynchronousResult

/**
 * An [ActivityResultContract] to request permissions.
 * This may be useful when you want to request multiple
 * permissions at the same time
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    companion object {
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"

        private const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"

        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        /**
         * Builds the intent without a Context, so the instance override can delegate here.
         */
        fun createIntent(input: Array<String>): Intent {
            return Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request gives an empty map without launching anything.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        var allGranted = true
        // Stops at the first permission not granted; one missing grant is enough to return null,
        // so the request is launched for the whole input, including permissions already granted.
        for (p in input) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        return if (allGranted) {
            val statuses = input.associate { it to true }
            SynchronousResult(statuses)
        } else null
    }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): Map<String, @JvmSuppressWildcards Boolean> {
        // A cancelled or failed result gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }
        if (intent == null) {
            return emptyMap()
        }
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(
            EXTRA_PERMISSION_GRANT_RESULTS
        )

        // Without both arrays there is nothing to pair, so the result is empty.
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }

        val results: List<Boolean> = grantResults.map {
            it == PackageManager.PERMISSION_GRANTED
        }
        // zip stops at the shorter list, so names without a matching grant code are left out of
        // the map.
        return permissions.filterNotNull().zip(results).toMap()
    }
}
