/*
 * Maps Tour to and from JSON with six keys. tourId, tourName and timeType are required, while
 * filterId, time and modifiedAt may be absent or null. fromJson reads the keys in any order into
 * locals, skips unknown ones, and builds the Tour only after the object closes, which is where
 * missing required keys are reported. filterId and modifiedAt share one nullable Long adapter, and
 * tourId uses a separate primitive one. toJson writes all six keys in the order of options.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TourJsonAdapter(moshi: Moshi) : JsonAdapter<Tour>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("tourId", "tourName", "filterId", "time", "timeType", "modifiedAt")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "tourId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "tourName"
    )

    /**
     * This uses the boxed Long type rather than the primitive, so a JSON null comes back as null
     * instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "filterId"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(), "time"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "timeType")

    override fun fromJson(reader: JsonReader): Tour {
        var tourId: Long? = null
        var tourName: String? = null
        var filterId: Long? = null
        var time: Double? = null
        var timeType: Int? = null
        var modifiedAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tourId = longAdapter.fromJson(reader)
                              ?: throw Util.unexpectedNull("tourId", "tourId", reader)
                1 -> tourName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tourName", "tourName",
                    reader
                )
                // There is no null check here: a JSON null or an absent key both leave filterId
                // null, and a repeated key keeps the last value.
                2 -> filterId = nullableLongAdapter.fromJson(reader)
                3 -> time = nullableDoubleAdapter.fromJson(reader)
                4 -> timeType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timeType", "timeType",
                    reader
                )
                5 -> modifiedAt = nullableLongAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"tourId":5,"tourName":"Ridge","timeType":1} yields Tour(5, "Ridge", null,
        // null, 1, null), while dropping timeType throws missingProperty.
        return Tour(
            tourId ?: throw Util.missingProperty("tourId", "tourId", reader),
            tourName ?: throw Util.missingProperty("tourName", "tourName", reader),
            filterId, time,
            timeType ?: throw Util.missingProperty("timeType", "timeType", reader), modifiedAt
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tour?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("tourId")
        longAdapter.toJson(writer, value_.tourId)
        writer.name("tourName")
        stringAdapter.toJson(writer, value_.tourName)
        writer.name("filterId")
        // For the nullable fields, a null is passed to the writer, and the writer's serializeNulls
        // setting decides whether the key appears in the output.
        nullableLongAdapter.toJson(writer, value_.filterId)
        writer.name("time")
        nullableDoubleAdapter.toJson(writer, value_.time)
        writer.name("timeType")
        intAdapter.toJson(writer, value_.timeType)
        writer.name("modifiedAt")
        nullableLongAdapter.toJson(writer, value_.modifiedAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Tour)"
}
