/*
 * Both helpers start a coroutine on its interceptor through the cancellable resume path. If
 * starting throws, the given continuation is first resumed with that failure and the exception is
 * then rethrown, so the caller sees the error and the waiting continuation still completes.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts a Cancellable Coroutine
 */
fun Continuation<Unit>.startCoroutineCancellable(
    receiver: Continuation<*>
) {
    try {
        // The continuation already exists, so it only needs to be intercepted and resumed with
        // Unit to begin running.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeAndRethrow(receiver, e)
    }
}

/**
 * Starts a Cancellable Coroutine with a Receiver
 */
fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R,
    resume: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // Builds the coroutine with resume as its completion and wraps it for its dispatcher. If
        // onCancellation is given, it is passed along with the start.
        createCoroutineUnintercepted(receiver, resume).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeAndRethrow(resume, e)
    }
}

/**
 * Resumes the given continuation with the failure and throws it again.
 */
private fun resumeAndRethrow(completion: Continuation<*>, e: Throwable): Nothing {
    // The failure reaches completion before it is thrown again; the Nothing return type lets both
    // catch blocks end here.
    completion.resumeWith(Result.failure(e))
    throw e
}
