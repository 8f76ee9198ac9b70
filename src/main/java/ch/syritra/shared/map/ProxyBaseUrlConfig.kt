/*
 * Holds seven base URL strings, one per vector-tile overlay source, as a serializable value that
 * can be passed between components.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class ProxyBaseUrlConfig(
        val vectortilesPoiBaseUrl: String,
        val vectortilesPhotoBaseUrl: String,
        val vectortilesRouteIconBaseUrl: String,
        val vectortilesLormetoBaseUrl: String,
        val vectortilesHerdenschutzBaseUrl: String,
        val vectortilesWildschutzBaseUrl: String,
        val vectortilesWildruheBaseUrl: String
) : Serializable
