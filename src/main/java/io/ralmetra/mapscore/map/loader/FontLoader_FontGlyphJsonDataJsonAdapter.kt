/*
 * Converts between a JSON object and FontLoader.FontGlyphJsonData using Moshi. fromJson reads the
 * object's keys in any order, finds each key's position in the options table and decodes its value
 * into a nullable local with the shared Int or String adapter. Once the object closes, it builds
 * the data object and requires all eleven fields. toJson writes the same eleven keys back in a
 * fixed order. The adapters are looked up once, when the class is constructed, and reused on every
 * call.
 */
package io.ralmetra.mapscore.map.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FontLoader_FontGlyphJsonDataJsonAdapter(moshi: Moshi) : JsonAdapter<FontLoader.FontGlyphJsonData>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the numbered
     * branches 0 to 10 in fromJson. Reordering a name without renumbering its branch would put the
     * value into the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "index", "char", "width", "height", "xoffset", "yoffset",
            "xadvance", "chnl", "x", "y")

    /**
     * This one Int adapter decodes and encodes all ten integer fields, not just "id".
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "char")

    override fun fromJson(reader: JsonReader): FontLoader.FontGlyphJsonData {
        // Each local starts as null, so after the loop a null means the key never appeared. An
        // explicit JSON null is rejected at once by unexpectedNull, which keeps the two failures
        // distinct.
        var id: Int? = null
        var index: Int? = null
        var char: String? = null
        var width: Int? = null
        var height: Int? = null
        var xoffset: Int? = null
        var yoffset: Int? = null
        var xadvance: Int? = null
        var chnl: Int? = null
        var x: Int? = null
        var y: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(this.options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)
                2 -> char = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("char", "char", reader)
                3 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                4 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                5 -> xoffset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xoffset", "xoffset",
                        reader)
                6 -> yoffset = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yoffset", "yoffset",
                        reader)
                7 -> xadvance = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xadvance", "xadvance",
                        reader)
                8 -> chnl = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chnl", "chnl", reader)
                9 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                10 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested array or object, so
                    // extra keys in the input are ignored instead of failing the parse.
                    reader.skipValue()
                }
            }
        }
        // This closes the object opened by beginObject. The reader then stands after it, ready for
        // the caller's next value.
        reader.endObject()
        // The required fields are checked in constructor order, so the first missing one is the
        // one reported. For example, an object lacking both "chnl" and "y" throws for "chnl".
        return FontLoader.FontGlyphJsonData(
                id
                        ?: throw Util.missingProperty("id", "id", reader),
                index
                        ?: throw Util.missingProperty("index", "index", reader),
                char
                        ?: throw Util.missingProperty("char", "char", reader),
                width
                        ?: throw Util.missingProperty("width", "width", reader),
                height
                        ?: throw Util.missingProperty("height", "height", reader),
                xoffset
                        ?: throw Util.missingProperty("xoffset", "xoffset", reader),
                yoffset
                        ?: throw Util.missingProperty("yoffset", "yoffset", reader),
                xadvance
                        ?: throw Util.missingProperty("xadvance", "xadvance", reader),
                chnl
                        ?: throw Util.missingProperty("chnl", "chnl", reader),
                x
                        ?: throw Util.missingProperty("x", "x", reader),
                y
                        ?: throw Util.missingProperty("y", "y", reader)
        )
    }

    /**
     * Output always contains all eleven keys in this fixed order, whatever order they were read
     * in. A null value throws, because this adapter has no way to write null.
     */
    override fun toJson(writer: JsonWriter, value: FontLoader.FontGlyphJsonData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.name("char")
        stringAdapter.toJson(writer, value.char)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.name("xoffset")
        intAdapter.toJson(writer, value.xoffset)
        writer.name("yoffset")
        intAdapter.toJson(writer, value.yoffset)
        writer.name("xadvance")
        intAdapter.toJson(writer, value.xadvance)
        writer.name("chnl")
        intAdapter.toJson(writer, value.chnl)
        writer.name("x")
        intAdapter.toJson(writer, value.x)
        writer.name("y")
        intAdapter.toJson(writer, value.y)
        writer.endObject()
    }

    /**
     * The label names the target type, and 50 is only a starting capacity for the builder.
     */
    override fun toString(): String {
        return StringBuilder(50).append("GeneratedJsonAdapter(").append("FontLoader.FontGlyphJsonData").append(')').toString()
    }
}
