/*
 * A set whose add and remove return a PersistentSet.
 */
package app.immutable

public interface PersistentSet<out E> : ImmutableSet<E> {

    public fun add(element: @UnsafeVariance E): PersistentSet<E>

    public fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
