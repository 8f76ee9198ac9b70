/*
 * One hint: connection id, optional hint type, diff text and reverse flag.
 */
package ch.ubique.viadi.sdk.core.model

import types.HintType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Hint(
    val connectionId: String,
    val type: HintType?,
    val diffText: String,
    val reverse: Boolean,
)
