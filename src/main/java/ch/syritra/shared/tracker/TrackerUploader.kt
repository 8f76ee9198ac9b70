/*
 * Adapts a TrackerUploaderDatabase to a TrackerUploadDelegate. The object returned by create, for
 * each pending track, reads its summary, raw locations and matched locations from the database by
 * the track's identifier and passes them to the delegate in one call.
 */
package ch.syritra.shared.tracker

/**
 * Hands the tracks waiting in the TrackerUploaderDatabase to the upload delegate; a track leaves
 * the database once its upload succeeded (removeTrackFromUploadingQueue).
 */
abstract class TrackerUploader {
    abstract fun startPendingUploads()

    abstract fun removeTrackFromUploadingQueue(trackId: Long)

    companion object {
        @JvmStatic
        fun create(delegate: TrackerUploadDelegate, database: TrackerUploaderDatabase): TrackerUploader =
            object : TrackerUploader() {
                override fun startPendingUploads() {
                    for (track in database.getPendingForUploadTracks()) {
                        // The three reads run one after another on the caller's thread, each keyed
                        // by the same identifier, before the delegate is called.
                        delegate.startUploadingTrack(
                            track.identifier,
                            database.getPendingForUploadTrack(track.identifier),
                            database.getRawLocations(track.identifier),
                            database.getMatchedLocations(track.identifier),
                        )
                    }
                }

                override fun removeTrackFromUploadingQueue(trackId: Long) {
                    database.removeTrackFromUploads(trackId)
                }
            }
    }
}
