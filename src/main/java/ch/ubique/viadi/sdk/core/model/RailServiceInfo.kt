/*
 * A service message with text and a header, plus info and trouble flags that default to false.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RailServiceInfo(
    val text: String,
    val header: String,
    val isInfo: Boolean = false,
    val isTrouble: Boolean = false,
)
