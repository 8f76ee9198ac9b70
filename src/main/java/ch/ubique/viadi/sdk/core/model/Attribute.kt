package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass

/** An attribute of a route (e.g. a service offered on board), as its id and description. */
@JsonClass(generateAdapter = true)
data class Attribute(
    val attributeId: String,
    val attributeDescription: String,
)
