package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass

// Higher level structural elements

@JsonClass(generateAdapter = true)
data class Checkpoint(
    val location: Location,

    val time: Long = 0,

    val delay: Long = 0,

    val canceled: Boolean = false,

    val platform: String?,

    val relativePositionOnPolyline: Double?
)
