/*
 * Identifies a track download, written as "TRACK_<trackId>" for OfflineMapId.parse.
 */
package offlinemaps

data class TrackId(
    val trackId: Long
) : OfflineMapId() {

    fun toIdentifier(): String {
        return "TRACK_$trackId"
    }
}
