/*
 * Reads and writes Lv95Coordinate as a JSON object with the keys x, y and alt. fromJson matches
 * each name against options, fills local variables, skips unknown keys and then builds the
 * coordinate. toJson writes the three keys in a fixed order.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Lv95CoordinateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Lv95Coordinate>() {
    /**
     * The index order here must match the branches in fromJson: 0 is x, 1 is y and 2 is alt.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "alt")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "x")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "elevation")

    override fun fromJson(reader: JsonReader): Lv95Coordinate {
        var x: Float? = null
        var y: Float? = null
        var elevation: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for x or y fails right away, while a missing x or y fails
                // only after the whole object has been read.
                0 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                // alt may be null or absent, and both cases leave elevation null.
                2 -> elevation = nullableFloatAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Lv95Coordinate(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            elevation = elevation,
        )
    }

    override fun toJson(writer: JsonWriter, value: Lv95Coordinate?) {
        // Null input is rejected, so callers that need nullable values must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        floatAdapter.toJson(writer, value.x)
        writer.name("y")
        floatAdapter.toJson(writer, value.y)
        writer.name("alt")
        nullableFloatAdapter.toJson(writer, value.elevation)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("Lv95Coordinate").append(')')
    }
}
