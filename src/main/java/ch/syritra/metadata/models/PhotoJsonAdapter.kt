/*
 * Reads and writes a Photo as a JSON object with five known keys, handing each value to a Moshi
 * adapter obtained once at construction. fromJson collects values into locals in whatever key
 * order the input has, skips unknown keys, and builds the Photo only after the object closes, so
 * id is checked at the end. toJson writes all five keys in a fixed order.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PhotoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Photo>() {

    /**
     * The index order here must match the when branches in fromJson: selectName returns 0 for "id"
     * through 4 for "coordinates", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "url", "thumbnailUrl", "author", "coordinates"
    )

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
    /**
     * One String adapter serves both url and thumbnailUrl.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "url")
    private val localizedStringAdapter = moshi.adapter<LocalizedString>(LocalizedString::class.java, emptySet(), "author")
    private val coordinatesAdapter = moshi.adapter<Lv95Coord>(Lv95Coord::class.java, emptySet(), "coordinates")

    override fun fromJson(reader: JsonReader): Photo {
        var id: Int? = null
        var url: String? = null
        var thumbnailUrl: String? = null
        var author: LocalizedString? = null
        var coordinates: Lv95Coord? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null for id fails at once, while the other four properties
                    // accept null.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                // A key repeated in the input overwrites the earlier value, so the last one wins.
                1 -> url = stringAdapter.fromJson(reader)
                2 -> thumbnailUrl = stringAdapter.fromJson(reader)
                3 -> author = localizedStringAdapter.fromJson(reader)
                4 -> coordinates = coordinatesAdapter.fromJson(reader)
                -1 -> {
                    // Both calls are needed: the name and then its value are discarded, so the
                    // loop continues at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the id key never appeared, construction fails here; any other absent key leaves its
        // property null.
        return Photo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            url = url,
            thumbnailUrl = thumbnailUrl,
            author = author,
            coordinates = coordinates
        )
    }

    override fun toJson(writer: JsonWriter, value: Photo?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        // Every key is written even when its property is null; how null is encoded is left to the
        // delegate adapter.
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value.thumbnailUrl)
        writer.name("author")
        localizedStringAdapter.toJson(writer, value.author)
        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, value.coordinates)
        writer.endObject()
    }

    /**
     * The capacity of 27 equals the length of "GeneratedJsonAdapter(Photo)".
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Photo").append(')')
    }
}
