/*
 * A read-only collection marker that adds no members beyond Collection.
 */
package app.immutable

public interface ImmutableCollection<out E> : Collection<E>
