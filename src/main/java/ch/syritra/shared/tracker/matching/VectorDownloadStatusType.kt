/*
 * Five download outcomes: success, HTTP 404, timeout, no network, or other.
 */
package ch.syritra.shared.tracker.matching

public enum class VectorDownloadStatusType {
  OK,
  ERROR_404,
  ERROR_TIMEOUT,
  ERROR_NO_NETWORK,
  ERROR_OTHER
}
