/*
 * Exposes a Sequence whose default count walks it again on every read.
 */
package flowcount

interface CountedFlow<T> {
    val flow: Sequence<T>

    val count: Int get() = flow.count()
}
