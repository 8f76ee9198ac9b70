package app.metadata

import android.content.res.AssetManager
import android.util.Log
import app.bottomsheet.Dispatchers
import app.bottomsheet.MobilityResources
import app.route.RouteWithIcon
import ch.syritra.extensions.containsText
import ch.syritra.metadata.models.MobilityTypeRoutes
import ch.syritra.metadata.models.RouteDetails
import ch.syritra.metadata.models.SlowUpDetails
import ch.syritra.metadata.models.details.PoiDetail
import ch.syritra.metadata.models.details.RegulationAreaDetail
import ch.syritra.metadata.models.details.LormeToDetail
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MobilityTypeConverter
import ch.syritra.shared.database.RouteStageInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapter
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class MetadataRepository(
    private val assets: AssetManager,
    private val metadataDirectory: File,
    private val service: MetadataApi,
    private val metadataPreferences: MetadataPrefs,
    private val applicationScope: CoroutineScope,
    private val dispatchers: Dispatchers,
) {
    private val types = (MobilityType.values().toList() - MobilityType.NONE)
    private val routesByType: MutableMap<MobilityType, List<RouteWithIcon>> = ConcurrentHashMap()
    private var updateJob: Job? = null


    init {
        // Loading every type at construction fills the in-memory cache early; getRoutes joins this
        // job, so callers wait for the first full load instead of loading the same type twice.
        updateJob = applicationScope.launch(dispatchers.io) {
            for (type in types) {
                routesByType[type] = loadRoutes(type)
            }
            // Cleared once loading finishes so later getRoutes calls skip the join.
            updateJob = null
        }
    }


    /**
     * Prefers the downloaded files in metadataDirectory and falls back to the bundled assets.
     * Throws only if the asset data also parses to null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun loadRoutes(mobilityType: MobilityType): List<RouteWithIcon> {
        val jsonFile = jsonFile(mobilityType)
        val iconsFile = iconsFile(mobilityType)

        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(MobilityTypeRoutes::class.java)
        val iconsJsonType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        val iconsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(iconsJsonType)

        // Both files are required. If either is missing, fails to parse or yields null, the assets
        // are used instead.
        if (jsonFile.exists() && iconsFile.exists()) {
            try {
                val routeList = jsonAdapter.fromJson(jsonFile.reader().buffered().readText())
                val icons = iconsAdapter.fromJson(iconsFile.reader().buffered().readText())
                if (routeList != null && icons != null) {
                    return routeList.toRouteItems(icons)
                        .also { routesByType[mobilityType] = it }
                }
            } catch (_: Exception) {
                // Fallback to assets
            }
        }

        // Fallback to assets
        val assetMobilityTypeName = mobilityType.name.lowercase(Locale.ROOT)
        // Asset names use the lowercase type name, while downloaded files keep the enum name as it
        // is.
        val assetBaseFile = "laender/$assetMobilityTypeName.json"
        val assetIconsFile = "icons/icons_$assetMobilityTypeName.json"

        val routeList = assets.open(assetBaseFile)
            .use { inputStream ->
                Moshi.Builder().build().adapter<MobilityTypeRoutes>()
                    .fromJson(inputStream.reader().buffered().readText())
            }
        val icons = assets.open(assetIconsFile)
            .use { inputStream ->
                Moshi.Builder().build().adapter<Map<String, String>>()
                    .fromJson(inputStream.reader().buffered().readText())
            }
        if (routeList == null || icons == null) {
            throw IllegalStateException("Failed to load $mobilityType routes from local file or fallback assets")
        }
        return routeList.toRouteItems(icons)
            .also { routesByType[mobilityType] = it }
    }


    /**
     * Icons are looked up by the route id as a string. A route with no icon entry gets an empty
     * string, so every route is still listed.
     */
    private fun MobilityTypeRoutes.toRouteItems(icons: Map<String, String>): List<RouteWithIcon> {
        return routes.map {
            RouteWithIcon(
                route = it,
                icon = icons[it.routeId.toString()] ?: "",
            )
        }
    }


    /**
     * A lastUpdate older than one day counts as expired. A value that was never set is treated the
     * same way, as long as it defaults to something that old.
     */
    private fun isCacheExpired(): Boolean {
        return metadataPreferences.lastUpdate < System.currentTimeMillis() - MAX_AGE_MILLIS
    }


    private fun jsonFile(type: MobilityType) = File(metadataDirectory, "${type.name}.json")
    private fun iconsFile(type: MobilityType) = File(metadataDirectory, "${type.name}_icons.json")


    private companion object {
        val TAG = MetadataRepository::class.java.canonicalName
        val MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(1)
    }


    suspend fun getWildlifeAreaDetail(name: String): RegulationAreaDetail.WildlifeDetail = withContext(dispatchers.io) {
        service.getWildlifeDetail(name)
    }


    suspend fun search(
        searchText: String,
        isSummer: Boolean,
        selectedType: MobilityType,
    ): List<RouteWithIcon> = withContext(dispatchers.io) {
        val visibleTypes =
            if (isSummer) MobilityResources.getVisibleMobilityTypes() else MobilityResources.getWinterMobilityTypes()
        // NONE and SLOWUP are never searched. The selected type sorts first through the -1 key,
        // and the rest keep enum ordinal order, so its matches fill the result limit first.
        val types = (visibleTypes - listOf(
            MobilityType.NONE,
            MobilityType.SLOWUP
        )).sortedWith(compareBy({ if (it == selectedType) -1 else it.ordinal }))

        // A purely numeric search also matches a route or stage whose routeId equals that number
        // exactly, even if no text matches.
        val searchStageIds = searchText.toIntOrNull()
        types.map { mobilityType ->
            getRoutes(mobilityType)
                .flatMap { listOf(it) + (it.route.stages ?: emptyList()).map { stage -> RouteWithIcon(stage, it.icon) } }
                .filter {
                    val route = it.route
                    // Each route is followed by its stages, and the stages take the route's icon,
                    // so stages are searched with the same text rules.
                    route.title.containsText(searchText, ignoreCase = true) ||
                            route.start.contains(searchText, ignoreCase = true) ||
                            route.vias.any { via -> via.contains(searchText, ignoreCase = true) } ||
                            route.end?.contains(searchText, ignoreCase = true) == true ||
                            searchStageIds != null && route.routeId == searchStageIds
                }
        }.flatten()
            // limit overall result size
            .take(30)
    }


    /**
     * Retrieves the latest updates from the service and stores the data locally. Data retrieval is avoided if the
     * local data is already fresh.
     *
     * The in-memory cache is updated with the retrieved data.
     */
    suspend fun updateBaseData() = withContext(dispatchers.io) {
        // Fresh data means no network requests at all. The in-memory cache stays whatever init or
        // loadRoutes produced.
        if (!isCacheExpired()) {
            return@withContext
        }
        // Each type is fetched in its own child. A failure is logged and recorded, and the other
        // types still finish.
        supervisorScope {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(MobilityTypeRoutes::class.java)
            val iconsJsonType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            val iconsAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(iconsJsonType)
            var success = true
            types.map {
                launch {
                    try {
                        val jsonFile = jsonFile(it)
                        val iconsFile = iconsFile(it)
                        val activityTypeId = MobilityTypeConverter.activityTypeId(it)
                        val routeList = service.getMobilityTypeRoutes(activityTypeId)
                        // The routes file is written before the icons are requested. A failing
                        // icons call can therefore leave a new routes file next to the previous
                        // icons file, or none at all.
                        jsonFile.writeText(jsonAdapter.toJson(routeList))
                        val icons = service.getIcons(MobilityTypeConverter.activityTypeId(it))
                        iconsFile.writeText(iconsAdapter.toJson(icons))
                        // The in-memory cache for this type is replaced only after both files have
                        // been written.
                        routesByType[it] = routeList.toRouteItems(icons)
                    } catch (e: Exception) {
                        Log.e(TAG, "Updating base data failed for $it", e)
                        success = false
                    }
                }
            }.joinAll()
            // The timestamp advances only if every type succeeded. After any failure the next call
            // fetches all types again.
            if (success) {
                metadataPreferences.lastUpdate = System.currentTimeMillis()
            }
        }
    }


    /**
     * Finds a route of given [mobilityType] with given [routeId].
     *
     * Returns null, if no such route exists.
     *
     * This is a suspend function because loading is done in background thread when local route data is not yet cached.
     *
     * @see [findRouteOrStage] - use if the identifier used to find the route also includes a stage identifier
     */
    suspend fun findRoute(mobilityType: MobilityType, routeId: Int): RouteWithIcon? {
        return this.getRoutes(mobilityType).firstOrNull { it.route.routeId == routeId }
    }


    /**
     * Finds a route or stage with given identifier [routeStageInfo].
     *
     * Returns null, if no such route or stage exists.
     *
     * This is a suspend function because loading is done in background thread when local route data is not yet cached.
     */
    suspend fun findRouteOrStage(routeStageInfo: RouteStageInfo): RouteWithIcon? {
        val routeList = getRoutes(
            routeStageInfo.type,
        )
        // An unknown route id returns null even when a stage id is given.
        val route = routeList.firstOrNull { it.route.routeId == routeStageInfo.routeId }
            ?: return null
        // Without a stage id the route itself is the result.
        val stageId = routeStageInfo.stageId ?: return route
        // A stage id that the route doesn't contain gives null, not the parent route.
        val stage = route.route.stages?.firstOrNull { it.stageId == stageId } ?: return null
        return RouteWithIcon(stage, route.icon)
    }


    /**
     * Retrieves details of an [Accommodation] with the given [id].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getAccommodationPoiDetail(id: String): PoiDetail.Accommodation = withContext(dispatchers.io) {
        service.getAccommodationDetail(id)
    }


    /**
     * Retrieves details of an [AlpenTaxi] with the given [id].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getAlpenTaxiPoiDetail(id: String): PoiDetail.AlpenTaxi = withContext(dispatchers.io) {
        service.getAlpenTaxiDetail(id)
    }


    /**
     * Retrieves details of a guardian dog area with the given [name].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getGuardianDogAreaDetail(name: String): RegulationAreaDetail.GuardianDogDetail = withContext(dispatchers.io) {
        service.getGuardianDogDetail(name)
    }


    /**
     * Retrieves details of a route or stage with the given [routeId] of type [mobilityType].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getRouteDetails(mobilityType: MobilityType, routeId: Int, stageId: Int?): RouteDetails = withContext(dispatchers.io) {
        val activityTypeId = MobilityTypeConverter.activityTypeId(mobilityType)
        if (stageId != null) {
            // A null stage result falls back to the details of the whole route.
            service.getStageRouteDetails(activityTypeId, routeId, stageId)?.also { return@withContext it }
        }
        service.getRouteDetails(activityTypeId, routeId)
    }


    /**
     * Retrieves the geometry of a route or stage with the given [routeId] of type [mobilityType].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getRouteGeometry(mobilityType: MobilityType, routeId: Int, stageId: Int?): ArrayList<ArrayList<ArrayList<Coord>>> = withContext(dispatchers.io) {
        val activityTypeId = MobilityTypeConverter.activityTypeId(mobilityType)
        val routeGeometry = if (stageId == null) {
            service.getRouteGeometry(activityTypeId, routeId)
        } else {
            service.getStageRouteGeometry(activityTypeId, routeId, stageId)
        }
        // Top-level lines win. Otherwise, without a stage id all stages' lines are returned, one
        // group per stage, and with a stage id only that stage's group. Missing data gives an
        // empty list rather than an error.
        val lineGroups = routeGeometry.geometry?.let { listOf(it) }
            ?: (if (stageId == null) routeGeometry.stageGeometries?.values?.toList()
            else routeGeometry.stageGeometries?.get(stageId)?.let { listOf(it) })
            ?: emptyList()
        lineGroups.map {
            it.map {
                it.map {
                    // The first two values of each point are read as EPSG:2056 x and y, and the
                    // height is always 0.
                    Coord(CoordinateSystemIdentifiers.EPSG2056(), it[0].toDouble(), it[1].toDouble(), 0.0)
                }.toCollection(ArrayList())
            }.toCollection(ArrayList())
        }.toCollection(ArrayList())
    }


    /**
     * Retrieves details of a service POI with the given [id].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getServicePoiDetail(id: String): PoiDetail.Service = withContext(dispatchers.io) {
        service.getServiceDetail(id)
    }


    /**
     * Retrieves details of a Slow-Up route or stage with the given [routeId].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getSlowUpDetails(routeId: Int): SlowUpDetails = withContext(dispatchers.io) {
        service.getSlowUpDetails(routeId)
    }


    /**
     * Retrieves details of a Swiss-Park area with the given [id].
     *
     * This is a suspend function because loading is always done in background thread.
     */
    suspend fun getLormeToDetail(id: String): LormeToDetail = withContext(dispatchers.io) {
        service.getLormeToDetail(id)
    }


    /**
     * Get list of all routes (or stages of a route) with the activity type defined by [type].
     */
    suspend fun getRoutes(type: MobilityType): List<RouteWithIcon> = withContext(dispatchers.io) {
        // Waits for the initial load from init so a type is not loaded twice while that load is
        // still running.
        updateJob?.join()
        // NONE never has routes and is never loaded.
        if (type == MobilityType.NONE) {
            emptyList()
        } else {
            // A type missing from the cache is loaded from files or assets on the io dispatcher.
            // loadRoutes also stores the result in the cache.
            routesByType[type] ?: loadRoutes(type)
        }
    }


}
