/*
 * Pairs a sequence with a count; by default, each read of count walks the whole sequence.
 */
package counted.list

interface CountedSource<T> {
  val source: Sequence<T>
  val count: Int
    get() = source.count()
}
