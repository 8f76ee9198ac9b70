/*
 * Location kinds, read and written by Moshi as constant names.
 */
package app.transport

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class LocationType {
    ADDRESS, STATION, UNKNOWN
}
