/*
 * Stores extras in a map keyed by typed Key objects, and Empty's get always returns null.
 */
package app.resources3

abstract class CreationExtras {
    interface Key<T>

    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    abstract operator fun <T> get(key: Key<T>): T?

    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }
}
