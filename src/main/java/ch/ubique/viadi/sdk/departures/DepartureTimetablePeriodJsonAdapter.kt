/*
 * Reads and writes DepartureTimetablePeriod as a JSON object with a required string and a required
 * list of operating days. The list goes through a Moshi adapter for List<DepartureOperatingDay>,
 * so each element is decoded by whatever adapter Moshi holds for that type. fromJson fills locals
 * while scanning names, and checks for absent fields only after endObject.
 */
package ch.ubique.viadi.sdk.departures

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Generated JSON adapter for [DepartureTimetablePeriod]. */
internal class DepartureTimetablePeriodJsonAdapter(moshi: Moshi) :
    JsonAdapter<DepartureTimetablePeriod>() {

    /**
     * Index 0 is timetablePeriod and index 1 is operatingDays, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("timetablePeriod", "operatingDays")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "timetablePeriod")

    /**
     * This is built from a parameterized List type so Moshi can look up the element adapter; the
     * trailing name only labels errors.
     */
    private val operatingDaysAdapter: JsonAdapter<List<DepartureOperatingDay>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DepartureOperatingDay::class.java,
            ),
            emptySet(),
            "operatingDays",
        )

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): DepartureTimetablePeriod {
        reader.beginObject()
        var timetablePeriod: String? = null
        var operatingDays: List<DepartureOperatingDay>? = null
        while (reader.hasNext()) {
            // An unmatched name returns -1, and a later duplicate key replaces the earlier value.
            when (reader.selectName(options)) {
                0 ->
                    timetablePeriod =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "timetablePeriod",
                                "timetablePeriod",
                                reader,
                            )

                // An empty array is accepted and yields an empty list; only an explicit null
                // throws.
                1 ->
                    operatingDays =
                        operatingDaysAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "operatingDays",
                                "operatingDays",
                                reader,
                            )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"timetablePeriod":"x"} gets this far and then fails with a
        // missing-property error for operatingDays.
        return DepartureTimetablePeriod(
            timetablePeriod =
                timetablePeriod
                    ?: throw Util.missingProperty(
                        "timetablePeriod",
                        "timetablePeriod",
                        reader,
                    ),
            operatingDays =
                operatingDays
                    ?: throw Util.missingProperty(
                        "operatingDays",
                        "operatingDays",
                        reader,
                    ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: DepartureTimetablePeriod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timetablePeriod")
        stringAdapter.toJson(writer, value_.timetablePeriod)
        writer.name("operatingDays")
        operatingDaysAdapter.toJson(writer, value_.operatingDays)
        writer.endObject()
    }

    /**
     * Capacity 46 is 21 for the prefix, 24 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DepartureTimetablePeriod").append(')')
    }
}
