/*
 * Factory functions returning empty persistent maps, lists and sets, backed by the hash map,
 * vector and hash set implementations.
 */
package app.immutable

import app.immutable.hashmap.PersistentHashMap
import app.immutable.hashset.PersistentHashSet
import app.immutable.vector.PersistentVector

public fun <K, V> persistentMapOf(): PersistentMap<K, V> {
    return PersistentHashMap.emptyOf<K, V>()
}

public fun <E> persistentListOf(): PersistentList<E> {
    return PersistentVector.emptyOf<E>()
}

public fun <E> persistentSetOf(): PersistentSet<E> {
    return PersistentHashSet.emptyOf<E>()
}
