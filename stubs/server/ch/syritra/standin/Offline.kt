// Part of the backend stand-in (see StandInServer): offline maps and tiles. The resources of an
// offline area (one URL a layer and tile, with the layer's date, and their total size), the layers'
// last updates, and the tiles themselves: each raster layer of layers.json has one plain placeholder
// tile that the server hands out for every tile of that layer; vector tiles come from VectorTiles.
package ch.syritra.standin

import com.google.gson.JsonObject

internal class Offline(private val data: Data) {

    private val vectorTiles = VectorTiles(data)

    private fun layers(): List<JsonObject> = data.read("layers.json").asJsonArray.map { it.asJsonObject }

    private fun layer(name: String) = layers().firstOrNull { it.str("id").equals(name, ignoreCase = true) }

    fun routes() = listOf(
        post("v1/offline/box/resources") { c -> Reply.json(resources(c)) },
        post("v1/offline/route/resources") { c -> Reply.json(resources(c)) },
        get("v1/offline/layers/lastupdates") {
            Reply.json(json(layers().map { l ->
                obj(
                    "layerId" to offlineLayerName(l.str("id")!!), "outdated" to l.get("outdated").asLong,
                    "entries" to l.list("updates").map { u ->
                        val min = u.getAsJsonArray("min")
                        val max = u.getAsJsonArray("max")
                        obj(
                            "lastUpdate" to u.get("lastUpdate").asLong,
                            "boundingBox" to obj("min" to lv95(min[0].asDouble, min[1].asDouble), "max" to lv95(max[0].asDouble, max[1].asDouble)),
                        )
                    },
                )
            }))
        },
        get("tiles/([\\w-]+)/(\\d+)/(\\d+)/(\\d+)(\\.png)?") { c ->
            val l = layer(c.groups[0])?.takeIf { it.has("file") } ?: notFound("layer ${c.groups[0]}")
            Reply.file(data.file(l.str("file")!!), "image/png", mapOf("Last-Modified" to Content.httpDate(l.get("lastUpdated").asLong)))
        },
        get("vectortiles/([\\w-]+)/(\\d+)/(\\d+)/(\\d+)(\\.pbf)?") { c ->
            val tile = vectorTiles.tile(c.groups[0], c.int(1), c.int(2), c.int(3)) ?: notFound("layer ${c.groups[0]}")
            Reply(200, "application/x-protobuf", tile)
        },
    )

    /** The app asks for its vector layers under its own names. */
    private val appLayerNames = mapOf("Poi" to "poi", "PhotoPoi" to "photo", "RouteNumbers" to "routeicon")

    /** The name under which the app stores a layer offline. */
    private fun offlineLayerName(id: String) = mapOf(
        "base" to "ch.swisstopo.pixelkarte-farbe", "hangneigung" to "ch.swisstopo.hangneigung-ueber_30",
        "lormeto" to "Swissparks", "winterwandern" to "Winterwanden",
    )[id] ?: appLayerNames.entries.firstOrNull { it.value == id }?.key ?: id.replaceFirstChar { it.uppercase() }

    /** For each layer asked and each tile [x, y, z]: the tile's URL and date, and the size of them all. */
    private fun resources(c: Call): JsonObject {
        val body = c.json().asJsonObject
        val tiles = body.getAsJsonArray("tiles").map { t -> t.asJsonArray.map { it.asInt } }
        val names = body.getAsJsonArray("layers").map { it.asString }
        var size = 0L
        val resources = names.associateWith { asked ->
            val name = appLayerNames[asked] ?: asked
            val raster = layer(name)?.takeIf { it.has("file") }
            if (raster == null && !vectorTiles.has(name)) throw HttpError(Reply.error(400, "unknown layer $name"))
            val lastUpdated = (layer(name) ?: layers().first()).get("lastUpdated").asLong
            tiles.map { (x, y, z) ->
                size += raster?.let { data.file(it.str("file")!!).length() } ?: vectorTiles.tile(name, z, x, y)!!.size.toLong()
                val url = if (raster != null) "${c.base}tiles/$name/$z/$x/$y.png" else "${c.base}vectortiles/$name/$z/$x/$y.pbf"
                obj("url" to url, "lastUpdated" to lastUpdated)
            }
        }
        return obj("resources" to resources, "totalSizeInBytes" to size)
    }
}
