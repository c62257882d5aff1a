package app.coroutines

import kotlin.coroutines.Continuation

/*
 * Runs the block directly in the calling thread with the completion's context installed.
 */
@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startUndispatchedCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    val cont = xf.h_2.a(completion)
    val result = try {
        val context = completion.context
        val oldValue = fj.k0_2.c(context, null)
        try {
            (this as (R, Continuation<T>) -> Any?).invoke(receiver, cont)
        } finally {
            fj.k0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        cont.resumeWith(Result.failure(e))
        return
    }
    if (result !== wf.b_2.c()) {
        cont.resumeWith(Result.success(result as T))
    }
}


@Suppress("UNCHECKED_CAST")
internal fun <T, R> fj.c0_2<T>.undispatchedResult(
    receiver: R,
    block: suspend R.() -> T
): Any? =
    run {
        val result = try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
        } catch (e: Throwable) {
            aj.z_2(e,false)
        }
        if (result === wf.b_2.c()) wf.b_2.c()
        else {
            val state = z0(result)
            when {
                state === aj.z1_2.b -> wf.b_2.c()
                state is aj.z_2 -> throw state.a
                else -> aj.z1_2.h(state)
            }
        }
    }

/*
 * Like undispatchedResult, but a timeout raised by this coroutine itself
 * returns the block's own result instead of being thrown.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> fj.c0_2<T>.undispatchedOrReturnValue(
    receiver: R,
    block: suspend R.() -> T
): Any? =
    run {
        val result = try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, this)
        } catch (e: Throwable) {
            aj.z_2(e,false)
        }
        when {
            result === wf.b_2.c() -> wf.b_2.c()
            else -> {
                val state = z0(result)
                when {
                    state === aj.z1_2.b -> wf.b_2.c()
                    state is aj.z_2 -> {
                        val ex = state.a
                        when {
                            ex is aj.n2_2 && ex.a === this -> {
                                if (result is aj.z_2) throw result.a
                                result
                            }
                            else -> throw ex
                        }
                    }
                    else -> aj.z1_2.h(state)
                }
            }
        }
    }
