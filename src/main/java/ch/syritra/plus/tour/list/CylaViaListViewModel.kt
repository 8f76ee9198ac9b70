/*
 * Backs a tour list screen by holding the tracking state, search text, chosen filter id, stored
 * routes, filters and pending uploads in state flows, and combining them into a single view state
 * whose item list is rebuilt on every change. The lists are read from the user database and the
 * tracker uploader database at start and after each server refresh. The server refresh writes its
 * results into the user database before the lists are read again. Route and recorded-track details
 * come from the database when already downloaded, and from the network otherwise. They are
 * published as nullable RequestState flows that the screen resets through the clear methods once
 * it has used them. After a network detail is stored, an emission on refreshChannel rebuilds the
 * list so each item's downloaded flag is current.
 */
package ch.syritra.plus.tour.list

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loader.ApiException
import ch.syritra.R
import ch.syritra.plus.model.TourRequestResultModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MyFilter
import ch.syritra.shared.database.MyRoute
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.database.UserDatabase
import ch.syritra.shared.tracker.PendingTrack
import ch.syritra.shared.tracker.TrackerUploaderDatabase
import app.bottomsheet.Dispatchers
import app.map.environment.UserDatabaseHolder
import ch.syritra.extensions.combineSevenFlows
import ch.syritra.extensions.formatDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.tourlist.TourListEmptyLabelItem as EmptyItem
import app.tourlist.TourListFilterItem as FilterItem
import app.tourlist.TourListItem as ListItem
import app.tourlist.TourListPendingTrackItem as PendingTrackItem
import app.tourlist.TourListSearchItem as SearchItem
import app.tourlist.TourListTourItem as TourItem
import app.tourlist.TourListHeaderControlsItem as TrackingItem
import network.NetworkUtils
import network.RequestState
import tour.api.TourDetailApi as TourService
import app.tracker.TrackerDatabaseHolder
import app.tracking2.LocationState as TrackingState
import app.cylavia.CylaViaListViewState
import java.time.LocalDateTime

class CylaViaListViewModel(
  context: Context,
  private val tourService: TourService,
  private val dispatchers: Dispatchers,
) : ViewModel() {

  private val userDatabase: UserDatabase = UserDatabaseHolder.getInstance(context).userDatabase
  private val trackerUploaderDatabase: TrackerUploaderDatabase = TrackerDatabaseHolder.getInstance(context).getDatabase()

  private val refreshState = MutableStateFlow<RequestState<Unit>>(RequestState.SuccessState(Unit))
  private val trackingState = MutableStateFlow(TrackingState.IDLE)
  private val searchText = MutableStateFlow("")
  private val filterId = MutableStateFlow<Long?>(null)
  private val myRoutesState = MutableStateFlow<List<MyRoute>>(emptyList())
  private val filtersState = MutableStateFlow<List<MyFilter>>(emptyList())
  private val pendingTracksState = MutableStateFlow<List<PendingTrack>>(emptyList())
  /**
   * Derived from the filter list and the chosen id through FilterTypeCoroutine. For example, id 0
   * gives Dismiss and an unknown id gives Reset. It reads Reset until a subscriber is collecting.
   */
  private val filterType = combine(
    filtersState,
    filterId,
    FilterTypeCoroutine(),
  ).stateIn(
    viewModelScope,
    SharingStarted.WhileSubscribed(5000L),
    TourListAction.Reset,
  )

  // Starts with one replayed emission so the view state is combined right away
  private val refreshChannel = MutableSharedFlow<Unit>(replay = 1).apply { tryEmit(Unit) }
  /**
   * The loading flag is true only while refreshState is LoadingState, and the error is taken only
   * from ErrorState. The list is built on the io dispatcher, and sharing stops five seconds after
   * the last subscriber leaves.
   */
  val viewState =
    combineSevenFlows(
      trackingState,
      searchText,
      filterType,
      refreshState,
      myRoutesState,
      pendingTracksState,
      refreshChannel,
    ) { tracking, search, filter, refresh, routes, pendingTracks, _ ->
      CylaViaListViewState(
        refresh is RequestState.LoadingState,
        buildListItems(tracking, search, filter, routes, pendingTracks),
        (refresh as? RequestState.ErrorState)?.exception,
      )
    }.flowOn(dispatchers.io)
      .stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        CylaViaListViewState(),
      )

  /**
   * Holds the latest loadTours coroutine so that a new call can cancel a refresh still in
   * progress.
   */
  private var loadJob: Job? = null

  /**
   * Null means no detail was requested or the screen has already consumed the last result.
   */
  private val myRouteDetailState = MutableStateFlow<RequestState<MyRouteDetail>?>(null)
  val myRouteDetailFlow =
    myRouteDetailState
      .asStateFlow()
  private val recordedTrackDetailState = MutableStateFlow<RequestState<RecordedTrackDetail>?>(null)
  val recordedTrackDetailFlow =
    recordedTrackDetailState
      .asStateFlow()
  private val createdTourIdState = MutableStateFlow<RequestState<Long>?>(null)
  val createdTourIdFlow =
    createdTourIdState
      .asStateFlow()

  /**
   * A snapshot of the current filters, which is empty until the first database load finishes.
   */
  val filters: List<MyFilter>
    get() = filtersState.value
  val currentFilterId: Long?
    get() = filterId.value

  /**
   * Builds the items in a fixed order: tracking controls, search, filter, then pending tracks
   * followed by routes. If nothing matches, a single empty label takes the place of both lists.
   * The search is a case-insensitive substring match, and empty text matches every name because
   * contains("") is true.
   */
  private fun buildListItems(
    state: TrackingState,
    searchTextValue: String,
    filterValue: TourListAction,
    routes: List<MyRoute>,
    pendingTracks: List<PendingTrack>,
  ): List<ListItem> {
    val items = mutableListOf<ListItem>()
    items.add(TrackingItem(state))
    items.add(SearchItem(searchTextValue))
    // The enabled flag reads filtersState directly rather than a combined argument, so it reflects
    // whatever list is current at build time.
    items.add(FilterItem(filtersState.value.isNotEmpty(), filterValue))
    val searchTextValueLowerCase = searchTextValue.lowercase()
    val filteredPendingTracks =
      when (filterValue) {
        is TourListAction.Reset -> {
          pendingTracks
        }

        is TourListAction.Dismiss -> {
          // Dismiss keeps only unfiltered entries: for example, filterId null or 0 is kept and 7
          // is dropped.
          pendingTracks.filter {
            it.filterId == null || it.filterId == 0L
          }
        }

        is TourListAction.FilterSelected -> {
          pendingTracks.filter {
            it.filterId == filterValue.filter.identifier
          }
        }
      }.filter {
        it.name.lowercase().contains(searchTextValueLowerCase)
      }
    val filteredRoutes =
      when (filterValue) {
        is TourListAction.Reset -> {
          routes
        }

        is TourListAction.Dismiss -> {
          routes.filter {
            it.filter == null || it.filter == 0L
          }
        }

        is TourListAction.FilterSelected -> {
          routes.filter {
            it.filter == filterValue.filter.identifier
          }
        }
      }.filter {
        it.name.lowercase().contains(searchTextValueLowerCase)
      }

    // The flag tells whether any route exists before filtering, which separates "no tours at all"
    // from "nothing matches". Pending tracks are not counted toward this flag.
    if (filteredPendingTracks.isEmpty() && filteredRoutes.isEmpty()) {
      items.add(EmptyItem(routes.isNotEmpty()))
    } else {
      filteredPendingTracks.forEach {
        items.add(PendingTrackItem(it))
      }
      // isDownloaded is queried for every shown route on each rebuild, which runs on the io
      // dispatcher because of flowOn.
      filteredRoutes.forEach { item ->
        items.add(TourItem(item, userDatabase.isDownloaded(item)))
      }
    }
    return items.toList()
  }

  fun clearCreatedTourId() {
    createdTourIdState.value = null
  }

  fun clearMyRouteDetail() {
    myRouteDetailState.value = null
  }

  fun clearRecordedTrackDetail() {
    recordedTrackDetailState.value = null
  }

  /**
   * Runs after the property initializers above, so the databases and state flows already exist
   * when loading starts.
   */
  init {
    loadToursFromDatabase()
  }

  fun setTrackingState(trackingState: TrackingState) {
    this.trackingState.value = trackingState
  }

  /**
   * Clears a shown refresh error or spinner without reloading anything.
   */
  fun resetRefresh() {
    refreshState.value = RequestState.SuccessState(Unit)
  }

  fun setSearchText(text: String) {
    searchText.value = text
  }

  fun setFilterId(id: Long?) {
    this.filterId.value = id
  }

  /**
   * Each assignment emits separately, so the view state may be rebuilt up to three times as the
   * lists arrive.
   */
  private fun loadToursFromDatabase() {
    viewModelScope.launch(dispatchers.io) {
      myRoutesState.value = userDatabase.myRoutesAndRecordedTracks()
      filtersState.value = userDatabase.myFilters()
      pendingTracksState.value = trackerUploaderDatabase.getPendingForUploadTracks()
    }
  }

  fun loadTours(
    context: Context,
    showErrors: Boolean,
    force: Boolean = false,
  ) {
    // Only one refresh runs at a time; a new call replaces the previous one.
    loadJob?.cancel()
    loadJob =
      viewModelScope.launch(dispatchers.io) {
        // The spinner is shown only when forced or when nothing is cached, so a background refresh
        // over an existing list stays silent.
        if (force || (myRoutesState.value.isEmpty() && pendingTracksState.value.isEmpty())) {
          refreshState.value = RequestState.LoadingState
        }
        NetworkUtils.loadTourRequests(
          context,
          { result, _ -> applyTourResult(result) },
          { error -> handleLoadError(showErrors, error) },
        )
      }
  }

  fun createNewTour(
    context: Context,
    mobilityType: MobilityType,
  ) {
    viewModelScope.launch(dispatchers.io) {
      // LoadingState is published before the server call so the screen can show progress.
      createdTourIdState.value = RequestState.LoadingState
      val timestamp = LocalDateTime.now()
      val formattedString = timestamp.formatDateTime()
      val baseName = context.getString(R.string.tour_default_name).replace("{DATE}", formattedString)
      try {
        try {
          val body = tourService.getEmptyTour()
          createdTourIdState.value = null
          // The empty tour returned by the server becomes the initial detail of the new local
          // route.
          val newTour = userDatabase.createMyRoute(body.toMyRouteDetail(), mobilityType, baseName)
          createdTourIdState.value = RequestState.SuccessState(newTour.identifier)
        } catch (ex: Exception) {
          // Without a server response the tour is created locally only
          val newTour = userDatabase.createMyRoute(null, mobilityType, baseName)
          createdTourIdState.value = RequestState.SuccessState(newTour.identifier)
        }
      } finally {
        // Reloads the list on both the server path and the local path so the new tour appears.
        loadToursFromDatabase()
      }
    }
  }

  fun downloadRecordedTrackDetail(
    context: Context,
    id: Long,
  ) {
    viewModelScope.launch(dispatchers.io) {
      // A MyRoute is built from the id, with isRecorded true and empty or zero values in the other
      // fields, to make the downloaded check.
      if (userDatabase.isDownloaded(MyRoute(id, "", null, isRecorded = true, false, 0, 0.0, 0, false))) {
        val detail = userDatabase.recordedTrackDetail(id)
        recordedTrackDetailState.value = RequestState.SuccessState(detail)
        return@launch
      }
      recordedTrackDetailState.value = RequestState.LoadingState
      NetworkUtils.loadRecordedTrack(context, id, { detail, _ -> applyRecordedTrackDetail(detail) }, { error ->
        handleRecordedTrackError(error)
      })
    }
  }

  fun downloadTourDetail(
    context: Context,
    id: Long,
  ) {
    viewModelScope.launch(dispatchers.io) {
      val item = userDatabase.myRoute(id, false)
      // The stored detail is used only for a known route that is not marked needsUpdate. A null
      // item, meaning an unknown id, goes to the network.
      if (item?.needsUpdate == false &&
        userDatabase.isDownloaded(MyRoute(id, "", null, isRecorded = false, false, 0, 0.0, 0, false))
      ) {
        val detail = userDatabase.myRouteDetail(id)
        myRouteDetailState.value = RequestState.SuccessState(detail)
        return@launch
      }
      myRouteDetailState.value = RequestState.LoadingState
      NetworkUtils.loadMyRoute(context, id, { detail, _ -> applyMyRouteDetail(detail) }, { error -> handleMyRouteError(error) })
    }
  }

  private fun applyRecordedTrackDetail(detail: RecordedTrackDetail?) {
    if (detail != null) {
      userDatabase.upsertRecordedTrackDetail(detail)
      recordedTrackDetailState.value = RequestState.SuccessState(detail)
      // Triggers a list rebuild so this track's downloaded flag is refreshed.
      refreshChannel.tryEmit(Unit)
    } else {
      // A null detail is reported as a NoSuchElementException error instead of a success.
      recordedTrackDetailState.value = RequestState.ErrorState(java.util.NoSuchElementException())
    }
  }

  private fun handleRecordedTrackError(error: Exception) {
    recordedTrackDetailState.value = RequestState.ErrorState(error)
  }

  private fun applyMyRouteDetail(detail: MyRouteDetail?) {
    if (detail != null) {
      userDatabase.upsertMyRouteDetail(detail)
      myRouteDetailState.value = RequestState.SuccessState(detail)
      // Triggers a list rebuild so this route's downloaded flag is refreshed.
      refreshChannel.tryEmit(Unit)
    } else {
      myRouteDetailState.value = RequestState.ErrorState(java.util.NoSuchElementException())
    }
  }

  private fun handleMyRouteError(error: Exception) {
    myRouteDetailState.value = RequestState.ErrorState(error)
  }

  private fun applyTourResult(
    value: TourRequestResultModel?,
  ) {
    // A null result is treated as an empty result, so the update below runs with no server tours.
    val result = value ?: TourRequestResultModel(emptyArray(), emptyArray())
    // Server entries carry no update flag here: needsUpdate is false, a missing time becomes 0.0
    // and a missing modifiedAt becomes 0.
    val routes =
      result.tours.map { item ->
        MyRoute(
          identifier = item.tourId,
          name = item.tourName,
          filter = item.filterId,
          isRecorded = false,
          needsUpdate = false,
          timeType = item.timeType,
          time = item.time ?: 0.0,
          modifiedAt = item.modifiedAt ?: 0L,
          isUploadPending = false,
        )
      }
    val recordedTracks =
      result.recordedTracks.map { item ->
        MyRoute(
          identifier = item.tourId,
          name = item.tourName,
          filter = item.filterId,
          isRecorded = true,
          needsUpdate = false,
          timeType = item.timeType,
          time = item.time ?: 0.0,
          modifiedAt = item.modifiedAt ?: 0L,
          isUploadPending = false,
        )
      }
    val filters =
      result.filters.map {
        MyFilter(it.id, it.name)
      }
    // The state is read back from the database rather than taken from the mapped lists, so the
    // screen shows what was stored.
    userDatabase.updateMyRoutes(ArrayList(routes), ArrayList(recordedTracks), ArrayList(filters))
    myRoutesState.value = userDatabase.myRoutesAndRecordedTracks()
    filtersState.value = userDatabase.myFilters()
    pendingTracksState.value = trackerUploaderDatabase.getPendingForUploadTracks()
    // Ends the spinner only after all three lists are updated.
    refreshState.value = RequestState.SuccessState(Unit)
  }

  private fun handleLoadError(
    showErrors: Boolean,
    error: Exception,
  ) {
    // Falls back to the cached database content so the list stays usable after a failed refresh.
    loadToursFromDatabase()
    refreshState.value =
      if (showErrors || error is ApiException) {
        RequestState.ErrorState(error)
      } else {
        RequestState.SuccessState(Unit)
      }
  }
}
