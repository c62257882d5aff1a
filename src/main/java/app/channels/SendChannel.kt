/*
 * Producer side of a channel: suspending or immediate send, plus closing.
 */
package app.channels

interface SendChannel<in E>  {
    suspend fun send(element: E)
    fun close(cause: Throwable? = null): Boolean
    fun trySend(element: E): Any
}
