/*
 * Yields mutable entries over a ModCountMap by advancing the shared StateMapMutableIterator
 * cursor; each entry copies the current key and value when it is created.
 */
package app.collections

import java.util.ConcurrentModificationException

internal class StateMapMutableEntriesIterator<K, V>(
    map: ModCountMap<K, V>,
    iterator: Iterator<Map.Entry<K, V>>
) : StateMapMutableIterator<K, V>(map, iterator), Iterator<MutableMap.MutableEntry<K, V>> {

    override fun next(): MutableMap.MutableEntry<K, V> {
        checkForComodification()
        advance()
        if (currentEntry() == null) throw IllegalStateException()

        val entry = object : MutableMap.MutableEntry<K, V> {

            override val key: K = currentEntry()!!.key

            private var _value: V = currentEntry()!!.value

            override val value: V
                get() = _value

            // Writes through to the map with put and keeps the entry's own copy in step, unless
            // the map's mod count differs from the recorded one; it returns the value from before
            // the call.
            override fun setValue(newValue: V): V {
                if (map.modCount() != expectedModCount) {
                    throw ConcurrentModificationException()
                }
                val oldValue = value

                map.put(key, newValue)
                _value = newValue

                return oldValue
            }
        }

        return entry
    }
}
