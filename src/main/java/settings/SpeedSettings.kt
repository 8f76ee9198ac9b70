package settings

/**
 * Range of the tour speed slider, in km/h.
 */
data class SpeedSettings(val minSpeed: Double, val maxSpeed: Double)
