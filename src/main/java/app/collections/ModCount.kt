package app.collections

import java.util.ConcurrentModificationException

/** A list that counts its structural changes, for iterators that detect changes made around them. */
internal interface ModCountList<T> : MutableList<T> {
    fun modCount(): Int
}

/** A map that counts its structural changes, for iterators that detect changes made around them. */
internal interface ModCountMap<K, V> : MutableMap<K, V> {
    fun modCount(): Int
}

/** Walks a map's entries one ahead: [currentEntry] is the entry the last [advance] reached. */
internal abstract class StateMapMutableIterator<K, V>(
    val map: ModCountMap<K, V>,
    private val iterator: Iterator<Map.Entry<K, V>>
) {
    protected var expectedModCount = map.modCount()
    private var current: Map.Entry<K, V>? = null
    private var next: Map.Entry<K, V>? = null

    init {
        advance()
    }

    fun hasNext(): Boolean = next != null

    protected fun advance() {
        current = next
        next = if (iterator.hasNext()) iterator.next() else null
    }

    protected fun currentEntry(): Map.Entry<K, V>? = current

    fun remove() {
        checkForComodification()
        val entry = current ?: throw IllegalStateException()
        map.remove(entry.key)
        current = null
        expectedModCount = map.modCount()
    }

    protected fun checkForComodification() {
        if (map.modCount() != expectedModCount) {
            throw ConcurrentModificationException()
        }
    }
}

internal fun checkElementIndex(index: Int, size: Int) {
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}
