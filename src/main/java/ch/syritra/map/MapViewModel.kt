/*
 * Holds the map screen's state: the active season, a mobility type per season and POI layer
 * visibility per season, all persisted in SharedPreferences, plus selected map objects, per-sheet
 * counters, button visibility and map event callbacks. The init block reads the preferences into
 * the two season layer maps and the mobility fields, then points the layer LiveData at the active
 * season. Setters update the in-memory value, write the preference and then push to LiveData, so
 * observers and storage agree. saveState and restoreState move selections, counters and flags
 * through a Bundle. Route lookups block the caller while metadataRepository resolves each entry.
 */
package ch.syritra.map

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bottomsheet2.BottomSheetType
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.database.LormeTo
import ch.syritra.shared.database.Taldaren
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicIntegerArray
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import livedata.SingleLiveEvent
import app.metadata.MetadataRepository
import app.route.RouteWithIcon
import app.bottomsheet.Dispatchers
import util.enumValueOrDefault
import app.bottomsheet.MobilityResources

/**
 * The context is used only to open the preferences and is not kept as a field.
 */
class MapViewModel(
    context: Context,
    private val metadataRepository: MetadataRepository,
    private val dispatchers: Dispatchers
) : ViewModel() {
    /**
     * Private "map" preferences file that holds every KEY_ value from the companion object.
     */
    private val preferences = context.getSharedPreferences("map", Context.MODE_PRIVATE)
    // Read by the sheets as properties, by Java callers through the generated getters.
    val mobilityTypeLiveData = MutableLiveData<MobilityType>()
    val seasonLiveData = MutableLiveData<Season>()
    /**
     * Gets one entry per PoisLayer in init, so the !! lookups below hold for any layer.
     */
    private val poisLayerLiveData = EnumMap<PoisLayer, MutableLiveData<Boolean>>(PoisLayer::class.java)

    /**
     * Holds a callback that the map side invokes with its MapEvent.
     */
    private val mapEvents = SingleLiveEvent<(MapEvent) -> Unit>()
    private val _uiState = MutableStateFlow(MapControlsViewState())
    val uiState: StateFlow<MapControlsViewState> = _uiState.asStateFlow()
    /**
     * Kept across recreation through saveState and restoreState, defaulting to true.
     */
    var mapControlsVisible = true
    /** False once the map data could not be loaded. */
    var mapDataAvailable = true

    // store visibility per season internally to keep both layer sets up to date
    private val summerLayers = EnumMap<PoisLayer, Boolean>(PoisLayer::class.java)
    private val winterLayers = EnumMap<PoisLayer, Boolean>(PoisLayer::class.java)
    /**
     * Changed only through setMobilityType while the season is summer.
     */
    var summerMobilityType: MobilityType
        private set

    var winterMobilityType: MobilityType
        private set

    /**
     * One counter per BottomSheetType, indexed by ordinal; it is a var because restoreState swaps
     * in the saved array.
     */
    private var routeCounters = AtomicIntegerArray(BottomSheetType.values().size)
    /**
     * Saved in the Bundle so a recreated screen does not show the dialog again.
     */
    var hasShownErrorDialog = false

    // Selected model objects
    var selectedPoi: Poi? = null
    /**
     * Each selection is written to the Bundle as a Serializable only when non-null.
     */
    var selectedTaldaren: Taldaren? = null
    var selectedWildruhe: ArrayList<RegulationArea>? = null
    var selectedWildschutz: ArrayList<RegulationArea>? = null
    var selectedJagdbann: ArrayList<RegulationArea>? = null
    var selectedHerdenschutz: ArrayList<RegulationArea>? = null
    var selectedLormeTo: LormeTo? = null

    /**
     * Runs on construction and uses setValue, which LiveData allows only on the main thread.
     */
    init {
        // Detect first launch before any prefs write
        val isFirstLaunch = preferences.getString(KEY_MOBILITY_TYPE_SEASON, null) == null
                && preferences.getString(KEY_MOBILITY_TYPE_SUMMER, null) == null
                && preferences.getString(KEY_POIS_LAYERS_SUMMER, null) == null

        // With no saved key, summer starts from "WANDERLAND"; names that do not resolve take the
        // fallback MobilityType.NONE passed in.
        val summerTypeName = preferences.getString(KEY_MOBILITY_TYPE_SUMMER, "WANDERLAND")
        summerMobilityType = enumValueOrDefault(MobilityType::class.java, summerTypeName, MobilityType.NONE)!!
        val winterTypeName = preferences.getString(KEY_MOBILITY_TYPE_WINTER, null)
        // Winter has no default name, so a fresh install passes null and gets the fallback NONE.
        winterMobilityType = enumValueOrDefault(MobilityType::class.java, winterTypeName, MobilityType.NONE)!!
        val mobilityTypeName = preferences.getString(KEY_MOBILITY_TYPE_SEASON, "SUMMER")
        val mtSeason = enumValueOrDefault(Season::class.java, mobilityTypeName, Season.SUMMER)
        // init season
        seasonLiveData.setValue(mtSeason)
        // init mobility type based on season
        val initialMobility = if (mtSeason == Season.SUMMER) summerMobilityType else winterMobilityType
        // The mobility LiveData shows only the active season's type; the other season's type stays
        // in its field.
        mobilityTypeLiveData.setValue(initialMobility)

        // BERGSPORT is not restored for summer, SKITOUREN not for winter
        val summerSaved = preferences.getString(KEY_POIS_LAYERS_SUMMER, "")?.split(",")
            ?.mapNotNull { enumValueOrDefault(PoisLayer::class.java, it, null) }
            ?.filter { it != PoisLayer.BERGSPORT }?.toMutableList() ?: emptyList()
        // A missing key yields "", which splits to one empty entry; mapNotNull drops it along with
        // unknown names, giving an empty list.
        val winterSaved = preferences.getString(KEY_POIS_LAYERS_WINTER, "")?.split(",")
            ?.mapNotNull { enumValueOrDefault(PoisLayer::class.java, it, null) }
            ?.filter { it != PoisLayer.SKITOUREN }?.toMutableList() ?: emptyList()

        // Builds both season maps for every layer, so each map has an entry for all PoisLayer
        // values.
        PoisLayer.values().forEach {
            summerLayers[it] = summerSaved.contains(it)
            winterLayers[it] = winterSaved.contains(it)
            val defaultSelected = it.defaultSelected
            // Fresh LiveData starts at false, so the first applyLayerVisibility call with true
            // passes its early-return check.
            poisLayerLiveData[it] = MutableLiveData(false)
            // Both calls read the same LiveData, so it is reset between them; otherwise the winter
            // call would return early and winterLayers would keep the saved value.
            if (isFirstLaunch && defaultSelected) {
                // These calls persist the default layers for both seasons; if at least one layer
                // is default-selected, KEY_POIS_LAYERS_SUMMER is written and the next launch is
                // not treated as a first launch.
                applyLayerVisibility(it, true, /* summer = */ true)
                poisLayerLiveData[it]!!.setValue(false)
                applyLayerVisibility(it, true, /* summer = */ false)
            }
        }

        // On first launch the LiveData already reads true for default layers, which matches both
        // seasons, so no sync is needed.
        if (!isFirstLaunch) {
            // sync LiveData to active season
            syncLayerLiveData(mtSeason!!)
        }
    }

    /**
     * Compares against the LiveData, which reflects the active season, then updates the given
     * season's map and rewrites that season's whole preference entry.
     */
    private fun applyLayerVisibility(poi: PoisLayer, visible: Boolean, summer: Boolean) {
        val curr = poisLayerLiveData[poi]
        if (curr?.getValue() == visible) return

        poisLayerLiveData[poi]!!.setValue(visible)
        if (summer) summerLayers[poi] = visible else winterLayers[poi] = visible

        // Example: summer map {A=true, B=false, C=true} stores "A,C"; if no layer is on, an empty
        // string is stored.
        val layers = if (summer) summerLayers else winterLayers
        val active = layers.entries.filter { it.value }.map { it.key.name }
        val prefKey = if (summer) KEY_POIS_LAYERS_SUMMER else KEY_POIS_LAYERS_WINTER
        preferences.edit().putString(prefKey, active.joinToString(",")).apply()
    }


    /**
     * Uses postValue, so the new values reach observers on a later main-thread dispatch, not
     * during this call.
     */
    private fun syncLayerLiveData(season: Season) {
        val layers = if (season == Season.SUMMER) summerLayers else winterLayers
        layers.forEach { (poi, isSelected) ->
            poisLayerLiveData[poi]!!.postValue(isSelected)
        }
    }


    /**
     * The returned LiveData object stays the same across season switches; only its value changes.
     */
    fun getPoisLayerVisibility(poisLayer: PoisLayer): LiveData<Boolean> {
        return poisLayerLiveData[poisLayer]!!
    }

    fun getMapEventsLiveData(): LiveData<(MapEvent) -> Unit> {
        return mapEvents
    }

    /**
     * Returns the count after the increment, for example 1 on the first call for a type.
     */
    fun incrementSelectionCounter(type: BottomSheetType): Int {
        return routeCounters.incrementAndGet(type.ordinal)
    }

    /**
     * Keys missing from the Bundle leave the current value; saveState omits null selections, so
     * those stay as they are.
     */
    fun restoreState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey(STATE_SELECTION_COUNTER)) {
            // The restored array takes its length from the saved array, not from the current
            // BottomSheetType count.
            routeCounters = AtomicIntegerArray(savedInstanceState.getIntArray(STATE_SELECTION_COUNTER))
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_POI)) {
            selectedPoi = savedInstanceState.getSerializable(STATE_SELECTED_POI) as Poi?
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_TALDAREN)) {
            selectedTaldaren = savedInstanceState.getSerializable(STATE_SELECTED_TALDAREN) as Taldaren?
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_WILDRUHE)) {
            @Suppress("UNCHECKED_CAST")
            selectedWildruhe = savedInstanceState.getSerializable(STATE_SELECTED_WILDRUHE) as ArrayList<RegulationArea>?
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_WILDSCHUTZ_DURCHGAENGE)) {
            @Suppress("UNCHECKED_CAST")
            selectedWildschutz = savedInstanceState.getSerializable(STATE_SELECTED_WILDSCHUTZ_DURCHGAENGE) as ArrayList<RegulationArea>?
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_JAGBDANN)) {
            @Suppress("UNCHECKED_CAST")
            selectedJagdbann = savedInstanceState.getSerializable(STATE_SELECTED_JAGBDANN) as ArrayList<RegulationArea>?
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_HERDENSCHUTZ)) {
            @Suppress("UNCHECKED_CAST")
            selectedHerdenschutz = savedInstanceState.getSerializable(STATE_SELECTED_HERDENSCHUTZ) as ArrayList<RegulationArea>?
        }
        if (savedInstanceState.containsKey(STATE_SELECTED_LORMETO)) {
            selectedLormeTo = savedInstanceState.getSerializable(STATE_SELECTED_LORMETO) as LormeTo?
        }
        // These two flags are always restored, falling back to false and true when absent.
        hasShownErrorDialog = savedInstanceState.getBoolean(STATE_HAS_SHOWN_ERROR_DIALOG, false)

        mapControlsVisible = savedInstanceState.getBoolean(STATE_MAP_CONTROLS_VISIBLE, true)
    }

    /**
     * Copies the atomic counters into a plain IntArray, because Bundle stores int arrays, not
     * AtomicIntegerArray.
     */
    fun saveState(state: Bundle) {
        val routesSize = routeCounters.length()
        val routes = IntArray(routesSize)

        for (i in 0 until routesSize) {
            routes[i] = routeCounters[i]
        }
        state.putIntArray(STATE_SELECTION_COUNTER, routes)
        selectedPoi?.let{state.putSerializable(STATE_SELECTED_POI, it)}
        selectedTaldaren?.let{state.putSerializable(STATE_SELECTED_TALDAREN, it)}
        selectedWildruhe?.let{state.putSerializable(STATE_SELECTED_WILDRUHE, it)}
        selectedWildschutz?.let{state.putSerializable(STATE_SELECTED_WILDSCHUTZ_DURCHGAENGE, it)}
        selectedJagdbann?.let{state.putSerializable(STATE_SELECTED_JAGBDANN, it)}
        selectedHerdenschutz?.let{state.putSerializable(STATE_SELECTED_HERDENSCHUTZ, it)}
        selectedLormeTo?.let{state.putSerializable(STATE_SELECTED_LORMETO, it)}
        state.putBoolean(STATE_HAS_SHOWN_ERROR_DIALOG, hasShownErrorDialog)
        state.putBoolean(STATE_MAP_CONTROLS_VISIBLE, mapControlsVisible)
    }

    fun setMobilityType(mobilityType: MobilityType) {
        // Reads the season synchronously; a season posted by setSeason is seen here only after it
        // has been delivered.
        val isSummer = seasonLiveData.getValue() == Season.SUMMER
        if (isSummer) {
            // The type is stored under the active season's key, so the other season keeps its own
            // choice.
            preferences.edit().putString(KEY_MOBILITY_TYPE_SUMMER, mobilityType.name).apply()
            summerMobilityType = mobilityType
        } else {
            preferences.edit().putString(KEY_MOBILITY_TYPE_WINTER, mobilityType.name).apply()
            winterMobilityType = mobilityType
        }
        mobilityTypeLiveData.postValue(mobilityType)
        if (mobilityType!= MobilityType.NONE && MobilityResources.isShownInMap(mobilityType) != isSummer) {
            seasonLiveData.setValue(if (isSummer) Season.SUMMER else Season.WINTER)
        }
    }

    /**
     * Stores the season, moves layer LiveData to that season's map and then posts the season, with
     * both posts delivered later on the main thread.
     */
    fun setSeason(mobilityTypeSeason: Season) {
        preferences.edit().putString(KEY_MOBILITY_TYPE_SEASON, mobilityTypeSeason.name).apply()
        syncLayerLiveData(mobilityTypeSeason)
        seasonLiveData.postValue(mobilityTypeSeason)
    }

    /**
     * Applies the change to the active season's map only, as read from seasonLiveData.
     */
    fun setPoisLayerVisible(poisLayer: PoisLayer, visible: Boolean) {
        applyLayerVisibility(poisLayer, visible, seasonLiveData.getValue() == Season.SUMMER)
    }

    fun postMapEvent(mapEvent: (MapEvent) -> Unit) {
        // setValue makes this main-thread only.
        mapEvents.setValue(mapEvent)
    }

    /**
     * A null argument keeps the current flag: (true, null) sets showLayersButton to true and
     * leaves showSearchButton unchanged.
     */
    fun updateButtonVisibility(showLayersButton: Boolean?, showSearchButton: Boolean?) {
        _uiState.update { it.copy(showLayersButton = showLayersButton ?: it.showLayersButton, showSearchButton = showSearchButton ?: it.showSearchButton) }
    }

    /**
     * WILDSCHUTZ clears three lists at once; null or any unlisted type clears nothing.
     */
    fun clearSelection(type: BottomSheetType?) {
        when (type) {
            BottomSheetType.POI_DETAIL -> selectedPoi = null
            BottomSheetType.TALDAREN_DETAIL -> selectedTaldaren = null
            BottomSheetType.WILDSCHUTZ -> {
                selectedWildruhe = null
                selectedWildschutz = null
                selectedJagdbann = null
            }
            BottomSheetType.HERDENSCHUTZ -> selectedHerdenschutz = null
            BottomSheetType.LORMETO -> selectedLormeTo = null
            else -> {}
        }
    }

    @Synchronized
    fun decrementSelectionCounter(type: BottomSheetType): Int {
        return if (routeCounters[type.ordinal] != 0) {
            routeCounters.decrementAndGet(type.ordinal)
        } else {
            0
        }
    }
    
    /**
     * Returns null when the repository finds nothing for this info.
     */
    fun findRouteStage(routeStageInfo: RouteStageInfo): RouteWithIcon? {
        return findRoutesAndStages(listOf(routeStageInfo)).firstOrNull()
    }
    
    /**
     * Blocks the calling thread until every lookup has run in dispatchers.io; results keep the
     * input order, unmatched entries are skipped, and empty input gives an empty list.
     */
    fun findRoutesAndStages(routeStageInfos: List<RouteStageInfo>): List<RouteWithIcon> {
        return runBlocking(dispatchers.io) {
            val routesAndStages = ArrayList<RouteWithIcon>()
            for (routeStageInfo in routeStageInfos) {
                val routeOrStage = metadataRepository.findRouteOrStage(routeStageInfo)
                if (routeOrStage != null) {
                    routesAndStages += routeOrStage
                }
            }
            routesAndStages
        }
    }

    companion object {
        /**
         * KEY_ constants are SharedPreferences keys; STATE_ constants below are Bundle keys.
         */
        private const val KEY_MOBILITY_TYPE_SEASON = "mobility_type_season"
        private const val KEY_MOBILITY_TYPE_SUMMER = "mobility_type_summer"
        private const val KEY_MOBILITY_TYPE_WINTER = "mobility_type_winter"
        private const val KEY_POIS_LAYERS_SUMMER = "pois_layers_summer"
        private const val KEY_POIS_LAYERS_WINTER = "pois_layers_winter"

        private const val STATE_SELECTION_COUNTER = "STATE_SELECTION_COUNTER"
        private const val STATE_SELECTED_POI = "STATE_SELECTED_POI"
        private const val STATE_SELECTED_TALDAREN = "STATE_SELECTED_TALDAREN"
        private const val STATE_SELECTED_WILDRUHE = "STATE_SELECTED_WILDRUHE"
        private const val STATE_SELECTED_WILDSCHUTZ_DURCHGAENGE = "STATE_SELECTED_WILDSCHUTZ_DURCHGAENGE"
        private const val STATE_SELECTED_JAGBDANN = "STATE_SELECTED_JAGBDANN"
        private const val STATE_SELECTED_HERDENSCHUTZ = "STATE_SELECTED_HERDENSCHUTZ"
        private const val STATE_SELECTED_LORMETO = "STATE_SELECTED_LORMETO"
        private const val STATE_HAS_SHOWN_ERROR_DIALOG = "STATE_HAS_SHOWN_ERROR_DIALOG"
        private const val STATE_MAP_CONTROLS_VISIBLE = "STATE_MAP_CONTROLS_VISIBLE"
    }
}
