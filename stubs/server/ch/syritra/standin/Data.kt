// Part of the backend stand-in (see StandInServer): the data files it ships, read once, and the
// JSON helpers its handlers share.
package ch.syritra.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File

internal fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), json(v)) } }
    is Iterable<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
    else -> throw IllegalArgumentException("no JSON for $value")
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, json(v)) } }

internal fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
internal fun JsonObject.num(name: String): Double? = get(name)?.takeUnless { it.isJsonNull }?.asDouble
internal fun JsonObject.objOrNull(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.list(name: String): List<JsonObject> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()

/** A localized text as the app reads it: a string in the data file stands for every language. */
internal fun JsonObject.localized(name: String): JsonElement? = get(name)?.let {
    if (it.isJsonPrimitive) obj("de" to it.asString, "en" to it.asString, "fr" to it.asString, "it" to it.asString) else it
}

/** The German text of a localized value, for search and for plain-text fields. */
internal fun JsonObject.text(name: String): String? = get(name)?.let {
    when {
        it.isJsonPrimitive -> it.asString
        it.isJsonObject -> it.asJsonObject.str("de") ?: it.asJsonObject.str("en")
        else -> null
    }
}

internal fun lv95(e: Double, n: Double, h: Double? = null) = obj("east" to e, "north" to n, "elevation" to h)

/** One route (or one stage) of a mobility type, with the line it follows. */
internal class RouteData(
    val land: Land, val json: JsonObject, val stages: List<RouteData>, linePoints: List<Geo.Point>?, parentId: Int? = null,
) {
    val routeId: Int = parentId ?: json.get("routeId").asInt
    val stageId: Int? = json.get("stageId")?.asInt
    val points: List<Geo.Point> = linePoints ?: stages.flatMap { it.points }
    val length get() = Geo.length(points)
}

internal class Land(val type: String, val id: Int, val color: String, val routes: List<RouteData>) {
    fun route(routeId: Int) = routes.firstOrNull { it.routeId == routeId } ?: notFound("route $routeId of $type")
}

internal class Data(val dir: File) {

    fun read(name: String): JsonElement = File(dir, name).let { f ->
        if (!f.isFile) notFound(name)
        f.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }
    }

    fun file(name: String) = File(dir, name)

    /** Mobility type name to the id the app's API paths use (land-ids.json). */
    val lands: List<Land> by lazy {
        read("land-ids.json").asJsonObject.entrySet().map { (type, id) ->
            val file = "routes/${type.lowercase()}.json"
            val routes = if (file(file).isFile) read(file).asJsonObject else obj("color" to "#808080")
            val land = Land(type, id.asInt, routes.str("color")!!, mutableListOf())
            if (routes.has("routes")) {
                (land.routes as MutableList).addAll(routes.list("routes").map { r ->
                    val stages = r.list("stages").map { s ->
                        RouteData(land, s, emptyList(), s.getAsJsonArray("points").map { p ->
                            val a = p.asJsonArray
                            Geo.Point(a[0].asDouble, a[1].asDouble, if (a.size() > 2) a[2].asDouble else 0.0)
                        }, r.get("routeId").asInt)
                    }
                    RouteData(land, r, stages, null)
                })
            }
            land
        }
    }

    fun land(id: Int) = lands.firstOrNull { it.id == id } ?: notFound("mobility type $id")

    val pois: List<JsonObject> by lazy { read("pois.json").asJsonArray.map { it.asJsonObject } }

    fun poi(id: Int) = pois.firstOrNull { it.get("id").asInt == id } ?: notFound("poi $id")
}
