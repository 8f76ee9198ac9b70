package map

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Helper class that allows lazy instantiation of resettable layers.
 *
 * On [reset], the layer instance is removed to be recreated later.
 */
internal class LayerHolder<T>(createLayer: () -> T) {
    /**
     * Guarded by lock for writes; isCreated reads it without the lock, so it may see a stale
     * value.
     */
    private var layer: T? = null
    private val factory = createLayer
    private val lock = ReentrantLock()

    /**
     * Return the layer instance. If it was not created yet, it is created at this first access and then
     * kept for reuse. This [get] function is thread safe.
     */
    fun get(): T =
        lock.withLock {
            if (layer == null) {
                layer = factory()
            }
            // Only fails if the factory itself returns null when T is a nullable type.
            checkNotNull(layer) { "LayerHolder instance null after create" }
        }

    /**
     * Reading without the lock means a concurrent reset or get can make this answer outdated
     * immediately.
     */
    fun isCreated(): Boolean = layer != null

    /**
     * On reset, the layer instance is removed. This [reset] function is thread safe.
     */
    fun reset() =
        lock.withLock {
            layer = null
        }
}
