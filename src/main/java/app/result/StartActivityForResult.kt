package app.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * The input specified through [Intent] represents an intent call to be executed.
 *
 * [ActivityResult] is the result of an intent call as a forwarding of
 * both `resultCode` and `Intent data` from
 * [Activity.onActivityResult].
 */
class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {
    companion object {}

    /**
     * Trivially implemented as `return input;`
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code and data are passed on unchecked, so the caller must handle cancellation
        // itself.
        return ActivityResult(resultCode, intent)
    }

}
