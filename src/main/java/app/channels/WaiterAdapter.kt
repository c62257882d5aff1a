/*
 * Wraps a continuation awaiting a channel result so channel code can treat it as a Waiter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.channels

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.internal.Segment

// Forwards the cancellation registration of a waiter to its continuation.
private class WaiterAdapter<E> : Waiter {
    /**
     * Must be assigned before any cancellation is registered; reading it earlier throws.
     */
    lateinit var cont: CancellableContinuationImpl<ChannelResult<E>>

    override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
        cont.invokeOnCancellation(segment, index)
    }
}
