/*
 * Pairs a download outcome category with an optional error code; serializable.
 */
package ch.syritra.shared.tracker.matching

import java.io.Serializable

public data class VectorDownloadStatus(
  val status: VectorDownloadStatusType,
  val errorCode: String?,
) : Serializable
