/*
 * Wraps a nullable SwissCoordinate so that an absent coordinate can travel as a Serializable
 * value.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class OptionalSwissCoordinate(
    val coordinate: SwissCoordinate?
) : Serializable
