/*
 * Reads and writes TourProfileCoordinate as a JSON object with coordinate, height and percentage
 * fields. fromJson matches each name through the options table and collects each value into a
 * nullable local, then builds the object at the end, so the order of fields in the JSON does not
 * matter. Nested coordinates go through Moshi's adapter for Lv95Coordinate, and both floats share
 * one Float adapter.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TourProfileCoordinateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TourProfileCoordinate>() {

    /**
     * The order of these names fixes the indexes 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "coordinate", "height", "percentage"
    )

    private val lv95CoordinateAdapter: JsonAdapter<Lv95Coordinate> = moshi.adapter(
        Lv95Coordinate::class.java,
        emptySet(), "coordinate"
    )

    /**
     * The same adapter also reads and writes percentage.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(), "height"
    )

    override fun fromJson(reader: JsonReader): TourProfileCoordinate {
        var coordinate: Lv95Coordinate? = null
        var height: Float? = null
        var percentage: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here instead of being stored, so a field that is present but
                // null fails differently from one that is absent.
                0 -> coordinate = lv95CoordinateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "coordinate", "coordinate", reader
                )
                1 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "height", "height", reader
                )
                2 -> percentage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "percentage", "percentage", reader
                )
                -1 -> {
                    // Unknown names are skipped together with their values, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field that was never read throws missingProperty here, and if a name repeats, the
        // last value wins.
        return TourProfileCoordinate(
            coordinate = coordinate ?: throw Util.missingProperty("coordinate", "coordinate", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            percentage = percentage ?: throw Util.missingProperty(
                "percentage", "percentage", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: TourProfileCoordinate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coordinate")
        lv95CoordinateAdapter.toJson(writer, value.coordinate)
        writer.name("height")
        floatAdapter.toJson(writer, value.height)
        writer.name("percentage")
        floatAdapter.toJson(writer, value.percentage)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TourProfileCoordinate").append(')')
    }
}
