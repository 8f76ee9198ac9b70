// Part of the backend stand-in (see StandInServer): vector tiles (Mapbox Vector Tile 2.1, web
// mercator z/x/y) made from the server's data: the routes of each mobility type as lines, POIs,
// route photos and route starts (with the route id) as points, the park and the regulation areas as
// polygons. Each tile holds one layer named like the URL's layer.
package ch.syritra.standin

import com.google.gson.JsonArray
import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

internal class VectorTiles(private val data: Data) {

    private class Feature(val id: Long, val type: Int, val points: List<Pair<Double, Double>>, val tags: Map<String, Any>)

    private val extent = 4096

    /** The mobility layers by name: type names in lower case, wanderwegnetz for all hiking routes. */
    private fun routeLayer(name: String) = data.lands.filter {
        it.type.lowercase() == name || (name == "wanderwegnetz" && it.type == "WANDERLAND")
    }.takeIf { it.isNotEmpty() }

    private fun polygon(a: JsonArray) = a.map { it.asJsonArray[0].asDouble to it.asJsonArray[1].asDouble }

    /** The features of [layer] (LV95 coordinates), or null if there is no such layer. */
    private fun features(layer: String): List<Feature>? = when (layer) {
        "poi" -> data.pois.map { p ->
            Feature(p.get("id").asLong, 1, listOf(p.num("east")!! to p.num("north")!!), mapOf("id" to p.get("id").asLong, "category" to p.str("category")!!))
        }
        "photo" -> data.lands.flatMap { it.routes }.flatMap { r -> r.json.list("photos").filter { it.has("east") }.map { r to it } }.map { (r, p) ->
            Feature(p.get("id").asLong, 1, listOf(p.num("east")!! to p.num("north")!!), mapOf("routeId" to r.routeId.toLong(), "photoId" to p.get("id").asLong))
        }
        "routeicon" -> data.lands.flatMap { it.routes }.map { r ->
            Feature(r.routeId.toLong(), 1, listOf(r.points.first().e to r.points.first().n), mapOf("routeId" to r.routeId.toLong(), "landId" to r.land.id.toLong()))
        }
        "lormeto" -> data.read("parks.json").asJsonArray.map { it.asJsonObject }.map { p ->
            Feature(p.get("id").asLong, 3, polygon(p.getAsJsonArray("polygon")), mapOf("id" to p.get("id").asLong))
        }
        "herdenschutz", "wildschutz", "wildruhe" -> {
            val kind = if (layer == "herdenschutz") "herdProtection" else "wildlife"
            data.read("regulation-areas.json").asJsonObject.list(kind).map { a ->
                Feature(a.get("id").asLong, 3, polygon(a.getAsJsonArray("polygon")), mapOf("id" to a.get("id").asLong))
            }
        }
        else -> routeLayer(layer)?.flatMap { it.routes }?.flatMap { r ->
            r.stages.ifEmpty { listOf(r) }.map { s ->
                Feature(r.routeId * 100L + (s.stageId ?: 0), 2, s.points.map { it.e to it.n },
                    mapOf("routeId" to r.routeId.toLong(), "stageId" to (s.stageId ?: 0).toLong(), "landId" to r.land.id.toLong()))
            }
        }
    }

    fun has(layer: String) = features(layer) != null

    /** The tile z/x/y of [layer] as MVT bytes, or null if there is no such layer. */
    fun tile(layer: String, z: Int, x: Int, y: Int): ByteArray? {
        val all = features(layer) ?: return null
        val n = 2.0.pow(z)
        // Tile coordinates (0..extent within the tile) of an LV95 point.
        fun local(e: Double, north: Double): Pair<Int, Int> {
            val (lat, lon) = Geo.toWgs84(e, north)
            val mx = (lon + 180.0) / 360.0 * n
            val my = (1.0 - ln(tan(PI / 4 + Math.toRadians(lat) / 2)) / PI) / 2.0 * n
            return ((mx - x) * extent).roundToInt() to ((my - y) * extent).roundToInt()
        }
        val inTile = all.map { f -> f to f.points.map { local(it.first, it.second) } }.filter { (_, pts) ->
            val buffer = extent / 8
            pts.minOf { it.first } <= extent + buffer && pts.maxOf { it.first } >= -buffer &&
                pts.minOf { it.second } <= extent + buffer && pts.maxOf { it.second } >= -buffer
        }
        val keys = inTile.flatMap { it.first.tags.keys }.distinct()
        val values = inTile.flatMap { it.first.tags.values }.distinct()
        val layerBytes = Proto().apply {
            int(15, 2)
            string(1, layer)
            inTile.forEach { (f, pts) ->
                bytes(2, Proto().apply {
                    int(1, f.id)
                    packed(2, f.tags.flatMap { (k, v) -> listOf(keys.indexOf(k), values.indexOf(v)) })
                    int(3, f.type.toLong())
                    packed(4, geometry(f.type, pts))
                }.toByteArray())
            }
            keys.forEach { string(3, it) }
            values.forEach { v -> bytes(4, Proto().apply { if (v is Long) int(4, v) else string(1, v.toString()) }.toByteArray()) }
            int(5, extent.toLong())
        }
        return Proto().apply { bytes(3, layerBytes.toByteArray()) }.toByteArray()
    }

    private fun zigzag(v: Int) = (v shl 1) xor (v shr 31)

    private fun geometry(type: Int, pts: List<Pair<Int, Int>>): List<Int> {
        val ring = if (type == 3 && pts.size > 1 && pts.first() == pts.last()) pts.dropLast(1) else pts
        val out = mutableListOf<Int>()
        var cx = 0
        var cy = 0
        ring.forEachIndexed { i, (px, py) ->
            if (i == 0) out += 1 or (1 shl 3)
            if (i == 1) out += 2 or ((ring.size - 1) shl 3)
            out += zigzag(px - cx)
            out += zigzag(py - cy)
            cx = px
            cy = py
        }
        if (type == 3) out += 7 or (1 shl 3)
        return out
    }

    /** Just enough of the protobuf wire format for MVT. */
    private class Proto : ByteArrayOutputStream() {
        private fun varint(value: Long) {
            var v = value
            while (v and 0x7FL.inv() != 0L) {
                write(((v and 0x7F) or 0x80).toInt())
                v = v ushr 7
            }
            write(v.toInt())
        }

        fun int(field: Int, value: Long) {
            varint((field shl 3).toLong())
            varint(value)
        }

        fun bytes(field: Int, value: ByteArray) {
            varint(((field shl 3) or 2).toLong())
            varint(value.size.toLong())
            write(value)
        }

        fun string(field: Int, value: String) = bytes(field, value.toByteArray(Charsets.UTF_8))

        fun packed(field: Int, values: List<Int>) =
            bytes(field, Proto().apply { values.forEach { varint(it.toLong() and 0xFFFFFFFFL) } }.toByteArray())
    }

}
