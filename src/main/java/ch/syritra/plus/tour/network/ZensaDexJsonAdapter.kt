/*
 * Reads and writes ZensaDex as a JSON object. fromJson matches keys through the options table and
 * passes each value to a delegate adapter. Once the object closes it builds the instance, failing
 * on any missing required property. toJson emits all five keys in table order. The coordinate's
 * JSON shape is whatever the adapter Moshi returns for Lv95Coordinate produces.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for ZensaDex. The id, title and coordinate are required, and descriptionText and
 * photoUrl are optional.
 */
internal class ZensaDexJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ZensaDex>() {
    /**
     * This index order must match the branches in fromJson, from "id" at 0 through "photoUrl" at
     * 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "coordinate",
            "descriptionText", "photoUrl")

    /**
     * Primitive long delegate; fromJson turns a null result from it into unexpectedNull.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val coordinateAdapter: JsonAdapter<Lv95Coordinate> = moshi.adapter(Lv95Coordinate::class.java,
            emptySet(), "coordinate")

    /**
     * Shared by descriptionText and photoUrl, which both stay null when the JSON holds null or
     * omits the key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "descriptionText")

    /**
     * Returns a fixed label naming the handled type; the number passed to buildString is only an
     * initial capacity.
     */
    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ZensaDex").append(')')
    }

    /**
     * Locals start as null so absent keys can be detected, and a repeated key leaves its last
     * value. For example, {"id": 1, "title": "A"} gets through the loop but throws missingProperty
     * for coordinate.
     */
    public override fun fromJson(reader: JsonReader): ZensaDex {
        reader.beginObject()
        var id: Long? = null
        var title: String? = null
        var coordinate: Lv95Coordinate? = null
        var descriptionText: String? = null
        var photoUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"id": null} fails here, inside the loop, rather than after it.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                }
                2 -> {
                    coordinate = coordinateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("coordinate", "coordinate", reader)
                }
                3 -> descriptionText = nullableStringAdapter.fromJson(reader)
                4 -> photoUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the unknown key together with its value, nested structures included.
                    reader.skipValue()
                }
            }
        }
        // The object is closed first, so the required checks run only once the whole object has
        // been consumed.
        reader.endObject()
        return ZensaDex(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            coordinate = coordinate ?: throw Util.missingProperty("coordinate", "coordinate", reader),
            descriptionText = descriptionText,
            photoUrl = photoUrl,
        )
    }

    /**
     * Rejects a null value, then writes the keys in the same order as options.
     */
    public override fun toJson(writer: JsonWriter, value_: ZensaDex?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("coordinate")
        coordinateAdapter.toJson(writer, value_.coordinate)
        writer.name("descriptionText")
        nullableStringAdapter.toJson(writer, value_.descriptionText)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.endObject()
    }
}
