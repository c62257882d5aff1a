package app.coroutines

import kotlin.coroutines.Continuation

/*
 * Resumes this continuation with Unit through the cancellable dispatch path;
 * a failure is reported to fatalCompletion and rethrown.
 */
internal fun Continuation<Unit>.startCoroutineUnit(fatalCompletion: Continuation<*>) =
    try {
        fj.j_2.b(wf.b_2.b(this), Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(fatalCompletion, e)
    }

private fun resumeWithException(continuation: Continuation<*>, exception: Throwable): Nothing {
    continuation.resumeWith(Result.failure(exception))
    throw exception
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    try {
        fj.j_2.b(wf.b_2.b(wf.b_2.a(this, receiver, completion)), Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(
            completion,
            e
        )
    }
