/*
 * Thins a list by keeping every step-th element and the last one.
 */
package ch.syritra.extensions

public fun <T> List<T>.downsample(target: Int): List<T> {
    if (this.size <= target) {
        return this
    }
    // E.g. 10 items, target 3: step 3 keeps indexes 0, 3, 6, 9, so four items.
    val step = this.size / target
    return this.withIndex().filter { (index, _) ->
        index % step == 0 || index == this.size - 1
    }.map { it.value }
}
