/*
 * Tracks loaded versus total subsets of one layer and derives state flags and a checkbox icon.
 */
package offlinemaps

import ch.syritra.R

data class LayerStatus(
    var numLoaded: Int,
    val numTotal: Int
) {
    val isComplete: Boolean get() {
        return numLoaded >= numTotal && numLoaded != 0
    }

    val isPartial: Boolean get() {
        return numLoaded in 1..<numTotal
    }

    val isEmpty: Boolean get() {
        return numLoaded == 0
    }

    val iconRes: Int
        get() = when {
            // Unlike isComplete, zero of zero shows checked here, and more loaded than total falls
            // through to the error icon.
            numLoaded == numTotal -> R.drawable.ic_checkbox_checked
            numLoaded in 1..<numTotal -> R.drawable.ic_checkbox_checked_partial
            numLoaded == 0 -> R.drawable.ic_checkbox_unchecked
            else -> R.drawable.ic_error
        }
}
