/*
 * Ties a coroutine to its channel: normal completion closes the channel, while cancellation or
 * failure closes it with the cause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.channels

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

internal class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, true, active = true), ProducerScope<E> {
    override val isActive: Boolean
        get() = super.isActive

    override fun onCompleted(value: Unit) {
        channel.close() // close channel
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // close returns false if the channel is already closed; an unhandled cause then goes to
        // the context's exception handler instead of being lost.
        if (!channel.close(cause) && !handled)
            handleCoroutineException(context, cause)
    }
}
