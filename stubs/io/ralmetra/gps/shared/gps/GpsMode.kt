// Stand-in for the map SDK's GPS layer: how the GPS layer shows the position and moves the camera.
package io.ralmetra.gps.shared.gps

enum class GpsMode {
    DISABLED,
    STANDARD,
    FOLLOW,
    FOLLOW_AND_TURN,
}
