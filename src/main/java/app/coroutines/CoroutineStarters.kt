/*
 * Starts coroutines through their dispatcher using cancellable resumption. If dispatching itself
 * throws, both starters pass the exception to the completion continuation and rethrow it through
 * dispatcherFailure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/*
 * Resumes this continuation with Unit through the cancellable dispatch path;
 * a failure is reported to fatalCompletion and rethrown.
 */
internal fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) =
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        dispatcherFailure(fatalCompletion, e)
    }

/**
 * Reports the exception to the continuation first, so anything waiting on it sees the failure, and
 * then rethrows it; the Nothing return type lets the call serve as the value of each catch branch.
 */
private fun dispatcherFailure(continuation: Continuation<*>, exception: Throwable): Nothing {
    continuation.resumeWith(Result.failure(exception))
    throw exception
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    try {
        // The block is created without interception and then wrapped by its context's dispatcher,
        // so its body starts only when that dispatcher runs it; onCancellation is passed on to the
        // cancellable resume.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        dispatcherFailure(
            completion,
            e
        )
    }
