/*
 * Describes the JSON body for posting a recorded track and builds it from a
 * RecordedTrackRequestModel through the companion factory. RecordedTrackPostPayloadJsonAdapter
 * writes the object using the sixteen property names as JSON keys.
 */
package ch.syritra.plus.tour.network

import ch.syritra.plus.model.RecordedTrackRequestModel
import ch.syritra.plus.model.Wgs84CoordinateWithTime
import com.squareup.moshi.JsonClass

/**
 * Only filterId and name may be null. snappedPoints and points are lists of segments, and each
 * segment is a list of timed coordinates.
 */
@JsonClass(generateAdapter = true)
data class RecordedTrackPostPayload(
  val filterId: Int?,
  val snappedPoints: List<List<Wgs84CoordinateWithTime>>,
  val points: List<List<Wgs84CoordinateWithTime>>,
  val name: String?,
  val speedAverage: Double,
  val speedMax: Double,
  val trackedTime: Double,
  val trackedTimePause: Double,
  val trackedTimeTotal: Double,
  val userdate: Long,
  val isPublic: Boolean,
  val length: Double,
  val minHeight: Double,
  val maxHeight: Double,
  val totalUp: Double,
  val totalDown: Double,
) {
  companion object {
    /**
     * Copies each field one to one with two exceptions: a null snappedPoints becomes an empty
     * list, and isPublic is always false whatever the request holds. The nested map calls build
     * new outer and inner lists, so the payload's lists are independent of the request's, though
     * the coordinate objects themselves are shared.
     */
    fun fromRequestModel(recordedTrackRequestModel: RecordedTrackRequestModel): RecordedTrackPostPayload =
      RecordedTrackPostPayload(
        filterId = recordedTrackRequestModel.filterId,
        snappedPoints = recordedTrackRequestModel.snappedPoints?.map { it.map { it } } ?: listOf(),
        points = recordedTrackRequestModel.points.map { it.map { it } },
        name = recordedTrackRequestModel.name,
        speedAverage = recordedTrackRequestModel.speedAverage,
        speedMax = recordedTrackRequestModel.speedMax,
        trackedTime = recordedTrackRequestModel.trackedTime,
        trackedTimePause = recordedTrackRequestModel.trackedTimePause,
        trackedTimeTotal = recordedTrackRequestModel.trackedTimeTotal,
        userdate = recordedTrackRequestModel.userdate,
        isPublic = false,
        length = recordedTrackRequestModel.length,
        minHeight = recordedTrackRequestModel.minHeight,
        maxHeight = recordedTrackRequestModel.maxHeight,
        totalUp = recordedTrackRequestModel.totalUp,
        totalDown = recordedTrackRequestModel.totalDown,
      )
  }
}
