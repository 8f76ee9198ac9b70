/*
 * Declares a read-only map that is edited through a mutable builder and rebuilt via build.
 */
package app.immutable

public interface PersistentMap<K, V> : Map<K, V> {

    public fun builder(): PersistentMapBuilder<K, V>

    public interface PersistentMapBuilder<K, V> : MutableMap<K, V> {

        public fun build(): PersistentMap<K, V>
    }
}
