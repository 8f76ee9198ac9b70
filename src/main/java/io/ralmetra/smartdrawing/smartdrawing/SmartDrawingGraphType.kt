/*
 * Enumerates three graph kinds: complete, routing and highway complete.
 */
package io.ralmetra.smartdrawing.smartdrawing

enum class SmartDrawingGraphType {
    COMPLETE, ROUTING, HIGHWAY_COMPLETE
}
