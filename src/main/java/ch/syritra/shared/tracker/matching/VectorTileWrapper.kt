package ch.syritra.shared.tracker.matching

/** A vector tile fetched for map matching, or the status of its failed download. */
class VectorTileWrapper(
    val status: VectorDownloadStatus,
    val data: ByteArray?,
)
