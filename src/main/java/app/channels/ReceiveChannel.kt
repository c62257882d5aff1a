/*
 * Consumer side of a channel: suspending or immediate receive, cancellation, and iteration over
 * elements.
 */
package app.channels

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator

interface ReceiveChannel<out E> {
    suspend fun receive() : E
    fun cancel(cause: CancellationException?)
    fun tryReceive(): Any?
    operator fun iterator(): ChannelIterator<E>
}
