/*
 * Converts Wgs84CoordinateWithTime to and from a JSON object that nests a full coordinate under
 * "coordinate" next to a numeric "timestamp". The nested object is read and written by the adapter
 * Moshi resolves for Wgs84CoordinateWithHeight, so that adapter's key rules apply inside it.
 * fromJson accepts the two keys in any order, skips the rest, and needs both before building the
 * result. toJson writes coordinate first, then timestamp.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Wgs84CoordinateWithTimeJsonAdapter(moshi: Moshi) : JsonAdapter<Wgs84CoordinateWithTime>() {
    private val options: JsonReader.Options = JsonReader.Options.of("coordinate", "timestamp")

    private val wgs84CoordinateWithHeightAdapter: JsonAdapter<Wgs84CoordinateWithHeight> =
        moshi.adapter(
            Wgs84CoordinateWithHeight::class.java,
            emptySet(), "coordinate"
        )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "timestamp"
    )

    override fun fromJson(reader: JsonReader): Wgs84CoordinateWithTime {
        var coordinate: Wgs84CoordinateWithHeight? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The nested adapter consumes the whole inner object, which leaves the reader at
                // the next key of this object.
                0 -> coordinate = wgs84CoordinateWithHeightAdapter.fromJson(reader)
                                  ?: throw Util.unexpectedNull(
                                      "coordinate",
                                      "coordinate", reader
                                  )
                1 -> timestamp = longAdapter.fromJson(reader)
                                 ?: throw Util.unexpectedNull(
                                     "timestamp",
                                     "timestamp", reader
                                 )
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"timestamp":1000,"coordinate":{"lat":1.0,"lon":2.0,"alt":3.0}} builds the
        // point despite the reversed key order, while omitting timestamp throws missingProperty.
        return Wgs84CoordinateWithTime(
            coordinate
            ?: throw Util.missingProperty("coordinate", "coordinate", reader),
            timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Wgs84CoordinateWithTime?) {
        // A null value is refused, so callers that need nullable output must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("coordinate")
        wgs84CoordinateWithHeightAdapter.toJson(writer, value_.coordinate)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Wgs84CoordinateWithTime)"
}
