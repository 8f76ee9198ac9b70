/*
 * Converts RecordedTrackPointResponse objects to and from a JSON object with the keys coordinate
 * and timestamp. fromJson collects both values and skips unknown keys. It then requires coordinate
 * and leaves timestamp null when that key is absent or null. toJson writes both keys back in the
 * same order.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RecordedTrackPointResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RecordedTrackPointResponse>() {
    /**
     * selectName gives 0 for coordinate, 1 for timestamp and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("coordinate", "timestamp")

    private val coordinateAdapter: JsonAdapter<Lv95Coordinate> = moshi.adapter(Lv95Coordinate::class.java, emptySet(), "coordinate")

    /**
     * Boxed Long, so the timestamp field is modelled as nullable and its result is stored without
     * a null check.
     */
    private val timestampAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): RecordedTrackPointResponse {
        var coordinate: Lv95Coordinate? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null coordinate fails here at once. An absent coordinate fails only
                    // after endObject, through missingProperty.
                    coordinate = coordinateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "coordinate",
                        "coordinate",
                        reader,
                    )
                }

                1 -> {
                    // A repeated key overwrites the earlier value. An explicit null and an absent
                    // key both leave null.
                    timestamp = timestampAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return RecordedTrackPointResponse(
            coordinate = coordinate ?: throw Util.missingProperty("coordinate", "coordinate", reader),
            timestamp = timestamp,
        )
    }

    /**
     * Writes a non-null value only. A null timestamp is handed to the adapter as null, and the
     * writer's serializeNulls setting decides whether that key is emitted.
     */
    override fun toJson(writer: JsonWriter, value_: RecordedTrackPointResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("coordinate")
        coordinateAdapter.toJson(writer, value_.coordinate)

        writer.name("timestamp")
        timestampAdapter.toJson(writer, value_.timestamp)

        writer.endObject()
    }

    /**
     * The capacity 48 equals 21 prefix characters, 26 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("RecordedTrackPointResponse").append(')')
        }
    }
}
