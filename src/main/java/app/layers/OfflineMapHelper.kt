package app.layers

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import ch.syritra.R
import ch.syritra.map.PoisLayer
import ch.syritra.metadata.models.Route
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.map.DownloadLayerType

import app.bottomsheet.DateFormatter
import app.bottomsheet.HtmlText

import app.bottomsheet2.BottomSheetType

import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import io.ralmetra.offlinemap.offline.OfflineData

import offlinemaps.CustomRectId
import offlinemaps.LayerStatus
import offlinemaps.OfflineMapId
import offlinemaps.RouteId
import offlinemaps.TourId
import offlinemaps.TrackId

/**
 * Stateless helper functions for offline map data transformations and lookups.
 */
object OfflineMapHelper {

    /**
     * Checks if a bottom sheet type is one of the route/tour/track/selection rect selection types.
     */
    @JvmStatic
    fun isOfflineSelectionType(type: BottomSheetType) =
        type == BottomSheetType.PLUS_OFFLINE_SELECTION_RECT ||
            type == BottomSheetType.PLUS_OFFLINE_SELECTION_ROUTE ||
            type == BottomSheetType.PLUS_OFFLINE_SELECTION_TOUR ||
            type == BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK

    /**
     * Aggregates sync status from a collection of offline map entities.
     *
     * Returns the "worst" status using priority order:
     *   OUT_DATED > URL_CHANGED > UPDATE_AVAILABLE > UP_TO_DATE > UNKNOWN > null
     *
     * Returns null if the entity list is null.
     */
    fun Iterable<OfflineData>?.aggregateUpToDateInfo(): DataUpToDateInfo? =
        this?.let {
            // The branch order sets the priority: one OUT_DATED entry outweighs any number of
            // UP_TO_DATE entries. An empty collection, or one where no entry matches these five
            // values, yields null rather than UNKNOWN.
            when {
                it.any { entry -> entry.upToDateInfo == DataUpToDateInfo.OUT_DATED } -> DataUpToDateInfo.OUT_DATED
                it.any { entry -> entry.upToDateInfo == DataUpToDateInfo.URL_CHANGED } -> DataUpToDateInfo.URL_CHANGED
                it.any { entry -> entry.upToDateInfo == DataUpToDateInfo.UPDATE_AVAILABLE } -> DataUpToDateInfo.UPDATE_AVAILABLE
                it.any { entry -> entry.upToDateInfo == DataUpToDateInfo.UP_TO_DATE } -> DataUpToDateInfo.UP_TO_DATE
                it.any { entry -> entry.upToDateInfo == DataUpToDateInfo.UNKNOWN } -> DataUpToDateInfo.UNKNOWN
                else -> null
            }
        }

    /**
     * Finds offline map data by timestamp identifier.
     *
     * @receiver The collection of offline map entities to search
     * @param timestamp The timestamp to match
     * @return The matching OfflineData, or null if not found
     */
    fun Iterable<OfflineData>.findByTimestamp(timestamp: Long) =
        CustomRectId(timestamp).toIdentifier().let { id -> firstOrNull { id == it.externalIdentifier } }

    /**
     * Filters offline map data to include only entries for the specified route.
     *
     * Convenience overload that delegates to [filterByRouteStage] using the route's
     * mobilityType, routeId, and stageId.
     *
     * @receiver The collection of offline map entities to filter
     * @param route The Route to filter by
     * @return A list of OfflineData entries matching the route
     */
    fun Iterable<OfflineData>.filterByRoute(route: Route): List<OfflineData> =
        filterByRouteStage(
            RouteStageInfo(
                route.mobilityType!!,
                route.routeId,
                route.stageId,
                0.0f,
            ),
        )

    /**
     * Filters offline map data to include only entries for the specified route and optional stage.
     *
     * If stageId is null, returns all entries for the route (full route without stages or all stages).
     * If stageId is specified, returns only entries for that specific stage.
     * Entries without an external identifier are ignored.
     *
     * @receiver The collection of offline map entities to filter
     * @param route The RouteStageInfo to filter by
     * @return A list of OfflineData entries matching the route filter
     */
    fun Iterable<OfflineData>.filterByRouteStage(route: RouteStageInfo): List<OfflineData> {
        // Entries whose identifier is null or fails to parse end up under the single null key and
        // are then dropped. associateBy keeps only the last entry per key, so two entries sharing
        // a parsed identifier collapse into one result.
        val all = associateBy { it.externalIdentifier?.let { id -> OfflineMapId.parse(id) } }
            .filterKeys { it != null }
            .toMap()
        // A null stageId matches every RouteId of the route whatever its stageId, so a whole-route
        // request also picks up per-stage entries.
        val hasNoStageSelected = route.stageId == null
        return all
            .filter {
                (it.key as? RouteId)?.let { offlineId ->
                    offlineId.routeId == route.routeId.toLong() &&
                        (hasNoStageSelected || offlineId.stageId == route.stageId?.toLong())
                } ?: false
            }.map { it.value }
            .toList()
    }

    /**
     * Filters offline map data to include only entries for the specified tour.
     *
     * @receiver The collection of offline map entities to filter
     * @param tourId The tour ID to match
     * @return A list of OfflineData entries for the tour
     */
    fun Iterable<OfflineData>.filterByTourId(tourId: Long) =
        TourId(tourId).toIdentifier().let { id -> filter { id == it.externalIdentifier } }

    /**
     * Filters offline map data to include only entries for the specified track.
     *
     * @receiver The collection of offline map entities to filter
     * @param trackId The track ID to match
     * @return A list of OfflineData entries for the track
     */
    fun Iterable<OfflineData>.filterByTrackId(trackId: Long) =
        TrackId(trackId).toIdentifier().let { id -> filter { id == it.externalIdentifier } }

    /**
     * Converts recorded track detail to coordinate lists.
     *
     * Selects coordinates: uses coordinates if they and their first segment are non-empty, otherwise uses recordedPoints.
     * Transforms each coordinate to use EPSG21781 coordinate system with altitude fallback (0.0).
     *
     * @receiver The recorded track detail to convert
     * @return A list of coordinate lists, one per segment
     */
    fun RecordedTrackDetail.toCoordinateLists(): ArrayList<ArrayList<Coord>> {
        val usedCoordinates =
            when {
                // An empty first segment sends the whole track to recordedPoints, even when later
                // segments hold points. The same test appears in countTrackCoordinates and has to
                // stay in step with it so counts match the converted lists.
                coordinates.isNotEmpty() && coordinates[0].isNotEmpty() -> coordinates
                else -> recordedPoints
            }

        return usedCoordinates
            .map { _coordinates ->
                _coordinates.map {
                    // x and y are passed through unchanged and only tagged as EPSG21781, so the
                    // source values must already be in that system. A missing altitude becomes
                    // 0.0, which cannot be told apart from a real altitude of zero.
                    Coord(
                        CoordinateSystemIdentifiers.EPSG21781(),
                        it.coordinate.x.toDouble(),
                        it.coordinate.y.toDouble(),
                        it.coordinate.alt?.toDouble() ?: 0.0,
                    )
                }.toCollection(ArrayList())
            }.toCollection(ArrayList())
    }

    /**
     * Builds the default name for an offline map based on timestamp.
     *
     * Retrieves the localized template from resources and replaces {DATE} with the date
     * formatted as dd.MM.yyyy in the configuration's primary locale.
     *
     * @param resources The resources instance for string lookup and locale information
     * @param timestamp The timestamp for the map creation
     * @return The default offline map name with formatted date
     */
    fun buildDefaultMapName(resources: Resources, timestamp: Long) =
        resources.getString(R.string.offline_map_default_name).replace(
            "{DATE}",
            DateFormatter.formatTimestamp(timestamp, "dd.MM.yyyy", resources.configuration.locales[0]),
        )

    /**
     * Converts a PoisLayer to its corresponding DownloadLayerType, if one exists.
     *
     * Mapping:
     * - PoisLayer.SWISSPARKS -> DownloadLayerType.LORMETO
     * - PoisLayer.WILDLIFE -> DownloadLayerType.WILDSCHUTZ
     * - PoisLayer.HERDDOGS -> DownloadLayerType.HERDENSCHUTZ
     * - PoisLayer.SLOPE -> DownloadLayerType.HANGNEIGUNG
     * - any other layer -> null (no corresponding DownloadLayerType)
     *
     * @receiver The PoisLayer to convert
     * @return The corresponding DownloadLayerType, or null if no mapping exists
     */
    fun PoisLayer.toDownloadLayerType(): DownloadLayerType? =
        when (this) {
            // Only these four POI layers can be downloaded. Any other PoisLayer returns null, and
            // callers must handle that case.
            PoisLayer.SWISSPARKS -> DownloadLayerType.LORMETO
            PoisLayer.WILDLIFE -> DownloadLayerType.WILDSCHUTZ
            PoisLayer.HERDDOGS -> DownloadLayerType.HERDENSCHUTZ
            PoisLayer.SLOPE -> DownloadLayerType.HANGNEIGUNG
            else -> null
        }

    /**
     * Converts a MobilityType to its corresponding DownloadLayerType.
     *
     * Mapping:
     * - MobilityType.WANDERLAND -> DownloadLayerType.WANDERLAND
     * - MobilityType.VELOLAND -> DownloadLayerType.VELOLAND
     * - MobilityType.MOUNTAINBIKELAND -> DownloadLayerType.MOUNTAINBIKELAND
     * - MobilityType.SKATINGLAND -> DownloadLayerType.SKATINGLAND
     * - MobilityType.KANULAND -> DownloadLayerType.KANULAND
     * - MobilityType.WINTERWANDERN -> DownloadLayerType.WINTERWANDERN
     * - MobilityType.SCHNEESCHUHWANDERN -> DownloadLayerType.SCHNEESCHUHWANDERN
     * - MobilityType.LANGLAUFEN -> DownloadLayerType.LANGLAUFEN
     * - MobilityType.SCHLITTELN -> DownloadLayerType.SCHLITTELN
     * - MobilityType.SLOWUP -> null (no corresponding DownloadLayerType)
     * - MobilityType.NONE -> null (no corresponding DownloadLayerType)
     *
     * @receiver The MobilityType to convert
     * @return The corresponding DownloadLayerType, or null if no mapping exists
     */
    fun MobilityType.mobilityToDownloadLayerType(): DownloadLayerType? =
        when (this) {
            // SLOWUP and NONE are listed explicitly instead of falling under else, so adding a
            // MobilityType forces a decision here at compile time.
            MobilityType.WANDERLAND -> DownloadLayerType.WANDERLAND
            MobilityType.VELOLAND -> DownloadLayerType.VELOLAND
            MobilityType.MOUNTAINBIKELAND -> DownloadLayerType.MOUNTAINBIKELAND
            MobilityType.SKATINGLAND -> DownloadLayerType.SKATINGLAND
            MobilityType.KANULAND -> DownloadLayerType.KANULAND
            MobilityType.WINTERWANDERN -> DownloadLayerType.WINTERWANDERN
            MobilityType.SCHNEESCHUHWANDERN -> DownloadLayerType.SCHNEESCHUHWANDERN
            MobilityType.LANGLAUFEN -> DownloadLayerType.LANGLAUFEN
            MobilityType.SCHLITTELN -> DownloadLayerType.SCHLITTELN
            MobilityType.SLOWUP -> null
            MobilityType.NONE -> null
        }

    /**
     * Gets the drawable resource ID for a layer type icon.
     *
     * Maps DownloadLayerType to its corresponding drawable resource.
     *
     * @receiver The DownloadLayerType to get the icon for
     * @return The drawable resource ID
     */
    @DrawableRes
    fun DownloadLayerType.getLayerIconRes(): Int =
        when (this) {
            // This mapping is exhaustive with no else branch, so every DownloadLayerType needs an
            // icon before the code compiles.
            DownloadLayerType.WANDERLAND -> R.drawable.bttn_wanderland
            DownloadLayerType.VELOLAND -> R.drawable.bttn_veloland
            DownloadLayerType.MOUNTAINBIKELAND -> R.drawable.bttn_mountainbike
            DownloadLayerType.SKATINGLAND -> R.drawable.bttn_skating
            DownloadLayerType.KANULAND -> R.drawable.bttn_kanu
            DownloadLayerType.WINTERWANDERN -> R.drawable.bttn_winterwandern
            DownloadLayerType.SCHNEESCHUHWANDERN -> R.drawable.bttn_schneeschuh
            DownloadLayerType.LANGLAUFEN -> R.drawable.bttn_langlauf
            DownloadLayerType.SCHLITTELN -> R.drawable.bttn_schlitteln
            DownloadLayerType.HANGNEIGUNG -> R.drawable.bttn_slope
            DownloadLayerType.OPTION_HIGH_RES -> R.drawable.bttn_10000_karte
            DownloadLayerType.LORMETO -> R.drawable.bttn_parks
            DownloadLayerType.WILDSCHUTZ -> R.drawable.bttn_wildlife_area
            DownloadLayerType.HERDENSCHUTZ -> R.drawable.bttn_herd_dog
        }

    /**
     * Gets the localized title resource ID for a layer type.
     *
     * Maps DownloadLayerType to its corresponding localized string resource.
     * Returns activity type titles for mobility layers and option titles for feature layers.
     *
     * @receiver The DownloadLayerType to get the title for
     * @return The string resource ID for the localized title
     */
    @StringRes
    fun DownloadLayerType.getLayerTitleRes(): Int =
        when (this) {
            // Mobility layers reuse the activity type titles, while the overlay and
            // high-resolution options use their own option labels.
            DownloadLayerType.WANDERLAND -> R.string.activity_type_title_hiking
            DownloadLayerType.VELOLAND -> R.string.activity_type_title_cycling
            DownloadLayerType.MOUNTAINBIKELAND -> R.string.activity_type_title_mtb
            DownloadLayerType.SKATINGLAND -> R.string.activity_type_title_skating
            DownloadLayerType.KANULAND -> R.string.activity_type_title_canoeing
            DownloadLayerType.WINTERWANDERN -> R.string.activity_type_title_winter_hiking
            DownloadLayerType.SCHNEESCHUHWANDERN -> R.string.activity_type_title_winter_snow_shoe
            DownloadLayerType.LANGLAUFEN -> R.string.activity_type_title_winter_cross_country
            DownloadLayerType.SCHLITTELN -> R.string.activity_type_title_winter_sledging
            DownloadLayerType.HANGNEIGUNG -> R.string.karten_optionen_hangneigung_label
            DownloadLayerType.OPTION_HIGH_RES -> R.string.download_options_10000_title
            DownloadLayerType.LORMETO -> R.string.karten_optionen_swissparks_label
            DownloadLayerType.WILDSCHUTZ -> R.string.karten_optionen_wildschutz_label
            DownloadLayerType.HERDENSCHUTZ -> R.string.karten_optionen_herdenschutz_label
        }

    /**
     * Counts the loaded regions for each layer type.
     *
     * Iterates through all regions and their layer usage sets, counting:
     * - numLoaded: regions that have this layer activated
     * - numTotal: total number of regions
     *
     * @receiver Map from region identifier pairs to sets of active layer types
     * @return A map from every DownloadLayerType to its LayerStatus (numLoaded, numTotal)
     */
    fun Map<Pair<String, Long?>, Set<DownloadLayerType>>.countLayerUsage(): Map<DownloadLayerType, LayerStatus> {
        // Every layer gets the same denominator, the number of regions. For example, 3 regions
        // where two contain VELOLAND give VELOLAND 2/3, and a layer present in none still appears
        // as 0/3.
        val globalNumTotal = size
        val counters = DownloadLayerType.values()
            .associateWith { LayerStatus(numLoaded = 0, numTotal = globalNumTotal) }
            .toMutableMap()
        forEach { (_, layerTypes) ->
            layerTypes.forEach { layerType ->
                counters[layerType]!!.numLoaded++
            }
        }
        return counters
    }

    /**
     * Count the tour/routes coordinates.
     */
    fun RecordedTrackDetail.countTrackCoordinates() = when {
        // The result is the number of segments in the chosen list, not the number of points. For
        // example, two segments of 50 points each count as 2.
        coordinates.isNotEmpty() && coordinates[0].isNotEmpty() -> coordinates
        else -> recordedPoints
    }.size

    /**
     * Build the counter layout: e.g. 4/12, 1/4
     * @param context context for string resources
     * @param textColor the text color for the counter
     * @param numLoaded number of stages loaded
     * @param numTotal number of total stages
     * @param useLongText true for a longer string
     */
    fun buildStageCountText(context: Context, @ColorInt textColor: Int, numLoaded: Int, numTotal: Int, useLongText: Boolean): SpannableString =
        context.getString(
            when (useLongText) {
                // useLongText only picks which template to load; both templates must contain the
                // {COUNTER} placeholder.
                true -> R.string.offline_map_download_count_offline_stages_long
                false -> R.string.offline_map_download_count_offline_stages
            },
        ).let {
            // The template must contain {COUNTER}. The value is written as loaded/total, for
            // example 4/12, and only that substring is colored.
            HtmlText.highlightText(
                text = it,
                lookup = "{COUNTER}",
                replacement = "$numLoaded/$numTotal",
                color = textColor,
            )
        }

    /**
     * Build the text stating that all stages are already saved.
     * @param context context for string resources
     * @param textColor the text color for the count
     * @param numStages total number of stages
     */
    fun buildAllSavedText(context: Context, @ColorInt textColor: Int, numStages: Int): SpannableString =
        context.getString(R.string.offline_maps_route_all_saved_label).let {
            // The template must contain {COUNT}. It is replaced by the bare stage count.
            HtmlText.highlightText(
                text = it,
                lookup = "{COUNT}",
                replacement = numStages.toString(),
                color = textColor,
            )
        }

    /**
     * Gets the sort order for a download layer.
     * Lower numbers represent earlier positions in sorted lists:
     * 1. WANDERLAND
     * 2. VELOLAND
     * 3. MOUNTAINBIKELAND
     * 4. SKATINGLAND
     * 5. KANULAND
     * 6. WINTERWANDERN
     * 7. SCHNEESCHUHWANDERN
     * 8. LANGLAUFEN
     * 9. SCHLITTELN
     * 10. HANGNEIGUNG
     * 11. LORMETO
     * 12. WILDSCHUTZ
     * 13. HERDENSCHUTZ
     * 0. OPTION_HIGH_RES
     *
     * @receiver The DownloadLayerType to get the sort order for
     * @return The sort order number (0-13, where lower numbers sort first)
     */
    fun DownloadLayerType.getLayerSortOrder(): Int {
        // OPTION_HIGH_RES returns 0 so it sorts ahead of all activity and overlay layers. Because
        // the when has no else branch, a new enum value will not compile until it is given a
        // position here.
        return when (this) {
            DownloadLayerType.WANDERLAND -> 1
            DownloadLayerType.VELOLAND -> 2
            DownloadLayerType.MOUNTAINBIKELAND -> 3
            DownloadLayerType.SKATINGLAND -> 4
            DownloadLayerType.KANULAND -> 5
            DownloadLayerType.WINTERWANDERN -> 6
            DownloadLayerType.SCHNEESCHUHWANDERN -> 7
            DownloadLayerType.LANGLAUFEN -> 8
            DownloadLayerType.SCHLITTELN -> 9
            DownloadLayerType.HANGNEIGUNG -> 10
            DownloadLayerType.LORMETO -> 11
            DownloadLayerType.WILDSCHUTZ -> 12
            DownloadLayerType.HERDENSCHUTZ -> 13
            DownloadLayerType.OPTION_HIGH_RES -> 0
        }
    }

    /**
     * Builds the single route stage text with template replacement.
     *
     * Takes a template string containing {STAGE} placeholder and replaces it with the stage number
     * formatted to two digits, highlighted with the given text color.
     *
     * @param context The context instance for string resources
     * @param textColor The text color to use for the stage number
     * @param stageNumber The stage number value to format and insert
     * @return SpannableString with the highlighted stage number
     */
    fun buildSingleStageText(context: Context, @ColorInt textColor: Int, stageNumber: Int): SpannableString =
        context
            .getString(R.string.offline_map_download_single_stage)
            .let { template ->
                val formattedStageNumber = String.format("%02d", stageNumber)
                // The stage number is zero-padded to two digits, so 3 becomes 03 while 12 stays
                // 12. String.format without a locale uses the default locale's digits.
                HtmlText.highlightText(
                    text = template,
                    lookup = "{STAGE}",
                    replacement = formattedStageNumber,
                    color = textColor,
                )
            }
}
