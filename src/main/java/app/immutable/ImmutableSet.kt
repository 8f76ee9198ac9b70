/*
 * A read-only set marker combining Set with ImmutableCollection, adding no members.
 */
package app.immutable

public interface ImmutableSet<out E> : Set<E>, ImmutableCollection<E>
