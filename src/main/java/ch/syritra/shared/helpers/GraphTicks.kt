/*
 * Serializable value holding a tick lower bound, upper bound and step size.
 */
package ch.syritra.shared.helpers

import java.io.Serializable

data class GraphTicks(
    val lowerBound: Double,
    val upperBound: Double,
    val stepSize: Double,
) : Serializable
