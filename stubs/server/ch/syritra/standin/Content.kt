// Part of the backend stand-in (see StandInServer): the public content. Route lists, details and
// geometries per mobility type, POI, regulation-area and park details, search over places and POIs,
// good-to-know (public transport near a route, detours on it, its notes), winter-sport status,
// detours with their PDFs, the cross-country GeoJSON, availability, config and static files.
package ch.syritra.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

internal class Content(private val data: Data) {

    /** Mobility types whose detail carries a walking time. */
    private val walkingTypes = setOf("WANDERLAND", "WINTERWANDERN", "SCHNEESCHUHWANDERN")

    private val poiCategoryIds: Map<String, Int> by lazy { ids("poi-categories.json", "categories") }
    private val poiSubcategoryIds: Map<String, Int> by lazy { ids("poi-categories.json", "subcategories") }

    private fun ids(file: String, member: String): Map<String, Int> =
        data.read(file).asJsonObject.getAsJsonObject(member).entrySet().associate { it.key to it.value.asInt }

    fun routes() = listOf(
        get("v1/land/(\\d+)/basic\\.json") { Reply.json(obj("routes" to data.land(it.int(0)).routes.map(::routeJson))) },
        get("v1/land/(\\d+)/icons\\.json") { c ->
            val land = data.land(c.int(0))
            Reply.json(json(land.routes.associate { it.routeId.toString() to RouteIcons.base64(it.json.str("icon") ?: "", land.color) }))
        },
        get("v1/land/(\\d+)/(\\d+)/detail\\.json") { c ->
            val land = data.land(c.int(0))
            val route = land.route(c.int(1))
            Reply.json(if (land.type == "SLOWUP") slowUpJson(route, c.base) else detailJson(route, c.base))
        },
        get("v1/land/(\\d+)/(\\d+)/geometry\\.json") { c ->
            val route = data.land(c.int(0)).route(c.int(1))
            // a route with stages as its stages' lines, one group each; a route without as its own line
            Reply.json(if (route.stages.size < 2) obj("geometry" to line(route))
            else obj("stageGeometries" to route.stages.associate { it.stageId.toString() to line(it) }))
        },
        get("v1/land/(\\d+)/(\\d+)/(\\d+)/detail\\.json") { c -> Reply.json(detailJson(stage(c), c.base)) },
        get("v1/land/(\\d+)/(\\d+)/(\\d+)/geometry\\.json") { c -> Reply.json(obj("geometry" to line(stage(c)))) },
        get("v1/poi/(\\d+)/detail\\.json") { c -> Reply.json(poiDetail(data.poi(c.int(0)), c.base)) },
        get("v1/wildlife/(\\d+)/detail\\.json") { c -> Reply.json(area("wildlife", c.int(0))) },
        get("v1/herdprotection/(\\d+)/detail\\.json") { c -> Reply.json(area("herdProtection", c.int(0))) },
        get("v1/park/(\\d+)/detail\\.json") { c -> Reply.json(park(c.int(0), c.base)) },
        get("v1/search") { c -> Reply.json(search(c.query["text"] ?: "", c.query["includePois"] != "false", c.base)) },
        get("v1/goodtoknow/(\\d+)") { c ->
            Reply.json(goodToKnow(c.int(0), c.query["activityType"]?.toInt(), c.query["segmentNumber"]?.toInt(), c.base))
        },
        get("v1/wispo/(\\d+)") { c -> Reply.json(wispo(c.int(0))) },
        get("v1/detours") { c -> Reply.json(json(detours(c.query["landId"]?.toInt()).map { detourJson(it, c.base) })) },
        get("v1/crosscountry\\.geojson") { crossCountry() },
        get("v1/availability\\.json") { Reply.json(data.read("availability.json")) },
        get("v1/config\\.json") { Reply.json(data.read("config.json")) },
        get("files/([\\w./-]+)") { c -> staticFile(c.groups[0]) },
    )

    // --- routes ---------------------------------------------------------------------------------

    private fun stage(c: Call): RouteData {
        val route = data.land(c.int(0)).route(c.int(1))
        return route.stages.firstOrNull { it.stageId == c.int(2) } ?: notFound("stage ${c.int(2)} of route ${route.routeId}")
    }

    private fun routeJson(r: RouteData): JsonObject {
        val stages = if (r.stageId == null) r.stages else emptyList()
        return obj(
            "routeId" to r.routeId,
            "stageId" to r.stageId,
            "category" to (r.json.str("category") ?: r.land.routes.first { it.routeId == r.routeId }.json.str("category")),
            "title" to r.json.localized("title"),
            "start" to (r.json.str("start") ?: stages.first().json.str("start")),
            "vias" to (if (stages.size > 1) stages.dropLast(1).map { it.json.str("end") } else emptyList()),
            "end" to (r.json.str("end") ?: stages.lastOrNull()?.json?.str("end")),
            "length" to (r.length / 1000).roundToInt(),
            "stages" to if (stages.size > 1) stages.map(::routeJson) else null,
            "landId" to r.land.id,
            "minE" to r.points.minOf { it.e }.toInt(),
            "maxE" to r.points.maxOf { it.e }.toInt(),
            "minN" to r.points.minOf { it.n }.toInt(),
            "maxN" to r.points.maxOf { it.n }.toInt(),
            "oneWay" to (r.json.get("oneWay")?.asBoolean ?: false),
        )
    }

    private fun line(r: RouteData) = listOf(r.points.map { listOf(it.e.roundToInt(), it.n.roundToInt()) })

    private fun photos(r: JsonObject, base: String) = r.list("photos").map { p ->
        val url = base + "files/" + p.str("file")
        obj(
            "id" to p.get("id").asInt, "url" to url, "thumbnailUrl" to url, "author" to p.localized("author"),
            "coordinates" to p.num("east")?.let { lv95(it, p.num("north")!!) },
        )
    }

    private fun detailJson(r: RouteData, base: String): JsonObject {
        val up = Geo.ascent(r.points)
        val down = Geo.descent(r.points)
        val length = r.length
        val walking = r.land.type in walkingTypes
        val parent = r.land.route(r.routeId).json
        return obj(
            "activityType" to r.land.type.lowercase(),
            "routeId" to r.routeId,
            "stageId" to r.stageId,
            "abstractText" to (r.json.localized("abstractText") ?: parent.localized("abstractText")),
            "description" to (r.json.localized("description") ?: parent.localized("description")),
            "url" to (r.json.str("url") ?: parent.str("url")),
            "photoGallery" to photos(if (r.json.has("photos")) r.json else parent, base),
            "heightDifference" to up.roundToInt(),
            "heightDifferenceBack" to down.roundToInt(),
            "categoryGrade" to parent.str("grade"),
            "categoryGradeText" to parent.localized("gradeText"),
            "oneWay" to (parent.get("oneWay")?.asBoolean ?: false),
            // the app reads lengths in whole kilometres and times in minutes
            "lengthAsphalt" to parent.num("asphaltShare")?.let { (length * it / 1000).roundToInt() },
            "lengthUnsurfaced" to parent.num("asphaltShare")?.let { (length * (1 - it) / 1000).roundToInt() },
            "hikingTime" to if (walking) round1(Geo.hikingTime(length, up, down) * 60) else null,
            "hikingTimeBack" to if (walking) round1(Geo.hikingTime(length, down, up) * 60) else null,
        )
    }

    private fun round1(v: Double) = (v * 10).roundToInt() / 10.0

    private fun slowUpJson(r: RouteData, base: String) = obj(
        "routeId" to r.routeId,
        "title" to r.json.localized("title"),
        "abstractText" to r.json.localized("abstractText"),
        "url" to r.json.localized("url"),
        "photoUrl" to r.json.list("photos").firstOrNull()?.let { base + "files/" + it.str("file") },
        "photoGallery" to photos(r.json, base),
    )

    // --- details --------------------------------------------------------------------------------

    private fun categoryId(p: JsonObject) = poiCategoryIds[p.str("category")] ?: notFound("category ${p.str("category")}")

    private fun subcategoryIds(p: JsonObject) =
        p.getAsJsonArray("subcategories")?.map { poiSubcategoryIds.getValue(it.asString) } ?: emptyList()

    private fun poiPosition(p: JsonObject) = lv95(p.num("east")!!, p.num("north")!!, p.num("elevation"))

    fun detailUrl(p: JsonObject, base: String) = base + "v1/poi/${p.get("id").asInt}/detail.json"

    private fun poiDetail(p: JsonObject, base: String): JsonObject {
        val common = arrayOf(
            "id" to p.get("id").asInt, "categoryId" to categoryId(p), "coordinates" to poiPosition(p),
            "street" to p.str("street"), "town" to p.str("town"), "postalCode" to p.str("postalCode"),
            "phone" to p.str("phone"), "email" to p.str("email"), "url" to p.localized("url"),
        )
        return when (p.str("category")) {
            "UEBERNACHTEN" -> obj(
                *common, "subcategoryIds" to subcategoryIds(p), "name" to p.text("title"),
                "photoUrl" to p.str("photo")?.let { base + "files/" + it },
                "bookingUrl" to p.str("bookingUrl"), "beds" to p.get("beds")?.asInt,
                "campingPlaces" to p.get("campingPlaces")?.asInt, "priceWeek" to (p.get("priceWeek")?.asBoolean ?: false),
                "price" to p.str("price"), "qLabel" to p.str("qLabel"), "stars" to p.str("stars"),
                "accomodationGroups" to (p.getAsJsonArray("groups") ?: JsonArray()),
            )
            "ALPEN_TAXI" -> obj(
                *common, "subcategoryId" to subcategoryIds(p).firstOrNull(), "title" to p.localized("title"),
                "configBicycle" to (p.get("bicycles")?.asBoolean ?: false),
            )
            else -> obj(
                *common, "subcategoryId" to subcategoryIds(p).firstOrNull(), "name" to p.text("title"),
                "title" to p.localized("title"), "photoGallery" to photos(p, base),
                "addressUrl" to p.str("addressUrl"), "abstractText" to p.localized("abstractText"),
                "description" to p.localized("description"), "highlights" to p.localized("highlights"),
                "organization" to p.str("organization"),
            )
        }
    }

    private fun area(kind: String, id: Int): JsonObject {
        val area = data.read("regulation-areas.json").asJsonObject.list(kind).firstOrNull { it.get("id").asInt == id }
            ?: notFound("$kind area $id")
        return area.deepCopy().apply { remove("id"); remove("polygon") }
    }

    private fun park(id: Int, base: String): JsonObject {
        val park = data.read("parks.json").asJsonArray.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
            ?: notFound("park $id")
        return obj(
            "id" to id, "category" to park.str("category"), "subCategory" to park.str("subCategory"),
            "photoUrl" to base + "files/" + park.str("photo"), "parkStatus" to park.str("parkStatus"),
            "title" to park.localized("title"), "abstractText" to park.localized("abstractText"), "url" to park.localized("url"),
        )
    }

    // --- search ---------------------------------------------------------------------------------

    /** 0 when [text] does not occur in [name]; higher the earlier it occurs, highest for the whole name. */
    private fun score(name: String, text: String): Int {
        val i = name.lowercase().indexOf(text.lowercase())
        return when {
            text.isBlank() || i < 0 -> 0
            name.equals(text, ignoreCase = true) -> 100
            i == 0 -> 80
            else -> 50 - i.coerceAtMost(40)
        }
    }

    private fun search(text: String, includePois: Boolean, base: String): JsonObject {
        val places = data.read("places.json").asJsonArray.map { it.asJsonObject }
            .map { it to score(it.str("name")!!, text) }.filter { it.second > 0 }.sortedByDescending { it.second }
        val placeResults = places.mapIndexed { rank, (p, weight) ->
            val e = p.num("east")!!
            val n = p.num("north")!!
            val (lat, lon) = Geo.toWgs84(e, n)
            obj(
                "id" to p.get("id").asLong, "weight" to weight,
                "attrs" to obj(
                    "origin" to p.str("origin"), "lat" to lat, "lon" to lon, "x" to n, "y" to e,
                    "zoomlevel" to (p.num("zoomlevel") ?: 10.0), "geom_st_box2d" to "BOX($e $n,$e $n)",
                    "rank" to rank + 1, "num" to 1, "detail" to p.str("name")!!.lowercase(), "label" to "<b>${p.str("name")}</b>",
                ),
            )
        }
        val pois = if (!includePois) emptyList() else data.pois
            .map { it to maxOf(score(it.text("title")!!, text), score(it.str("town") ?: "", text) / 2) }
            .filter { it.second > 0 }.sortedByDescending { it.second }.map { it.first }
        fun result(p: JsonObject) = obj(
            "poiId" to p.get("id").asLong, "title" to p.text("title"), "subtitle" to p.str("town"),
            "position" to poiPosition(p), "zoomLevel" to 16, "categoryId" to categoryId(p),
            "subCategoryIds" to subcategoryIds(p), "extendedRouteType" to p.get("extendedRouteType")?.asLong,
            "detailUrl" to detailUrl(p, base),
        )
        return obj(
            "accomodation" to pois.filter { it.str("category") == "UEBERNACHTEN" }.map(::result),
            "services" to pois.filter { it.str("category") !in setOf("UEBERNACHTEN", "PUBLIC_TRANSPORT") }.map(::result),
            "publicTransport" to pois.filter { it.str("category") == "PUBLIC_TRANSPORT" }.map(::result),
            "places" to obj("isFuzzy" to false, "results" to placeResults),
        )
    }

    // --- good to know, winter sport status, detours -------------------------------------------------

    private fun goodToKnow(routeId: Int, activityType: Int?, segment: Int?, base: String): JsonObject {
        val land = activityType?.let { data.land(it) } ?: data.lands.first { l -> l.routes.any { it.routeId == routeId } }
        val route = land.route(routeId)
        val part = segment?.let { s -> route.stages.firstOrNull { it.stageId == s } } ?: route
        val groups = mutableListOf<JsonObject>()
        // Public transport within 1.5 km of the start or the end of the route (or stage).
        val ends = listOf(part.points.first(), part.points.last())
        val arrivals = data.pois.filter { it.str("category") == "PUBLIC_TRANSPORT" }
            .filter { p -> ends.any { Geo.distance(listOf(it), p.num("east")!!, p.num("north")!!) <= 1500.0 } }
            .map { p ->
                obj(
                    "gtkType" to "ARRIVAL", "id" to p.get("id").asInt, "title" to p.text("title"),
                    "stationId" to p.get("stationId").asLong, "stationName" to p.text("title"),
                    "poi" to obj(
                        "poiId" to p.get("id").asInt, "categoryId" to categoryId(p),
                        "subCategoryId" to subcategoryIds(p).firstOrNull(), "position" to poiPosition(p), "title" to p.text("title"),
                    ),
                )
            }
        if (arrivals.isNotEmpty()) groups += obj("subCategory" to "PUBLIC_TRANSPORT", "goodToKnows" to arrivals)
        // Detours of this mobility type that touch the route (within 200 m).
        val detours = detours(land.id).filter { d ->
            d.getAsJsonArray("closedWayLine").any { c -> Geo.distance(part.points, c.asJsonArray[0].asDouble, c.asJsonArray[1].asDouble) <= 200.0 }
        }.map { detourJson(it, base).apply { addProperty("gtkType", "DETOUR") } }
        if (detours.isNotEmpty()) groups += obj("subCategory" to "SAFETY", "goodToKnows" to detours)
        // The route's own notes, grouped by their sub-category.
        route.json.list("goodToKnow").groupBy { it.str("subCategory")!! }.forEach { (sub, notes) ->
            groups += obj("subCategory" to sub, "goodToKnows" to notes.map { n ->
                obj(
                    "gtkType" to "DIRECTION", "id" to n.get("id").asInt, "title" to n.text("title"), "text" to n.text("text"),
                    "urlLink" to n.str("urlLink"), "urlText" to n.str("urlText"), "handicapInfo" to n.str("handicapInfo"),
                    "handicapQuality" to n.str("handicapQuality"),
                )
            })
        }
        return obj("cyraRoGroups" to groups)
    }

    private fun wispo(routeId: Int): JsonObject {
        val entry = data.read("wispo.json").asJsonArray.map { it.asJsonObject }.firstOrNull { it.get("routeId").asInt == routeId }
            ?: return obj("status" to "NOINFO")
        return obj("status" to entry.str("status"), "lastUpdated" to entry.get("lastUpdated")?.asLong, "url" to entry.str("url"))
    }

    private fun detours(landId: Int?) = data.read("detours.json").asJsonArray.map { it.asJsonObject }
        .filter { d -> landId == null || d.getAsJsonArray("landIds").any { it.asInt == landId } }

    /** A detour as the app reads it (coordinates LV95: x east, y north). */
    private fun detourJson(d: JsonObject, base: String): JsonObject {
        fun coords(name: String) = d.getAsJsonArray(name).map { c -> obj("x" to c.asJsonArray[0].asDouble, "y" to c.asJsonArray[1].asDouble) }
        val detourLine = coords("detourLine")
        return obj(
            "id" to d.get("id").asInt, "title" to d.text("title"),
            "startCoordinates" to detourLine.first(), "endCoordinates" to detourLine.last(),
            "intermediateCoordinates" to detourLine[detourLine.size / 2],
            "symbolStartEnd" to d.str("symbolStartEnd"), "symbolIntermediate" to d.str("symbolIntermediate"),
            "closedWayLine" to coords("closedWayLine"), "detourLine" to detourLine,
            "duration" to d.str("duration"), "reason" to d.str("reason"), "summary" to d.str("summary"),
            "pdfUrl" to base + "files/" + d.str("pdf"), "pdfText" to d.str("pdfText"),
            "contentProvider" to d.str("contentProvider"), "additionalInfoUrl" to d.str("additionalInfoUrl"),
            "type" to d.str("type"), "stateValidate" to d.str("stateValidate"), "landIds" to d.get("landIds"),
        )
    }

    /** The cross-country routes as GeoJSON (WGS84), dated by their data file. */
    private fun crossCountry(): Reply {
        val land = data.lands.firstOrNull { it.type == "LANGLAUFEN" } ?: notFound("cross-country routes")
        val features = land.routes.map { r ->
            obj(
                "type" to "Feature",
                "properties" to obj("routeId" to r.routeId, "title" to r.json.text("title"), "length" to r.length.roundToInt()),
                "geometry" to obj("type" to "LineString", "coordinates" to r.points.map { p ->
                    Geo.toWgs84(p.e, p.n).let { (lat, lon) -> listOf(lon, lat, p.h) }
                }),
            )
        }
        val modified = data.file("routes/langlaufen.json").lastModified()
        val reply = Reply.json(obj("type" to "FeatureCollection", "features" to features))
        return Reply(200, "application/geo+json", reply.bytes, mapOf("Last-Modified" to httpDate(modified)))
    }

    private fun staticFile(path: String): Reply {
        if (".." in path) notFound(path)
        val type = when (File(path).extension) {
            "pdf" -> "application/pdf"
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "html" -> "text/html; charset=utf-8"
            else -> "application/octet-stream"
        }
        return Reply.file(data.file("files/$path"), type)
    }

    companion object {
        fun httpDate(millis: Long): String = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date(millis))
    }
}
