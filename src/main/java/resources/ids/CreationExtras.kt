package resources.ids

abstract class CreationExtras {
    interface ExtrasKey<T>

    /**
     * Read by MutableCreationExtras to copy entries; Empty never uses it.
     */
    internal val data = mutableMapOf<ExtrasKey<*>, Any?>()

    /**
     * Get value for given [key].
     */
    abstract fun <T> get(key: ExtrasKey<T>): T?

    /**
     * Default empty [CreationExtras].
     */
    object Empty : CreationExtras() {
        override fun <T> get(key: ExtrasKey<T>): T? {
            return null
        }
    }
}
