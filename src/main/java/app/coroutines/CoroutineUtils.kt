/*
 * Runs coroutine bodies at once in the calling thread instead of through a dispatcher, and turns
 * any thrown exception into a failed completion. startCoroutineUndispatched reports its outcome to
 * a completion continuation, while the two ScopeCoroutine variants return the result, or
 * COROUTINE_SUSPENDED, straight to their caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/*
 * Runs the block directly in the calling thread with the completion's context installed.
 */
@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    // probeCoroutineCreated wraps the completion for debug probes, and the returned cont is used
    // both for the call and for the resumes below.
    val cont = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion's thread-context elements are installed for the body and restored in
        // finally, even when the body throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as (R, Continuation<T>) -> Any?).invoke(receiver, cont)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        cont.resumeWith(Result.failure(e))
        return
    }
    // A body that suspended resumes cont itself later, so only a direct return is delivered here.
    if (result !== COROUTINE_SUSPENDED) {
        cont.resumeWith(Result.success(result as T))
    }
}


@Suppress("UNCHECKED_CAST")
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? =
    run {
        val result = try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
        } catch (e: Throwable) {
            // Wrapping the exception lets makeCompletingOnce treat it like any other exceptional
            // state.
            CompletedExceptionally(e,false)
        }
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
        else {
            // While children are still running, the caller gets COROUTINE_SUSPENDED and waits.
            // Otherwise a block that returns 5 with no children comes back unboxed as 5, and an
            // exceptional state throws its cause.
            val state = makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state is CompletedExceptionally -> throw state.cause
                else -> state.unboxState()
            }
        }
    }

/*
 * Like startUndispatchedOrReturn, but a timeout raised by this coroutine itself
 * returns the block's own result instead of being thrown.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? =
    run {
        val result = try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
        } catch (e: Throwable) {
            CompletedExceptionally(e,false)
        }
        when {
            result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
            else -> {
                val state = makeCompletingOnce(result)
                when {
                    state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                    state is CompletedExceptionally -> {
                        val ex = state.cause
                        when {
                            // Only a timeout belonging to this very coroutine is overridden, and
                            // if the block itself threw, that exception is thrown instead of the
                            // timeout; a timeout from any other coroutine is rethrown.
                            ex is TimeoutCancellationException && ex.coroutine === this -> {
                                if (result is CompletedExceptionally) throw result.cause
                                result
                            }
                            else -> throw ex
                        }
                    }
                    else -> state.unboxState()
                }
            }
        }
    }
