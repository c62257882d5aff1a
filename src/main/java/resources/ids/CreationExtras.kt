package resources.ids

abstract class CreationExtras {
    interface Key<T>

    /**
     * Read by MutableCreationExtras to copy entries; Empty never uses it.
     */
    internal val data = mutableMapOf<Key<*>, Any?>()

    /**
     * Get value for given [key].
     */
    abstract fun <T> get(key: Key<T>): T?

    /**
     * Default empty [CreationExtras].
     */
    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
