/*
 * Keeps one tour as a MutableStateFlow and derives the screens' state from it: settings, settings
 * details and the list of detail items. Edits pass through edit() and change only the in-memory
 * copy. setEditMode snapshots the tour so discardChanges and hasUnsavedChanges can compare against
 * it. Loading, saving and deleting run on dispatchers.io, flip their busy flags and report through
 * channels, where null means success. The drawing layer gets the tour only through show and
 * restoreState, which keeps its own edits from being sent back to it.
 */
package ch.syritra.plus.tour.detail

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.flow.state.ChannelHolder
import app.loader.BaseLoader
import app.loader.JsonLoader
import app.map.environment.UserDatabaseHolder
import app.tourdetail.CylaViaDetailViewState
import app.tourdetail.SmartDrawingState
import ch.syritra.plus.tour.network.TourDetailBody
import ch.syritra.shared.database.MyFilter
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.database.ProfileCoordinate
import ch.syritra.shared.map.SwissCoordinate
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import ch.syritra.extensions.toCoord
import ch.syritra.shared.helpers.SmartDrawingConversionHelper
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingRoutingResultPoint
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourWaypoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.NetworkUtils
import tour.TourColor
import tour.TourSettings
import tour.TourSettingsDetails
import tour.api.TourDetailApi
import tour.detail.LoadingIndicatorItem
import tour.detail.TourDetailControlButtonsItem
import tour.detail.TourDetailControlListItem
import tour.detail.TourDetailDateItem
import tour.detail.TourDetailElevationProfileItem
import tour.detail.TourDetailFilterItem
import tour.detail.TourDetailItem
import tour.detail.TourDetailPoiItem
import tour.sync.TourUploadManager
import java.time.Instant
import java.time.ZoneOffset

/**
 * State of the tour shown by tour detail, tour settings and tour POI screens (one instance per
 * activity). The tour is kept as the user database's MyRouteDetail; edits change that copy, and
 * saveTour uploads it (or leaves it pending for TourUploadManager while offline).
 */
class CylaViaDetailViewModel(
    userManager: UserDatabaseHolder,
    private val tourUploadManager: TourUploadManager,
    private val tourService: TourDetailApi,
    private val dispatchers: Dispatchers,
) : ViewModel() {

    /**
     * Read once at construction; every later database call goes through this instance.
     */
    private val userDatabase = userManager.userDatabase

    /**
     * Null until a tour is shown and again after clear. The derived flows either skip null or show
     * only loading.
     */
    private val tour = MutableStateFlow<MyRouteDetail?>(null)
    /** The tour as it was when edit mode started; discardChanges goes back to it. */
    private var tourBeforeEditing: MyRouteDetail? = null

    private val isLoading = MutableStateFlow(false)
    private val isUploading = MutableStateFlow(false)
    private val isDeleting = MutableStateFlow(false)
    /**
     * Decides whether saveTour and deleteTour talk to the server at all.
     */
    private val isOffline = MutableStateFlow(false)
    private val upToDateInfo = MutableStateFlow<DataUpToDateInfo?>(null)
    private val elevationProgress = MutableStateFlow<Double?>(null)
    private val isSmartDrawingActive = MutableStateFlow(false)
    private val isSmartDrawingVisible = MutableStateFlow(true)
    private val isAutoRouteEnabled = MutableStateFlow(true)
    private val areDetailsShown = MutableStateFlow(false)

    private val _isEditMode = MutableStateFlow(false)
    val isEditMode: StateFlow<Boolean> = _isEditMode.asStateFlow()

    private val _isNewTour = MutableStateFlow(false)
    val isNewTour: StateFlow<Boolean> = _isNewTour.asStateFlow()

    private val _smartDrawingState = MutableStateFlow(SmartDrawingState())
    val smartDrawingState: StateFlow<SmartDrawingState> = _smartDrawingState.asStateFlow()

    /**
     * With replay 1, a collector that subscribes after the tour was shown, such as a recreated
     * screen, still gets the latest tour.
     */
    private val smartDrawingTourFlow = MutableSharedFlow<SmartDrawingTour>(replay = 1)
    /** The loaded tour for the drawing layer (not what the layer reports back, which would loop). */
    val smartDrawingTour: Flow<SmartDrawingTour> = smartDrawingTourFlow

    /**
     * True only while edit mode, an active drawing and a visible drawing all hold.
     */
    val isTourDrawing: Flow<Boolean> =
        combine(isEditMode, isSmartDrawingActive, isSmartDrawingVisible) { edit, active, visible -> edit && active && visible }

    private val loadingErrors = ChannelHolder<Exception>()
    val loadingException: Flow<Exception> = loadingErrors.asFlow()

    private val uploadingErrors = ChannelHolder<Exception?>()
    /** null: the tour was saved. */
    val uploadingException: Flow<Exception?> = uploadingErrors.asFlow()

    private val deletingErrors = ChannelHolder<Exception?>()
    /** null: the tour was deleted. */
    val deletingException: Flow<Exception?> = deletingErrors.asFlow()

    /**
     * Started eagerly so value is usable at once. Until a tour arrives it holds red, opacity 1,
     * walking and speed 0. Because of filterNotNull, clearing the tour keeps the last settings.
     */
    val tourSettings: StateFlow<TourSettings> = tour.filterNotNull().map { route ->
        TourSettings(TourColor.fromHex(route.color), route.opacity, route.timeTypeValue(), route.bikeSpeed.toFloat())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, TourSettings(TourColor.RED, 1f, MyRouteTimeType.WALKING, 0f))

    /** How the drawing layer shows the tour: its category is the tour colour (see TourSettings.category). */
    val tourDrawing: StateFlow<TourSettings> get() = tourSettings

    val tourSettingsDetails: StateFlow<TourSettingsDetails> = tour.filterNotNull().map { route ->
        TourSettingsDetails(userDatabase.time(route), route.filter())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, TourSettingsDetails())

    /**
     * Nested because the typed combine overloads take at most five flows. The inner one packs the
     * first five into ViewInput.
     */
    val viewState: StateFlow<CylaViaDetailViewState> = combine(
        combine(tour, isLoading, isUploading, isDeleting, isEditMode) { route, loading, uploading, deleting, edit ->
            ViewInput(route, loading, uploading, deleting, edit)
        },
        upToDateInfo,
        elevationProgress,
    ) { input, info, progress ->
        val route = input.route ?: return@combine CylaViaDetailViewState(
            isLoading = input.loading,
            items = if (input.loading) listOf(LoadingIndicatorItem) else listOf(),
        )
        CylaViaDetailViewState(
            isLoading = input.loading,
            isUploading = input.uploading,
            tourId = route.identifier,
            tourName = route.name,
            isDefaultTourName = route.name.isBlank(),
            tourType = route.timeTypeValue(),
            tourFilter = route.filter(),
            zensaDexCount = route.pois.size,
            isEmptyTour = route.coordinates.isEmpty() && route.anchorPoints.isEmpty(),
            items = items(route, input, info, progress),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, CylaViaDetailViewState())

    private data class ViewInput(
        val route: MyRouteDetail?,
        val loading: Boolean,
        val uploading: Boolean,
        val deleting: Boolean,
        val editMode: Boolean,
    )

    /**
     * Order of the list: loading, profile, date, filter, one item per POI, control list, control
     * buttons.
     */
    private fun items(route: MyRouteDetail, input: ViewInput, info: DataUpToDateInfo?, progress: Double?): List<TourDetailItem> {
        val items = mutableListOf<TourDetailItem>()
        if (input.loading) items.add(LoadingIndicatorItem)
        // The guard keeps min() and max() off an empty list, where they would throw.
        if (route.profile.isNotEmpty()) {
            val heights = route.profile.map { it.height }
            items.add(
                TourDetailElevationProfileItem(
                    Color.parseColor(TourColor.fromHex(route.color).colorHex), route.bikeSpeed.toDouble(), route.timeTypeValue(),
                    route.profile, heights.min(), heights.max(), route.totalUp, route.totalDown, route.length,
                    userDatabase.time(route), progress,
                )
            )
        }
        items.add(TourDetailDateItem(route.date, input.editMode))
        items.add(TourDetailFilterItem(route.filter(), input.editMode))
        route.pois.forEachIndexed { index, poi -> items.add(TourDetailPoiItem(index, route.color, poi)) }
        // A positive identifier marks a tour the server knows. saveTour sends the others without
        // an identifier.
        items.add(TourDetailControlListItem(info, route.identifier > 0))
        items.add(TourDetailControlButtonsItem(input.deleting))
        return items
    }

    /**
     * A stored value outside the enum, such as a negative one, reads as WALKING.
     */
    private fun MyRouteDetail.timeTypeValue() = MyRouteTimeType.values().getOrElse(timeType) { MyRouteTimeType.WALKING }

    /**
     * A tour without filterId has no filter. A missing name becomes an empty string.
     */
    private fun MyRouteDetail.filter() = filterId?.let { MyFilter(it, filterName ?: "") }

    /**
     * Does nothing while no tour is loaded. Nothing is written to the database; saveTour does
     * that.
     */
    private fun edit(change: (MyRouteDetail) -> MyRouteDetail) {
        tour.value = tour.value?.let(change)
    }

    /**
     * Shows the stored copy of the tour at once, then the server's (stored for later); a tour
     * already shown is loaded again only when forced.
     */
    fun loadTour(ctx: Context, tourId: Long, force: Boolean) {
        // When the same tour is already shown and the load is not forced, isLoading stays
        // unchanged.
        if (!force && tour.value?.identifier == tourId) return
        isLoading.value = true
        viewModelScope.launch(dispatchers.io) {
            // A failing read counts as no stored copy, and so does a copy with a different
            // identifier.
            val stored = runCatching { userDatabase.myRouteDetail(tourId) }.getOrNull()
                ?.takeIf { it.identifier == tourId }
            if (stored != null) show(stored)
            NetworkUtils.loadMyRoute(ctx, tourId, BaseLoader.ResultListener<MyRouteDetail, JsonLoader<MyRouteDetail>> { result, _ ->
                userDatabase.upsertMyRouteDetail(result)
                // In edit mode the server copy is stored but not shown, so it does not overwrite
                // edits in progress.
                if (!isEditMode.value) show(result)
                isLoading.value = false
            }) { e ->
                isLoading.value = false
                // A tour kept on this device (not yet uploaded) still shows without the server.
                if (stored == null || tourId > 0) loadingErrors.send(e)
            }
        }
    }

    private fun show(route: MyRouteDetail) {
        tour.value = route
        // Only show and restoreState feed the drawing layer. Edits made through edit() do not
        // reach it here.
        smartDrawingTourFlow.tryEmit(route.toSmartDrawingTour())
    }

    /** The tour as the drawing layer takes it: anchor points as waypoints, its line as route. */
    private fun MyRouteDetail.toSmartDrawingTour(): SmartDrawingTour {
        val time = userDatabase.time(this)
        return SmartDrawingTour(
            identifier, name, length, (time.hours * 60 + time.minutes) * 60.0, bikeSpeed.toDouble(),
            SmartDrawingConversionHelper.timeTypeToSmartDrawingTourType(timeTypeValue()),
            HashMap(profile.associate { it.percentage * length.toFloat() / 100f to it.height }),
            ArrayList(anchorPoints.mapIndexed { i, c -> SmartDrawingTourWaypoint(i.toLong(), c.toCoord(), null) }),
            ArrayList(coordinates.mapIndexed { i, c -> SmartDrawingRoutingResultPoint(i.toLong(), c.toCoord(), c.alt ?: 0f) }),
        )
    }

    /** Reads the tour's filter name and times again from the user database. */
    fun loadTourInfo() {
        // A failed read leaves the filter name null. Only the in-memory copy changes.
        edit { route -> route.copy(filterName = route.filterId?.let { runCatching { userDatabase.filterName(it) }.getOrNull() }) }
    }

    /** After the screen is recreated: the state lives on here; the drawing layer gets the tour again. */
    fun restoreState() {
        tour.value?.let { smartDrawingTourFlow.tryEmit(it.toSmartDrawingTour()) }
    }

    fun clear() {
        tour.value = null
        tourBeforeEditing = null
        _isEditMode.value = false
        _isNewTour.value = false
        _smartDrawingState.value = SmartDrawingState()
        // Without this reset, the next collector of smartDrawingTour would still get the cleared
        // tour.
        smartDrawingTourFlow.resetReplayCache()
        elevationProgress.value = null
        upToDateInfo.value = null
    }

    /** A new tour opens in edit mode: it is drawn first (cancelling deletes it). */
    fun setNewTour(isNew: Boolean) {
        _isNewTour.value = isNew
        // A tour marked new goes straight into edit mode, so its empty state becomes the snapshot.
        if (isNew) setEditMode(true)
    }

    fun setEditMode(isEnabled: Boolean) {
        // Enabling again while already in edit mode takes a fresh snapshot. Disabling drops the
        // snapshot without restoring it.
        tourBeforeEditing = if (isEnabled) tour.value else null
        _isEditMode.value = isEnabled
    }

    fun discardChanges() {
        // show also sends the old tour to the drawing layer, so the drawn line reverts too. Edit
        // mode itself stays on.
        tourBeforeEditing?.let { show(it) }
        tourBeforeEditing = null
    }

    /**
     * Equality is structural, because edits produce copies. Outside edit mode the answer is always
     * false.
     */
    fun hasUnsavedChanges(): Boolean = isEditMode.value && tour.value != tourBeforeEditing

    /**
     * Stores the tour, then uploads it; offline it stays pending and TourUploadManager uploads it
     * later. uploadingException gets null on success.
     */
    fun saveTour() {
        // Without a tour nothing happens, and no uploadingException value is sent.
        val route = tour.value ?: return
        isUploading.value = true
        viewModelScope.launch(dispatchers.io) {
            try {
                // Stored first, so a failed upload leaves the edit on the device.
                userDatabase.upsertMyRouteDetail(route)
                if (isOffline.value) {
                    tourUploadManager.startUploading()
                } else {
                    val body = TourDetailBody.fromMyRouteDetail(route)
                        .copy(identifier = route.identifier.takeIf { it > 0 })
                    val uploaded = tourService.createTour(body).toMyRouteDetail()
                    // When the server assigns a new identifier, for example 1234 for tour -5, the
                    // row under -5 is replaced by the uploaded tour, and setRouteAsUploaded links
                    // the two identifiers.
                    if (uploaded.identifier != route.identifier) {
                        userDatabase.deleteMyRouteDetail(route.identifier)
                        userDatabase.upsertMyRouteDetail(uploaded)
                        userDatabase.setRouteAsUploaded(route.identifier, uploaded.identifier)
                    } else {
                        userDatabase.upsertMyRouteDetail(uploaded)
                    }
                    // The uploaded tour is shown but not emitted to the drawing layer.
                    tour.value = uploaded
                }
                // Edit mode ends only after a successful store, or after a successful upload when
                // online. On failure, edit mode and the snapshot stay as they were.
                tourBeforeEditing = null
                _isEditMode.value = false
                _isNewTour.value = false
                uploadingErrors.send(null)
            } catch (e: Exception) {
                uploadingErrors.send(e)
            } finally {
                isUploading.value = false
            }
        }
    }

    fun deleteTour(tourId: Long) {
        isDeleting.value = true
        viewModelScope.launch(dispatchers.io) {
            try {
                // Tours with an identifier of zero or less, and deletions made offline, skip the
                // server.
                if (tourId > 0 && !isOffline.value) {
                    val response = tourService.deleteTour(tourId)
                    // A 404 counts as done, because the tour is already gone from the server.
                    if (!response.isSuccessful && response.code() != 404) throw IllegalStateException("HTTP ${response.code()}")
                }
                userDatabase.deleteMyRoute(tourId, false)
                deletingErrors.send(null)
            } catch (e: Exception) {
                deletingErrors.send(e)
            } finally {
                isDeleting.value = false
            }
        }
    }

    /** Fetches the tour from the server again and keeps it on the device. */
    fun downloadTour(ctx: Context, tourId: Long) = loadTour(ctx, tourId, true)

    fun setTourName(name: String) = edit { it.copy(name = name) }

    /** utcMillis: the picked day at UTC midnight. */
    fun setDate(utcMillis: Long) = edit {
        // The day is taken in UTC, so the device time zone does not shift it. LocalDate.toString
        // gives the ISO year-month-day form.
        it.copy(date = Instant.ofEpochMilli(utcMillis).atOffset(ZoneOffset.UTC).toLocalDate().toString())
    }

    fun setFilter(filterId: Long?) {
        // The name is read on the calling thread, and a failing read gives null.
        val name = filterId?.let { runCatching { userDatabase.filterName(it) }.getOrNull() }
        edit { it.copy(filterId = filterId, filterName = name) }
        // Outside edit mode the filter is written straight to the database, because no saveTour
        // follows. In edit mode it waits for saveTour.
        tour.value?.takeIf { !isEditMode.value }?.let { route ->
            viewModelScope.launch(dispatchers.io) { userDatabase.setMyRouteFilter(route.identifier, name) }
        }
    }

    fun setFilterId(filterId: Long?) = setFilter(filterId)

    /** Takes over what the smart-drawing layer drew: waypoints, route, length and climb. */
    fun updateTour(drawn: SmartDrawingTour) {
        // Each route point keeps its elevation as altitude. Waypoints get no altitude.
        val route = drawn.route.map { SwissCoordinate(it.coord.x.toFloat(), it.coord.y.toFloat(), it.elevation) }
        val heights = drawn.route.map { it.elevation }
        // For example, heights 500, 520, 510 and 530 give climbs +20, −10 and +20, so totalUp is
        // 40 and totalDown is 10.
        val climbs = heights.zipWithNext { a, b -> (b - a).toDouble() }
        edit { tour ->
            tour.copy(
                anchorPoints = ArrayList(drawn.waypoints.map { SwissCoordinate(it.coord.x.toFloat(), it.coord.y.toFloat(), null) }),
                coordinates = ArrayList(route),
                profile = ArrayList(route.mapIndexed { i, c ->
                    ProfileCoordinate(c, c.alt ?: 0f, if (route.size > 1) i * 100f / (route.size - 1) else 0f)
                }),
                length = drawn.distance,
                totalUp = climbs.filter { it > 0 }.sum(),
                totalDown = -climbs.filter { it < 0 }.sum(),
            )
        }
    }

    fun setSmartDrawingTour(drawn: SmartDrawingTour) = updateTour(drawn)

    fun setOffline(offline: Boolean) {
        isOffline.value = offline
    }

    fun setSmartDrawingActive(active: Boolean) {
        isSmartDrawingActive.value = active
    }

    fun setSmartDrawingVisible(visible: Boolean) {
        isSmartDrawingVisible.value = visible
    }

    /** Magnetic drawing snaps to paths; paused, the points are joined straight. */
    fun toggleMagnetic() {
        // Shares isPaused with setAutoRouteEnabled, so each call overrides what the other set.
        _smartDrawingState.value = _smartDrawingState.value.let { it.copy(isPaused = !it.isPaused) }
    }

    fun setUndoAllowed(allowed: Boolean) {
        _smartDrawingState.value = _smartDrawingState.value.copy(isUndoAllowed = allowed)
    }

    fun setRedoAllowed(allowed: Boolean) {
        _smartDrawingState.value = _smartDrawingState.value.copy(isRedoAllowed = allowed)
    }

    /**
     * Feeds the profile item's progress in viewState.
     */
    fun setElevationProgress(progress: Double) {
        elevationProgress.value = progress
    }

    fun setUpToDateInfo(info: DataUpToDateInfo?) {
        upToDateInfo.value = info
    }

    fun setColor(colorHex: String) = edit { it.copy(color = colorHex) }

    fun setOpacity(opacity: Float) = edit { it.copy(opacity = opacity) }

    /**
     * Truncated toward zero: 17.9 becomes 17.
     */
    fun setSpeed(speed: Float) = edit { it.copy(bikeSpeed = speed.toInt()) }

    /**
     * The ordinal is stored, and timeTypeValue turns it back into the enum.
     */
    fun setTimeType(timeType: MyRouteTimeType) = edit { it.copy(timeType = timeType.ordinal) }

    fun toggleDetails(shown: Boolean) {
        areDetailsShown.value = shown
    }

    fun setAutoRouteEnabled(enabled: Boolean) {
        isAutoRouteEnabled.value = enabled
        _smartDrawingState.value = _smartDrawingState.value.copy(isPaused = !enabled)
    }
}
