/*
 * Converts between a JSON object and FontLoader.FontInfoData using Moshi. fromJson matches each
 * key against the options table and decodes its value with one of four shared adapters: String,
 * Int, List<String> or List<Int>. It keeps each value in a nullable local until the object ends,
 * then constructs the data object, which needs all eleven fields present. toJson emits the same
 * keys in a fixed order with the same adapters. The adapters are resolved once, in the
 * constructor, and kept as fields.
 */
package io.ralmetra.mapscore.map.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FontLoader_FontInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<FontLoader.FontInfoData>() {
    /**
     * The positions in this list are the branch numbers in fromJson's when, so names and branches
     * must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("face", "size", "bold", "italic", "charset", "unicode",
            "stretchH", "aa", "padding", "spacing", "outline")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "face")

    /**
     * The "size" adapter is shared by every integer field: size, bold, italic, unicode, stretchH,
     * aa and outline.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "size")

    /**
     * A parameterized type is built so that Moshi knows the element type is String and not just a
     * raw List.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "charset")

    /**
     * javaObjectType gives the boxed Integer class, because a generic type argument must be a
     * reference type. The primitive int from Int::class.java cannot fill that role. Both padding
     * and spacing use this adapter.
     */
    private val intListAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "padding")

    override fun fromJson(reader: JsonReader): FontLoader.FontInfoData {
        // A null local after the loop means the key was absent, while a JSON null value fails
        // immediately inside the loop.
        var face: String? = null
        var size: Int? = null
        var bold: Int? = null
        var italic: Int? = null
        var charset: List<String>? = null
        var unicode: Int? = null
        var stretchH: Int? = null
        var aa: Int? = null
        var padding: List<Int>? = null
        var spacing: List<Int>? = null
        var outline: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> face = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("face", "face", reader)
                1 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                2 -> bold = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bold", "bold", reader)
                3 -> italic = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("italic", "italic", reader)
                // The null check covers only the list itself, so an empty array is accepted as an
                // empty charset.
                4 -> charset = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charset", "charset",
                        reader)
                5 -> unicode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unicode", "unicode",
                        reader)
                6 -> stretchH = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stretchH", "stretchH",
                        reader)
                7 -> aa = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aa", "aa", reader)
                // No length check is made, so padding and spacing accept lists of any length,
                // including empty ones.
                8 -> padding = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("padding", "padding",
                        reader)
                9 -> spacing = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spacing", "spacing",
                        reader)
                10 -> outline = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outline", "outline", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value of an unknown key is skipped, nested content included, so
                    // unexpected keys do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        // The reader must be positioned at the object's closing brace here. The loop ends only
        // when hasNext reports no more names.
        reader.endObject()
        // The required fields are checked in constructor order, and the first absent one throws
        // missingProperty. For example, JSON lacking "aa" and "outline" reports "aa".
        return FontLoader.FontInfoData(
                face
                        ?: throw Util.missingProperty("face", "face", reader),
                size
                        ?: throw Util.missingProperty("size", "size", reader),
                bold
                        ?: throw Util.missingProperty("bold", "bold", reader),
                italic
                        ?: throw Util.missingProperty("italic", "italic", reader),
                charset
                        ?: throw Util.missingProperty("charset", "charset", reader),
                unicode
                        ?: throw Util.missingProperty("unicode", "unicode", reader),
                stretchH
                        ?: throw Util.missingProperty("stretchH", "stretchH", reader),
                aa
                        ?: throw Util.missingProperty("aa", "aa", reader),
                padding
                        ?: throw Util.missingProperty("padding", "padding", reader),
                spacing
                        ?: throw Util.missingProperty("spacing", "spacing", reader),
                outline
                        ?: throw Util.missingProperty("outline", "outline", reader)
        )
    }

    /**
     * Every key is written, in options order, and a null FontInfoData throws instead of producing
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value: FontLoader.FontInfoData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("face")
        stringAdapter.toJson(writer, value.face)
        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("bold")
        intAdapter.toJson(writer, value.bold)
        writer.name("italic")
        intAdapter.toJson(writer, value.italic)
        writer.name("charset")
        // Writing a list goes through the same parameterized adapters used for reading, so list
        // values round-trip with their element types.
        stringListAdapter.toJson(writer, value.charset)
        writer.name("unicode")
        intAdapter.toJson(writer, value.unicode)
        writer.name("stretchH")
        intAdapter.toJson(writer, value.stretchH)
        writer.name("aa")
        intAdapter.toJson(writer, value.aa)
        writer.name("padding")
        intListAdapter.toJson(writer, value.padding)
        writer.name("spacing")
        intListAdapter.toJson(writer, value.spacing)
        writer.name("outline")
        intAdapter.toJson(writer, value.outline)
        writer.endObject()
    }

    /**
     * The label names the target type, and 45 is only an initial capacity for the builder.
     */
    override fun toString(): String {
        return StringBuilder(45).append("GeneratedJsonAdapter(").append("FontLoader.FontInfoData").append(')').toString()
    }
}
