/*
 * Walks a ModCountList with a cursor, index, that points at the element just before the next one,
 * and throws ConcurrentModificationException once the list's mod count no longer matches the count
 * it recorded. Its own add, remove and set refresh that recorded count, so only changes made some
 * other way trip the check.
 */
package app.collections

import java.util.ConcurrentModificationException

internal class StateListIterator<T>(
    private val list: ModCountList<T>,
    offset: Int
) : MutableListIterator<T> {

    /**
     * Starts one before offset so that the first next() returns list[offset]; e.g. offset 0 gives
     * -1, and hasPrevious() is false.
     */
    private var index = offset - 1
    private var expectedModCount = list.modCount()

    private fun checkForComodification() {
        if (list.modCount() != expectedModCount) {
            throw ConcurrentModificationException()
        }
    }

    override fun add(element: T) {
        checkForComodification()
        list.add(index + 1, element)
        index += 1
        expectedModCount = list.modCount()
    }

    override fun hasNext(): Boolean = index < list.size - 1

    override fun hasPrevious(): Boolean = index >= 0

    override fun next(): T {
        checkForComodification()
        val next = index + 1
        checkElementIndex(next, list.size)
        val value = list[next]
        index = next
        return value
    }

    override fun nextIndex(): Int = index + 1

    override fun previous(): T {
        checkForComodification()
        checkElementIndex(index, list.size)
        val value = list[index]
        index -= 1
        return value
    }

    override fun previousIndex(): Int = index

    override fun remove() {
        checkForComodification()
        list.removeAt(index)
        index -= 1
        expectedModCount = list.modCount()
    }

    override fun set(element: T) {
        checkForComodification()
        list[index] = element
        expectedModCount = list.modCount()
    }
}
