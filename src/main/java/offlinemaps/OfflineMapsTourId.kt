/*
 * Identifies a tour download, written as "TOUR_<tourId>" for OfflineMapId.parse.
 */
package offlinemaps

data class TourId(
    val tourId: Long
) : OfflineMapId() {

    fun toIdentifier(): String {
        return "TOUR_$tourId"
    }
}
