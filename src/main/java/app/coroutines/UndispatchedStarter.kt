@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the block in the current thread with the context of [resume] and resumes it when the block
 * completes without suspending.
 */
fun <R, T> (suspend R.() -> T).startUndispatched(
    receiver: R,
    resume: Continuation<T>
) {
    // completion may differ from resume when debug probes are installed, so only completion is
    // resumed below.
    val completion = probeCoroutineCreated(resume)
    val r = try {
        val context = resume.context
        // The block's synchronous part runs with resume's thread context installed; finally
        // restores the previous state even when the block throws.
        val oldState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // An exception thrown before the first suspension goes to the completion instead of
        // propagating to the caller.
        completion.resumeWithException(e)
        return
    }

    // If the block suspended, it will resume completion itself later, so only a direct return is
    // delivered here.
    if (r !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resumeWith(Result.success(r as T))
    }
}

/**
 * Runs the block undispatched and returns its unboxed result, or [COROUTINE_SUSPENDED] while the
 * block or the coroutine's children are still running.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val r = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception becomes an exceptional state so it completes the scope the same way a
        // normal result does.
        CompletedExceptionally(e)
    }
    if (r === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(r)
    // Children are still running, so the scope finishes later and the caller suspends for now.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
