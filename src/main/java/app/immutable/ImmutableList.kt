/*
 * Gives every immutable list a default subList that reads through to the source by an offset
 * instead of copying elements; the range is passed to checkRangeBounds once at creation and each
 * get goes through checkElementIndex.
 */
package app.immutable

import counter.checkElementIndex
import counter.checkRangeBounds

public interface ImmutableList<out E> : List<E>, ImmutableCollection<E> {
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> =
        SubList(this, fromIndex, toIndex)

    private class SubList<E>(
        private val source: ImmutableList<E>,
        fromIndex: Int,
        toIndex: Int
    ) : AbstractList<E>(), ImmutableList<E> {

        private val offset = fromIndex
        private val end = toIndex

        init {
            checkRangeBounds(fromIndex, toIndex, source.size)
        }

        override val size: Int
            get() {

                return end - offset
            }

        override fun get(index: Int): E {
            checkElementIndex(index, size)
            return source[offset + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            checkRangeBounds(fromIndex, toIndex, size)
            // Offsets add up against the original source rather than nesting views: subList(2, 8)
            // then subList(1, 3) reads source indices 3 until 5.
            return SubList(source, offset + fromIndex, offset + toIndex)
        }
    }
}
