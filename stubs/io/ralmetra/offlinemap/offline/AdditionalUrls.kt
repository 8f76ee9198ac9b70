// Stand-in for the offline-map engine: the further URLs the app names for a set of tiles.
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.loader.LoaderStatus

data class AdditionalUrlsLayer(
    val layerId: String,
    val urls: ArrayList<TimestampedUrl>
)

data class AdditionalUrlsCollection(
    val layers: ArrayList<AdditionalUrlsLayer>,
    val totalSize: Long
)

data class AdditionalUrlsResult(
    val collection: AdditionalUrlsCollection?,
    val status: LoaderStatus
)
