/*
 * Section between two checkpoints, with type and line as plain strings.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IntermediateSection(
    val from: Checkpoint,
    val to: Checkpoint,
    val type: String,
    val line: String,
)
