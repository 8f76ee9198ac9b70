package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass

/**
 * The routes of one mobility type, as `v1/land/{id}/basic.json` and the `laender` assets hold them.
 */
@JsonClass(generateAdapter = true)
data class MobilityTypeRoutes(
    val routes: List<Route>,
)
