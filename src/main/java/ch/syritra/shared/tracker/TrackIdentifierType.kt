/*
 * Three identifier kinds: recording, pending for upload, and downloaded.
 */
package ch.syritra.shared.tracker

enum class TrackIdentifierType {
    RECORDING,
    PENDING_FOR_UPLOAD,
    DOWNLOADED
}
