/*
 * Holds one recorded track as an immutable Java-serializable value. It carries naming and filter
 * metadata, two sets of segmented point lists with matching elevation profiles, and the summary
 * statistics, display opacity and colour that go with them.
 */
package ch.syritra.shared.database

/**
 * Because this is a data class, equals and hashCode compare every field, and the nested lists are
 * compared element by element. The val fields fix only the references, so the ArrayLists
 * themselves can still be changed.
 */
data class RecordedTrackDetail(
    val identifier: Long,
    val name: String?,
    val filterName: String?,
    val filterId: Long?,
    val date: String?,
    val modifiedAt: Long,

    val coordinates: ArrayList<ArrayList<RecordedTrackPoint>>,
    val profile: ArrayList<ArrayList<ProfileCoordinate>>,
    val totalUp: Double,
    val totalDown: Double,
    val length: Double,
    val speedAverage: Double,
    val speedMax: Double,
    val trackedTime: Long,
    val trackedTimePause: Long,
    val trackedTimeTotal: Long,
    val minHeight: Double,
    val maxHeight: Double,
    val isPublic: Boolean,

    val recordedTimestamp: Long,
    val recordedPoints: ArrayList<ArrayList<RecordedTrackPoint>>,
    val recordedProfile: ArrayList<ArrayList<ProfileCoordinate>>,
    val opacity: Float,
    val color: String
) : java.io.Serializable
