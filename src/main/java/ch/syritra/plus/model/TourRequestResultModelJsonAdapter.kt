/*
 * Converts TourRequestResultModel to and from a JSON object that holds arrays of filters, tours
 * and recorded tracks. fromJson reads the three arrays in any key order, hands each element to the
 * adapter Moshi resolves for Filter or Tour, and skips unknown keys. filters and tours are
 * required. recordedTracks may be left out, in which case the shorter constructor call is taken.
 * toJson always writes all three arrays.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TourRequestResultModelJsonAdapter(moshi: Moshi) : JsonAdapter<TourRequestResultModel>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("filters", "tours", "recordedTracks")

    /**
     * The model holds arrays, so the array type is built for Moshi's array adapter.
     */
    private val listOfFilterAdapter: JsonAdapter<Array<Filter>> = moshi.adapter(
        Types.arrayOf(Filter::class.java), emptySet(), "filters"
    )

    /**
     * This adapter is shared by tours and recordedTracks, since both hold Tour elements.
     */
    private val listOfTourAdapter: JsonAdapter<Array<Tour>> = moshi.adapter(
        Types.arrayOf(Tour::class.java), emptySet(), "tours"
    )

    override fun fromJson(reader: JsonReader): TourRequestResultModel {
        var filters: Array<Filter>? = null
        var tours: Array<Tour>? = null
        var recordedTracks: Array<Tour>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filters = listOfFilterAdapter.fromJson(reader)
                               ?: throw Util.unexpectedNull(
                                   "filters", "filters",
                                   reader
                               )
                1 -> tours = listOfTourAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tours", "tours",
                    reader
                )

                // A recordedTracks key that is present but null is rejected here, so an explicit
                // null is not treated as missing; only an absent key reaches the shorter
                // constructor call.
                2 -> recordedTracks =
                    listOfTourAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recordedTracks",
                        "recordedTracks",
                        reader
                    )

                else -> {
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Without "recordedTracks" in the JSON the model's default value is used.
        return if (recordedTracks == null) {
            // For example, {"filters":[],"tours":[{...}]} takes this branch with two arguments,
            // and a missing filters or tours key still throws.
            TourRequestResultModel(
                filters
                ?: throw Util.missingProperty("filters", "filters", reader),
                tours
                ?: throw Util.missingProperty("tours", "tours", reader)
            )
        } else {
            // This branch is reached whenever the key was present, even with an empty array, which
            // is passed on as it is.
            TourRequestResultModel(
                filters
                ?: throw Util.missingProperty("filters", "filters", reader),
                tours
                ?: throw Util.missingProperty("tours", "tours", reader),
                recordedTracks
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TourRequestResultModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("filters")
        listOfFilterAdapter.toJson(writer, value_.filters)
        writer.name("tours")
        listOfTourAdapter.toJson(writer, value_.tours)
        writer.name("recordedTracks")
        // recordedTracks is written even when it holds the model's default, so output from this
        // method always contains the key.
        listOfTourAdapter.toJson(writer, value_.recordedTracks)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TourRequestResultModel)"
}
