package ch.syritra.metadata.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import json.JsonErrors

class Lv95CoordJsonAdapter(moshi: Moshi) : JsonAdapter<Lv95Coord>() {

    /**
     * Indices 0, 1 and 2 match east, north and elevation in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("east", "north", "elevation")

    /**
     * Primitive float adapter, used for the required fields east and north.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(
        Float::class.javaPrimitiveType!!,
        emptySet(),
        "east")

    /**
     * Boxed Float adapter, so elevation may be read and written as JSON null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(
        Float::class.javaObjectType,
        emptySet(),
        "elevation")

    override fun fromJson(reader: JsonReader): Lv95Coord {
        var east: Float? = null
        var north: Float? = null
        var elevation: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    east = floatAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, separately from the
                    // field being absent.
                    if (east == null) {
                        throw JsonErrors.unexpectedNull("east", "east", reader)
                    }
                }
                1 -> {
                    north = floatAdapter.fromJson(reader)
                    if (north == null) {
                        throw JsonErrors.unexpectedNull("north", "north", reader)
                    }
                }
                2 -> elevation = nullableFloatAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // After the object ends, a required field that never appeared fails as missing.
        if (east == null) {
            throw JsonErrors.missingProperty("east", "east", reader)
        }
        if (north == null) {
            throw JsonErrors.missingProperty("north", "north", reader)
        }
        return Lv95Coord(
            east = east,
            north = north,
            elevation = elevation,
        )
    }

    override fun toJson(writer: JsonWriter, value: Lv95Coord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("east")
        floatAdapter.toJson(writer, value.east)
        writer.name("north")
        floatAdapter.toJson(writer, value.north)
        writer.name("elevation")
        // Elevation is always written, as null when unknown.
        nullableFloatAdapter.toJson(writer, value.elevation)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Lv95Coord").append(')')
    }
}
