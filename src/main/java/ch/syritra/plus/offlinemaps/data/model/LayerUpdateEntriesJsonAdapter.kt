/*
 * Converts LayerUpdateEntries to and from a JSON object with lastUpdate and boundingBox keys. Both
 * keys are required. fromJson collects them in any order, skips other keys, and throws if either
 * one is null or absent. The bounding box is read and written by the LayerUpdateEntryBoundingBox
 * adapter that the Moshi instance supplies.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LayerUpdateEntriesJsonAdapter(moshi: Moshi) :
    JsonAdapter<LayerUpdateEntries>() {

    /**
     * Index 0 is lastUpdate and index 1 is boundingBox, which matches the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "lastUpdate",
        "boundingBox",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "lastUpdate",
    )

    private val boundingBoxAdapter: JsonAdapter<LayerUpdateEntryBoundingBox> =
        moshi.adapter<LayerUpdateEntryBoundingBox>(
            LayerUpdateEntryBoundingBox::class.java,
            emptySet(),
            "boundingBox",
        )

    override fun fromJson(reader: JsonReader): LayerUpdateEntries {
        var lastUpdate: String? = null
        var boundingBox: LayerUpdateEntryBoundingBox? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here at once and names the key, rather than waiting for
                    // the missing-property check after the loop.
                    lastUpdate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastUpdate",
                        "lastUpdate",
                        reader,
                    )
                }

                1 -> {
                    boundingBox = boundingBoxAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "boundingBox",
                        "boundingBox",
                        reader,
                    )
                }

                -1 -> {
                    // skipName must come before skipValue, because the reader is still positioned
                    // on the unmatched name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs only after endObject; a key never seen, such as an object with only
        // lastUpdate, throws a missing-property error for boundingBox.
        return LayerUpdateEntries(
            lastUpdate = lastUpdate
                ?: throw Util.missingProperty("lastUpdate", "lastUpdate", reader),
            boundingBox = boundingBox
                ?: throw Util.missingProperty("boundingBox", "boundingBox", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LayerUpdateEntries?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("lastUpdate")
        stringAdapter.toJson(writer, value_.lastUpdate)
        writer.name("boundingBox")
        boundingBoxAdapter.toJson(writer, value_.boundingBox)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LayerUpdateEntries)"
    }
}
