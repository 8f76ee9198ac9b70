/*
 * Stores a route as an ordered, serializable list of Path segments.
 */
package ch.syritra.shared.database

data class Route(val segments: ArrayList<Path>) : java.io.Serializable
