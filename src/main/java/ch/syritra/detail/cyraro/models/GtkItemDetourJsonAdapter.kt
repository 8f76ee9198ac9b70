/*
 * Converts GtkItemDetour objects to and from JSON objects using Moshi. fromJson matches each key
 * against a fixed name table and reads its value with one of seven sub-adapters into a local
 * variable. It builds the detour only after the closing brace, and toJson writes the same twenty
 * keys in the same order. gtkType, id and title are required and fail on null or absence, while
 * the other seventeen fields may be null or missing. The sub-adapters are fetched once in the
 * constructor from the given Moshi instance and reused on every call.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GtkItemDetourJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GtkItemDetour>() {
    /**
     * The position of each name here is what selectName returns, so the when branches in fromJson
     * depend on this order. For example, "closedWayLine" is index 8, and inserting a name earlier
     * would shift every later branch number.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "gtkType",
            "id",
            "title",
            "startCoordinates",
            "intermediateCoordinates",
            "endCoordinates",
            "symbolStartEnd",
            "symbolIntermediate",
            "closedWayLine",
            "detourLine",
            "duration",
            "reason",
            "summary",
            "pdfUrl",
            "pdfText",
            "contentProvider",
            "additionalInfoUrl",
            "type",
            "stateValidate",
            "landIds",
        )

    private val gtkTypeAdapter: JsonAdapter<GtkType> =
        moshi.adapter(
            GtkType::class.java,
            emptySet(),
            "gtkType",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title",
        )

    /**
     * One adapter serves startCoordinates, intermediateCoordinates and endCoordinates; the last
     * argument names only the first field that uses it.
     */
    private val coordinateAdapter: JsonAdapter<GtkSwissCoordinate?> =
        moshi.adapter(
            GtkSwissCoordinate::class.java,
            emptySet(),
            "startCoordinates",
        )

    /**
     * Shared by all eleven optional string fields, from symbolStartEnd through stateValidate, even
     * though it is labelled with the first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "symbolStartEnd",
        )

    /**
     * Builds the List<GtkSwissCoordinate> type at runtime, because a class literal cannot carry an
     * element type. Used for both closedWayLine and detourLine.
     */
    private val coordinateListAdapter: JsonAdapter<List<GtkSwissCoordinate>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GtkSwissCoordinate::class.java,
            ),
            emptySet(),
            "closedWayLine",
        )

    /**
     * javaObjectType gives the boxed Integer class, because a List's element type must be a
     * reference type rather than primitive int.
     */
    private val intListAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "landIds",
        )

    /**
     * Keys may arrive in any order. If a key repeats, the later value overwrites the earlier one,
     * including an explicit null for an optional field.
     */
    override fun fromJson(reader: JsonReader): GtkItemDetour {
        // Every local starts null, so after the loop a null required field means its key never
        // appeared; an explicit null would already have thrown inside the loop.
        var gtkType: GtkType? = null
        var id: Int? = null
        var title: String? = null
        var startCoordinates: GtkSwissCoordinate? = null
        var intermediateCoordinates: GtkSwissCoordinate? = null
        var endCoordinates: GtkSwissCoordinate? = null
        var symbolStartEnd: String? = null
        var symbolIntermediate: String? = null
        var closedWayLine: List<GtkSwissCoordinate>? = null
        var detourLine: List<GtkSwissCoordinate>? = null
        var duration: String? = null
        var reason: String? = null
        var summary: String? = null
        var pdfUrl: String? = null
        var pdfText: String? = null
        var contentProvider: String? = null
        var additionalInfoUrl: String? = null
        var type: String? = null
        var stateValidate: String? = null
        var landIds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field throws here at once, unlike an absent key,
                // which is only detected after endObject.
                0 -> {
                    gtkType =
                        gtkTypeAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("gtkType", "gtkType", reader)
                }

                1 -> {
                    id =
                        intAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("id", "id", reader)
                }

                2 -> {
                    title =
                        stringAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("title", "title", reader)
                }

                // Optional fields accept whatever the adapter returns, null included, with no
                // check.
                3 -> startCoordinates = coordinateAdapter.fromJson(reader)
                4 -> intermediateCoordinates = coordinateAdapter.fromJson(reader)
                5 -> endCoordinates = coordinateAdapter.fromJson(reader)
                6 -> symbolStartEnd = nullableStringAdapter.fromJson(reader)
                7 -> symbolIntermediate = nullableStringAdapter.fromJson(reader)
                8 -> closedWayLine = coordinateListAdapter.fromJson(reader)
                9 -> detourLine = coordinateListAdapter.fromJson(reader)
                10 -> duration = nullableStringAdapter.fromJson(reader)
                11 -> reason = nullableStringAdapter.fromJson(reader)
                12 -> summary = nullableStringAdapter.fromJson(reader)
                13 -> pdfUrl = nullableStringAdapter.fromJson(reader)
                14 -> pdfText = nullableStringAdapter.fromJson(reader)
                15 -> contentProvider = nullableStringAdapter.fromJson(reader)
                16 -> additionalInfoUrl = nullableStringAdapter.fromJson(reader)
                17 -> type = nullableStringAdapter.fromJson(reader)
                18 -> stateValidate = nullableStringAdapter.fromJson(reader)
                19 -> landIds = intListAdapter.fromJson(reader)
                -1 -> {
                    // selectName returned -1 because the key is not in options. Skipping both the
                    // name and its value keeps the reader aligned on the next key, so unknown keys
                    // are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order. For example, an object carrying only id
        // and title fails with a missing-property error naming gtkType.
        return GtkItemDetour(
            gtkType
                ?: throw Util
                    .missingProperty("gtkType", "gtkType", reader),
            id
                ?: throw Util
                    .missingProperty("id", "id", reader),
            title
                ?: throw Util
                    .missingProperty("title", "title", reader),
            startCoordinates,
            intermediateCoordinates,
            endCoordinates,
            symbolStartEnd,
            symbolIntermediate,
            closedWayLine,
            detourLine,
            duration,
            reason,
            summary,
            pdfUrl,
            pdfText,
            contentProvider,
            additionalInfoUrl,
            type,
            stateValidate,
            landIds,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GtkItemDetour?,
    ) {
        // This adapter never writes a JSON null for a missing detour; callers that need that must
        // wrap it with nullSafe(), as the message states.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written just before its value, in the same order as options, so output from
        // toJson reads back through fromJson into an equal object.
        writer.beginObject()
        writer.name("gtkType")
        gtkTypeAdapter.toJson(writer, value_.gtkType)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("startCoordinates")
        coordinateAdapter.toJson(writer, value_.startCoordinates)
        writer.name("intermediateCoordinates")
        coordinateAdapter.toJson(writer, value_.intermediateCoordinates)
        writer.name("endCoordinates")
        coordinateAdapter.toJson(writer, value_.endCoordinates)
        writer.name("symbolStartEnd")
        nullableStringAdapter.toJson(writer, value_.symbolStartEnd)
        writer.name("symbolIntermediate")
        nullableStringAdapter.toJson(writer, value_.symbolIntermediate)
        writer.name("closedWayLine")
        coordinateListAdapter.toJson(writer, value_.closedWayLine)
        writer.name("detourLine")
        coordinateListAdapter.toJson(writer, value_.detourLine)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value_.duration)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("pdfUrl")
        nullableStringAdapter.toJson(writer, value_.pdfUrl)
        writer.name("pdfText")
        nullableStringAdapter.toJson(writer, value_.pdfText)
        writer.name("contentProvider")
        nullableStringAdapter.toJson(writer, value_.contentProvider)
        writer.name("additionalInfoUrl")
        nullableStringAdapter.toJson(writer, value_.additionalInfoUrl)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("stateValidate")
        nullableStringAdapter.toJson(writer, value_.stateValidate)
        writer.name("landIds")
        intListAdapter.toJson(writer, value_.landIds)
        writer.endObject()
    }

    /**
     * The capacity of 35 equals the result length: 21 characters for "GeneratedJsonAdapter(", 13
     * for "GtkItemDetour" and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("GtkItemDetour").append(')')
        }
}
