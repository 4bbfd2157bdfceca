package app.result

import android.content.Context
import android.content.Intent

/**
 * Contract for building an [Intent] from a typed input and turning the activity's result
 * into a typed output.
 *
 * @param I the type of the "input" of the call
 * @param O the type of the result returned by the call
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Create an intent for the specific action that this contract is modelling.
     *
     * @param context the runtime context of this call
     * @param input the input of the call
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert the result of a finished activity to an output type.
     *
     * @param resultCode the result code returned from the activity
     * @param intent the data attached to the intent
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Returns a result without launching the activity, or `null` when the activity
     * has to be launched to produce an output.
     *
     * @param context the runtime context of this call
     * @param input the input of the call
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

    /**
     * Wrapping the value lets a null output be told apart from a null return, which means the
     * activity must be launched.
     */
    class SynchronousResult<T>(val value: T)
}
