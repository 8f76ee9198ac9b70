/*
 * Reads and writes DeparturesResponse as a JSON object with seven fields. Three of them are
 * non-null, so both an explicit null and an absent key throw for them. The other four stay null
 * when they are absent or null in the JSON. Nested values go through the adapters Moshi resolves
 * for Location, List<DepartureSection> and List<DepartureTimetablePeriod>, and one nullable string
 * adapter serves all three string fields.
 */
package ch.ubique.viadi.sdk.departures

import ch.ubique.viadi.sdk.core.model.DepartureSection
import ch.ubique.viadi.sdk.core.model.Location
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Generated JSON adapter for [DeparturesResponse]. */
internal class DeparturesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeparturesResponse>() {

    /**
     * Positions here are the selectName indices, from station at 0 through prevRequest at 6, so
     * inserting a name means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "station",
            "departures",
            "timetableAvailable",
            "structuredOperatingDays",
            "operatingDays",
            "nextRequest",
            "prevRequest",
        )

    private val stationAdapter: JsonAdapter<Location> =
        moshi.adapter<Location>(Location::class.java, emptySet(), "station")

    /**
     * The parameterized List type lets Moshi supply the DepartureSection element adapter; an empty
     * array yields an empty list.
     */
    private val departuresAdapter: JsonAdapter<List<DepartureSection>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DepartureSection::class.java,
            ),
            emptySet(),
            "departures",
        )

    /**
     * This is looked up for the primitive boolean type, matching the non-null timetableAvailable
     * property; javaPrimitiveType is never null for Boolean.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "timetableAvailable")

    private val structuredOperatingDaysAdapter: JsonAdapter<List<DepartureTimetablePeriod>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                DepartureTimetablePeriod::class.java,
            ),
            emptySet(),
            "structuredOperatingDays",
        )

    /**
     * It is shared by operatingDays, nextRequest and prevRequest, and its nullable type lets a
     * JSON null come back as null rather than throw.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "operatingDays")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): DeparturesResponse {
        reader.beginObject()
        var station: Location? = null
        var departures: List<DepartureSection>? = null
        var timetableAvailable: Boolean? = null
        var structuredOperatingDays: List<DepartureTimetablePeriod>? = null
        var operatingDays: String? = null
        var nextRequest: String? = null
        var prevRequest: String? = null
        while (reader.hasNext()) {
            // A key not in the table returns -1 and is skipped together with its value; a repeated
            // key keeps its last value.
            when (reader.selectName(options)) {
                0 ->
                    station =
                        stationAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("station", "station", reader)

                1 ->
                    departures =
                        departuresAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("departures", "departures", reader)

                2 ->
                    timetableAvailable =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "timetableAvailable",
                                "timetableAvailable",
                                reader,
                            )

                // Optional fields take whatever the adapter returns, so a JSON null simply leaves
                // the local null.
                3 -> structuredOperatingDays = structuredOperatingDaysAdapter.fromJson(reader)
                4 -> operatingDays = stringAdapter.fromJson(reader)
                5 -> nextRequest = stringAdapter.fromJson(reader)
                6 -> prevRequest = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the whole object has been read. For
        // example, {"station":{...},"departures":[],"timetableAvailable":false} builds a response
        // whose last four fields are all null.
        return DeparturesResponse(
            station = station ?: throw Util.missingProperty("station", "station", reader),
            departures =
                departures
                    ?: throw Util.missingProperty("departures", "departures", reader),
            timetableAvailable =
                timetableAvailable
                    ?: throw Util.missingProperty(
                        "timetableAvailable",
                        "timetableAvailable",
                        reader,
                    ),
            structuredOperatingDays = structuredOperatingDays,
            operatingDays = operatingDays,
            nextRequest = nextRequest,
            prevRequest = prevRequest,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeparturesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the options table, with the required fields
        // first.
        writer.beginObject()
        writer.name("station")
        stationAdapter.toJson(writer, value_.station)
        writer.name("departures")
        departuresAdapter.toJson(writer, value_.departures)
        writer.name("timetableAvailable")
        booleanAdapter.toJson(writer, value_.timetableAvailable)
        // Null optional fields are still named and passed on; the writer's serializeNulls setting
        // decides whether the name and a JSON null appear in the output.
        writer.name("structuredOperatingDays")
        structuredOperatingDaysAdapter.toJson(writer, value_.structuredOperatingDays)
        writer.name("operatingDays")
        stringAdapter.toJson(writer, value_.operatingDays)
        writer.name("nextRequest")
        stringAdapter.toJson(writer, value_.nextRequest)
        writer.name("prevRequest")
        stringAdapter.toJson(writer, value_.prevRequest)
        writer.endObject()
    }

    /**
     * Capacity 40 is 21 for the prefix, 18 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DeparturesResponse").append(')')
    }
}
