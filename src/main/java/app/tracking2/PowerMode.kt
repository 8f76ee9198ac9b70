/*
 * Lists the two power modes; TrackingStatus starts its copy at NORMAL.
 */
package app.tracking2

enum class PowerMode {
    NORMAL, LOW_POWER
}
