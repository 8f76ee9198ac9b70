/*
 * A mutable running total that each add call shifts by its argument.
 */
package counter

data class DeltaCounter(var count: Int = 0) {
  fun add(i: Int) {
    count += i
  }
}
