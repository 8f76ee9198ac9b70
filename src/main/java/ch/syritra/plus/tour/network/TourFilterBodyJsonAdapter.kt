/*
 * Maps TourFilterBody to and from a JSON object with the keys "id" and "name". fromJson collects
 * both values and skips unknown keys, then requires name while letting id stay null. toJson writes
 * both keys in the same order.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TourFilterBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TourFilterBody>() {
    /**
     * Index 0 is "id" and index 1 is "name", matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TourFilterBody").append(')')
    }

    /**
     * A null "name" fails inside the loop with unexpectedNull, and a missing "name" fails after it
     * with missingProperty. For example, {"id": 5} throws missingProperty, while {"name": "x"}
     * yields id = null.
     */
    public override fun fromJson(reader: JsonReader): TourFilterBody {
        reader.beginObject()
        var id: Long? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Drops the unknown key and its entire value so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TourFilterBody(
            id = id,
            name = name ?: throw Util.missingProperty("name", "name", reader),
        )
    }

    /**
     * Null input is rejected; wrap the adapter with nullSafe to allow writing JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: TourFilterBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
