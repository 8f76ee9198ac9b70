/*
 * Lazily creates one value from the first input passed to get, caching it with double-checked
 * locking and then dropping the creator; later inputs are ignored.
 */
package app.bottomsheet

open class StorageStateFactory<out Creator: Any, in T: Any>(creator: (T) -> Creator) {

    private var creator: ((T) -> Creator)? = creator

    @Volatile
    private var value: Creator? = null

    operator fun get(input: T): Creator {
        return value
            ?: synchronized(this) {
                value
                    ?: this.creator?.invoke(input)?.apply {
                        value = this
                        creator = null
                    }!!
            }
    }

}
