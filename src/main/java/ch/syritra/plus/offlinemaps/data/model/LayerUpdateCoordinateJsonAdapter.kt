/*
 * Converts LayerUpdateCoordinate to and from a JSON object keyed east, north and elevation.
 * fromJson accepts the keys in any order, and a repeated key keeps its last value. It builds the
 * coordinate only after endObject. toJson always writes the three keys in that fixed order.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LayerUpdateCoordinateJsonAdapter(moshi: Moshi) :
    JsonAdapter<LayerUpdateCoordinate>() {

    /**
     * The position of each name is the index selectName returns, so the when branches depend on
     * this order: 0 is east, 1 is north, 2 is elevation.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "east",
        "north",
        "elevation",
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(
        Double::class.java,
        emptySet(),
        "east",
    )

    /**
     * javaObjectType asks for the boxed Double, whose adapter accepts JSON null; the field above
     * uses the primitive type for the two required values.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(
        Double::class.javaObjectType,
        emptySet(),
        "elevation",
    )

    override fun fromJson(reader: JsonReader): LayerUpdateCoordinate {
        var east: Double? = null
        var north: Double? = null
        var elevation: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    east = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "east",
                        "east",
                        reader,
                    )
                }
                1 -> {
                    north = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "north",
                        "north",
                        reader,
                    )
                }
                2 -> {
                    // An explicit null leaves elevation null, just like an absent key; toCoord
                    // later turns that into 0.0.
                    elevation = nullableDoubleAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload don't make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // east and north fail here if they were never seen; for example {"east":1.0} throws a
        // missing-property error for north.
        return LayerUpdateCoordinate(
            east = east ?: throw Util.missingProperty("east", "east", reader),
            north = north ?: throw Util.missingProperty("north", "north", reader),
            elevation = elevation,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: LayerUpdateCoordinate?,
    ): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("east")
        doubleAdapter.toJson(writer, value_.east)
        writer.name("north")
        doubleAdapter.toJson(writer, value_.north)
        writer.name("elevation")
        nullableDoubleAdapter.toJson(writer, value_.elevation)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LayerUpdateCoordinate)"
    }
}
