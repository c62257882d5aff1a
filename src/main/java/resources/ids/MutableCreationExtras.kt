/*
 * Copies the initial extras' entries when constructed, then reads and writes its own map by key,
 * with set overwriting earlier values.
 */
package resources.ids

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) :
    CreationExtras() {
    init {
        data.putAll(initialExtras.data)
    }

    override fun <T> get(key: Key<T>): T? {
      return data[key] as T?
    }

    fun <T> set(key: Key<T>, t: T) {
      data[key] = t
    }
}
