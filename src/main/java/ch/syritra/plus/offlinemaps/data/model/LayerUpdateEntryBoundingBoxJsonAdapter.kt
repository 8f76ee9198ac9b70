/*
 * Converts LayerUpdateEntryBoundingBox to and from a JSON object with required min and max keys,
 * each holding a coordinate object. fromJson hands each value to the coordinate adapter and builds
 * the box once both corners are known. toJson writes min, then max.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LayerUpdateEntryBoundingBoxJsonAdapter(moshi: Moshi) :
    JsonAdapter<LayerUpdateEntryBoundingBox>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "min",
        "max",
    )

    /**
     * One adapter handles both corners because they share the same type.
     */
    private val coordinateAdapter: JsonAdapter<LayerUpdateCoordinate> =
        moshi.adapter<LayerUpdateCoordinate>(
            LayerUpdateCoordinate::class.java,
            emptySet(),
            "min",
        )

    override fun fromJson(reader: JsonReader): LayerUpdateEntryBoundingBox {
        var min: LayerUpdateCoordinate? = null
        var max: LayerUpdateCoordinate? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null corner throws right away; a corner whose own east or north is missing
                    // throws from the coordinate adapter instead.
                    min = coordinateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "min",
                        "min",
                        reader,
                    )
                }

                1 -> {
                    max = coordinateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "max",
                        "max",
                        reader,
                    )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"min":{...}} with no max key gets through the loop and fails here with a
        // missing-property error for max.
        return LayerUpdateEntryBoundingBox(
            min = min ?: throw Util.missingProperty("min", "min", reader),
            max = max ?: throw Util.missingProperty("max", "max", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: LayerUpdateEntryBoundingBox?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("min")
        coordinateAdapter.toJson(writer, value_.min)
        writer.name("max")
        coordinateAdapter.toJson(writer, value_.max)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LayerUpdateEntryBoundingBox)"
    }
}
