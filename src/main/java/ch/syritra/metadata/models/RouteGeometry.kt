/*
 * Holds a route's overall geometry and optional per-stage geometries, both nullable.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteGeometry(
    val geometry: List<List<List<Int>>>?,
    val stageGeometries: Map<Int, List<List<List<Int>>>>?,
)
