/*
 * Extends coroutine combine to seven and eight flows with a typed transform. Each function puts
 * its flows into an array, uses the vararg combine overload, and casts the untyped values back by
 * position before calling transform.
 */
package ch.syritra.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

public fun <T1, T2, T3, T4, T5, T6, T7, R> combineSevenFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    transform: suspend (T1, T2, T3, T4, T5, T6, T7) -> R,
): Flow<R> {
    // Array order fixes the index at which each flow's value appears in values.
    val flows = arrayOf(flow, flow2, flow3, flow4, flow5, flow6, flow7)
    // combine emits only after every flow has emitted once, then runs transform again on each new
    // value with the latest of the others.
    return combine(*flows) { values ->
        @Suppress("UNCHECKED_CAST")
        transform(
            values[0] as T1,
            values[1] as T2,
            values[2] as T3,
            values[3] as T4,
            values[4] as T5,
            values[5] as T6,
            values[6] as T7
        )
    }
}

public fun <T1, T2, T3, T4, T5, T6, T7, T8, R> combineEightFlows(
    flow: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    flow4: Flow<T4>,
    flow5: Flow<T5>,
    flow6: Flow<T6>,
    flow7: Flow<T7>,
    flow8: Flow<T8>,
    transform: suspend (T1, T2, T3, T4, T5, T6, T7, T8) -> R,
): Flow<R> {
    val flows = arrayOf(flow, flow2, flow3, flow4, flow5, flow6, flow7, flow8)
    // Same index mapping as combineSevenFlows, with values[7] coming from flow8.
    return combine(*flows) { values ->
        @Suppress("UNCHECKED_CAST")
        transform(
            values[0] as T1,
            values[1] as T2,
            values[2] as T3,
            values[3] as T4,
            values[4] as T5,
            values[5] as T6,
            values[6] as T7,
            values[7] as T8
        )
    }
}
