/*
 * Converts LayerUpdate to and from a JSON object holding a layer id, a Long outdated value and a
 * list of entries. fromJson reads the three keys in any order. It passes the list to an adapter
 * for List<LayerUpdateEntries>, which parses each element with the entries adapter, and then
 * checks that all three keys were present. toJson writes layerId, outdated and entries in that
 * order.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LayerUpdateJsonAdapter(moshi: Moshi) :
    JsonAdapter<LayerUpdate>() {

    /**
     * Indices 0, 1 and 2 map to layerId, outdated and entries in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "layerId",
        "outdated",
        "entries",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "layerId",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "outdated",
    )

    /**
     * Types.newParameterizedType describes List<LayerUpdateEntries> at runtime; a plain List class
     * would lose the element type, and Moshi could not pick the entries adapter.
     */
    private val entriesAdapter: JsonAdapter<List<LayerUpdateEntries>> =
        moshi.adapter<List<LayerUpdateEntries>>(
            Types.newParameterizedType(List::class.java, LayerUpdateEntries::class.java),
            emptySet(),
            "entries",
        )

    override fun fromJson(reader: JsonReader): LayerUpdate {
        var layerId: String? = null
        var outdated: Long? = null
        var entries: List<LayerUpdateEntries>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    layerId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "layerId",
                            "layerId",
                            reader,
                        )
                }

                1 -> {
                    outdated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "outdated",
                        "outdated",
                        reader,
                    )
                }

                2 -> {
                    // An empty array is accepted and gives an empty list; only null or a missing
                    // key fails.
                    entries = entriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "entries",
                        "entries",
                        reader,
                    )
                }

                -1 -> {
                    // Extra top-level keys are dropped without error, and they are also absent
                    // from any later toJson output.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three keys are required; for example {"layerId":"a","entries":[]} fails here because
        // outdated was never read.
        return LayerUpdate(
            layerId = layerId ?: throw Util.missingProperty("layerId", "layerId", reader),
            outdated = outdated ?: throw Util.missingProperty("outdated", "outdated", reader),
            entries = entries ?: throw Util.missingProperty("entries", "entries", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LayerUpdate?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("layerId")
        stringAdapter.toJson(writer, value_.layerId)
        writer.name("outdated")
        longAdapter.toJson(writer, value_.outdated)
        writer.name("entries")
        entriesAdapter.toJson(writer, value_.entries)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LayerUpdate)"
    }
}
