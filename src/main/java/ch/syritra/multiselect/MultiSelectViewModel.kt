/*
 * Holds the selected route, recorded track and route or stage entries for a multi-select view, and
 * exposes them as one combined stream. Callers set identifiers through the setters; each
 * identifier flow is mapped on the IO dispatcher to loaded data, and the three results are merged
 * into MultiSelectData. The selected coordinate and zoom are kept beside this state. All of it can
 * be written to and read back from a Bundle.
 */
package ch.syritra.multiselect

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.bottomsheet.Dispatchers
import app.map.environment.UserDatabaseHolder
import app.metadata.MetadataRepository
import app.multiselect.MultiSelectData
import app.multiselect.MultiSelectTrackData
import app.tracker.TrackerDatabaseHolder
import ch.syritra.shared.database.MyRoute
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.map.SwissCoordinate
import ch.syritra.shared.tracker.TrackIdentifier
import ch.syritra.shared.tracker.TrackIdentifierType
import app.route.RouteWithIcon
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class MultiSelectViewModel(
  private val userManager: UserDatabaseHolder,
  private val trackerDatabaseManager: TrackerDatabaseHolder,
  private val metadataRepository: MetadataRepository,
  dispatchers: Dispatchers,
) : ViewModel() {

  companion object {
    private const val STATE_ROUTE_STAGE_INFOS = "STATE_ROUTE_STAGE_INFOS"
    private const val STATE_TOUR_ID = "STATE_TOUR_ID"
    private const val STATE_TRACK_IDENTIFIER = "STATE_TRACK_IDENTIFIER"
    private const val STATE_MULTI_SELECT_ZOOM = "STATE_MULTI_SELECT_ZOOM"
    private const val STATE_MULTI_SELECT_COORD = "STATE_MULTI_SELEECT_COORD"
  }

  /**
   * These three StateFlows are the only inputs to multiSelectData; writing any of them reloads
   * only its own branch.
   */
  private val routeStageInfos = MutableStateFlow<ArrayList<RouteStageInfo>?>(null)
  private val tourId = MutableStateFlow<Long?>(null)
  private val trackIdentifier = MutableStateFlow<TrackIdentifier?>(null)

  /**
   * A null list maps to null, while an empty list maps to an empty list, so the two stay distinct
   * in MultiSelectData.
   */
  private val stageInfos: Flow<List<RouteWithIcon>?> =
    routeStageInfos
      .map { routeStageInfo ->
        routeStageInfo?.let {
          val routesAndStages = arrayListOf<RouteWithIcon>()
          // Entries the repository cannot resolve are dropped, so the result can be shorter than
          // the input, e.g. three infos with one unknown give two items.
          routeStageInfo.forEach { stageInfo ->
            metadataRepository.findRouteOrStage(stageInfo)?.let { routesAndStages.add(it) }
          }
          routesAndStages
        }
      }
      .flowOn(dispatchers.io)

  private val route: Flow<MyRoute?> =
    tourId
      .map { tourId -> tourId?.let { userManager.userDatabase.myRoute(it, false) } }
      .flowOn(dispatchers.io)

  private val track: Flow<MultiSelectTrackData?> =
    trackIdentifier
      .map { trackIdentifier ->
        trackIdentifier?.let {
          // The identifier type chooses the source: recordings need no lookup, pending uploads
          // come from the tracker database and downloaded tracks from the user database.
          when (it.type) {
            TrackIdentifierType.RECORDING -> MultiSelectTrackData(trackIdentifier)
            TrackIdentifierType.PENDING_FOR_UPLOAD -> {
              MultiSelectTrackData(
                trackIdentifier,
                trackerDatabaseManager.database.getPendingForUploadTrack(trackIdentifier.identifier),
              )
            }
            TrackIdentifierType.DOWNLOADED -> {
              MultiSelectTrackData(
                trackIdentifier,
                detail =
                  userManager.userDatabase.recordedTrackDetail(trackIdentifier.identifier),
              )
            }
          }
        }
      }
      .flowOn(dispatchers.io)

  /**
   * Each input StateFlow starts at null, so combine emits at once with all-null fields and again
   * whenever any branch finishes reloading.
   */
  val multiSelectData: Flow<MultiSelectData> =
    combine(route, track, stageInfos) { route, track, routeAndStageInfo ->
      MultiSelectData(route, track, routeAndStageInfo)
    }

  /**
   * These are plain properties, not flows, so changing them triggers no emission of
   * multiSelectData.
   */
  var selectedCoordinate: SwissCoordinate? = null
  var zoom: Float? = null

  /**
   * Resets the inputs and the map position; multiSelectData then emits an all-null
   * MultiSelectData.
   */
  fun clear() {
    routeStageInfos.value = null
    tourId.value = null
    trackIdentifier.value = null
    selectedCoordinate = null
    zoom = null
  }

  fun getRouteStageInfos(): ArrayList<RouteStageInfo>? {
    return routeStageInfos.value
  }

  fun setRouteStageInfos(stageInfos: ArrayList<RouteStageInfo>?) {
    routeStageInfos.value = stageInfos
  }

  fun setTourId(id: Long?) {
    tourId.value = id
  }

  fun setTrackIdentifier(identifier: TrackIdentifier?) {
    trackIdentifier.value = identifier
  }

  @Suppress("UNCHECKED_CAST")
  fun restoreState(savedInstanceState: Bundle) {
    // Only keys that are present are applied; a missing key leaves the current value, and the
    // check stops getLong or getFloat from putting in a default 0.
    if (savedInstanceState.containsKey(STATE_ROUTE_STAGE_INFOS)) {
      routeStageInfos.value =
        savedInstanceState.getSerializable(STATE_ROUTE_STAGE_INFOS) as
          ArrayList<RouteStageInfo>?
    }
    if (savedInstanceState.containsKey(STATE_TOUR_ID)) {
      tourId.value = savedInstanceState.getLong(STATE_TOUR_ID)
    }
    if (savedInstanceState.containsKey(STATE_TRACK_IDENTIFIER)) {
      trackIdentifier.value =
        savedInstanceState.getSerializable(STATE_TRACK_IDENTIFIER)
          as TrackIdentifier?
    }
    if (savedInstanceState.containsKey(STATE_MULTI_SELECT_ZOOM)) {
      zoom = savedInstanceState.getFloat(STATE_MULTI_SELECT_ZOOM)
    }
    if (savedInstanceState.containsKey(STATE_MULTI_SELECT_COORD)) {
      selectedCoordinate =
        savedInstanceState.getSerializable(STATE_MULTI_SELECT_COORD)
          as SwissCoordinate?
    }
  }

  /**
   * Null values are not written, so after a save and restore those fields keep whatever value they
   * held before restoreState.
   */
  fun saveState(outState: Bundle) {
    routeStageInfos.value?.let {
      outState.putSerializable(STATE_ROUTE_STAGE_INFOS, it)
    }
    tourId.value?.let { outState.putLong(STATE_TOUR_ID, it) }
    trackIdentifier.value?.let {
      outState.putSerializable(STATE_TRACK_IDENTIFIER, it)
    }
    selectedCoordinate?.let {
      outState.putSerializable(STATE_MULTI_SELECT_COORD, it)
    }
    zoom?.let { outState.putFloat(STATE_MULTI_SELECT_ZOOM, it) }
  }
}
