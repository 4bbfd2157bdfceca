package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.result.ActivityResultContract.SynchronousResult

/**
 * An [ActivityResultContract] to prompt the
 * user to select content, return it as a [android.net.Uri]. This
 * restricts selectable content to openable URIs (that is, it
 * passes [Intent.CATEGORY_OPENABLE] to the intent).
 *
 * Invoking this contract requires the caller to provide a MIME type passed through to the
 * "type" of the `Intent.ACTION_GET_CONTENT` request to constrain selectable data to
 * a given MIME type.
 *
 * This contract will return `null` when the result does not have
 * a result code of [Activity.RESULT_OK] or the resulting [Intent] does not
 * have any data in it.
 */
open class GetContent() : ActivityResultContract<String, Uri?>() {

    override fun createIntent(context: Context, input: String): Intent {
        // The input is a MIME type, set as the intent type to limit what the user may pick.
        return Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(input)
    }

    @Suppress("UNUSED_PARAMETER")
    final override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Uri?>? {
        return null
    }

    final override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // Any result code other than RESULT_OK drops the intent, so a cancelled pick returns null
        // even if data came back.
        val intent = intent.takeIf { resultCode == Activity.RESULT_OK }
        return intent?.getData()
    }
}
