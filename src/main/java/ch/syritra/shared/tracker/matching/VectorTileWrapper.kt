package ch.syritra.shared.tracker.matching

/**
 * A downloaded vector tile for map matching: its status and, when the download succeeded, its
 * bytes.
 */
public class VectorTileWrapper(
  val status: VectorDownloadStatus,
  val data: ByteArray?,
)
