// Part of the backend stand-in (see StandInServer): offline maps and tiles. The resources of an
// offline area (one URL a layer and tile, with the layer's date, and their total size), the layers'
// last updates, and the tiles themselves: each layer of layers.json has one small tile file that the
// server hands out for every tile of that layer.
package ch.syritra.standin

import com.google.gson.JsonObject

internal class Offline(private val data: Data) {

    private fun layers(): List<JsonObject> = data.read("layers.json").asJsonArray.map { it.asJsonObject }

    private fun layer(name: String) = layers().firstOrNull { it.str("id").equals(name, ignoreCase = true) }

    fun routes() = listOf(
        post("v1/offline/box/resources") { c -> Reply.json(resources(c)) },
        post("v1/offline/route/resources") { c -> Reply.json(resources(c)) },
        get("v1/offline/layers/lastupdates") {
            Reply.json(json(layers().map { l ->
                obj(
                    "layerId" to l.str("id"), "outdated" to l.get("outdated").asLong,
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
        get("(tiles|vectortiles)/([\\w-]+)/(\\d+)/(\\d+)/(\\d+)(\\.\\w+)?") { c ->
            val l = layer(c.groups[1]) ?: notFound("layer ${c.groups[1]}")
            val file = data.file(l.str("file")!!)
            Reply.file(file, l.str("type")!!, mapOf("Last-Modified" to Content.httpDate(l.get("lastUpdated").asLong)))
        },
    )

    /** For each layer asked and each tile [x, y, z]: the tile's URL and date, and the size of them all. */
    private fun resources(c: Call): JsonObject {
        val body = c.json().asJsonObject
        val tiles = body.getAsJsonArray("tiles").map { t -> t.asJsonArray.map { it.asInt } }
        val names = body.getAsJsonArray("layers").map { it.asString }
        var size = 0L
        val resources = names.associateWith { name ->
            val l = layer(name) ?: throw HttpError(Reply.error(400, "unknown layer $name"))
            val ext = l.str("file")!!.substringAfterLast('.')
            val prefix = if (ext == "pbf") "vectortiles" else "tiles"
            size += data.file(l.str("file")!!).length() * tiles.size
            tiles.map { (x, y, z) ->
                obj("url" to "${c.base}$prefix/${l.str("id")}/$z/$x/$y.$ext", "lastUpdated" to l.get("lastUpdated").asLong)
            }
        }
        return obj("resources" to resources, "totalSizeInBytes" to size)
    }
}
