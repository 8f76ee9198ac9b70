/*
 * Converts TourDetailBody to and from a JSON object with Moshi. fromJson walks the object's keys
 * and matches each one against the options table by index. It passes each value to a delegate
 * adapter, which is looked up from the Moshi instance when the adapter is built. The results
 * gather in nullable locals, and required ones are checked only after the object closes. toJson
 * writes all twenty-one keys in table order through the same delegates, several of which are
 * shared by fields of the same type.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class TourDetailBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TourDetailBody>() {
    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson depend on it. "identifier" is 0 and "filterName" is 20, so inserting or reordering
     * a name means renumbering every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("identifier", "name", "date",
            "modifiedAt", "coordinates", "anchorPoints", "profile", "pois", "totalUp", "totalDown",
            "length", "bikeTime", "hikingTime", "winterHiking", "snowshoeTime", "timeType",
            "bikeSpeed", "opacity", "color", "filterId", "filterName")

    /**
     * This nullable Long delegate is shared by identifier, modifiedAt and filterId, and none of
     * them is checked for null. The trailing name argument labels the lookup in Moshi's
     * diagnostics.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "identifier")

    /**
     * Shared by name, date and filterName, which fromJson leaves null when the JSON value is null
     * or the key is absent.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    /**
     * One list delegate serves both coordinates and anchorPoints.
     */
    private val coordinatesAdapter: JsonAdapter<List<Lv95Coordinate>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Lv95Coordinate::class.java),
            emptySet(), "coordinates")

    private val profileAdapter: JsonAdapter<List<TourProfileCoordinate>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TourProfileCoordinate::class.java), emptySet(), "profile")

    private val poisAdapter: JsonAdapter<List<ZensaDex>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ZensaDex::class.java),
            emptySet(), "pois")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "totalUp")

    /**
     * Primitive double delegate for the four required time fields; fromJson turns a null result
     * from it into unexpectedNull.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "bikeTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "timeType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "bikeSpeed")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "opacity")

    /**
     * A separate String delegate for color, whose null result is rejected, unlike the fields that
     * use stringAdapter.
     */
    private val colorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "color")

    /**
     * 36 is exactly the length of the built text: 21 characters for "GeneratedJsonAdapter(", 14
     * for "TourDetailBody" and 1 for ')'.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TourDetailBody").append(')')
    }

    /**
     * Reads one JSON object into a TourDetailBody. Every field starts as null so that an absent
     * key can be detected after the loop. A repeated key overwrites the earlier value, so the last
     * occurrence wins.
     */
    public override fun fromJson(reader: JsonReader): TourDetailBody {
        reader.beginObject()
        var identifier: Long? = null
        var name: String? = null
        var date: String? = null
        var modifiedAt: Long? = null
        var coordinates: List<Lv95Coordinate>? = null
        var anchorPoints: List<Lv95Coordinate>? = null
        var profile: List<TourProfileCoordinate>? = null
        var pois: List<ZensaDex>? = null
        var totalUp: Double? = null
        var totalDown: Double? = null
        var length: Double? = null
        var bikeTime: Double? = null
        var hikingTime: Double? = null
        var winterHiking: Double? = null
        var snowshoeTime: Double? = null
        var timeType: Int? = null
        var bikeSpeed: Int? = null
        var opacity: Float? = null
        var color: String? = null
        var filterId: Long? = null
        var filterName: String? = null
        // hasNext stays true until the object's closing brace, so each key is visited once.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> identifier = longAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> date = stringAdapter.fromJson(reader)
                3 -> modifiedAt = longAdapter.fromJson(reader)
                4 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // while a missing key fails later with missingProperty. So {"coordinates":
                    // null} and an object with no coordinates key give different errors.
                    coordinates = coordinatesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("coordinates", "coordinates", reader)
                }
                5 -> {
                    anchorPoints = coordinatesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("anchorPoints", "anchorPoints", reader)
                }
                6 -> {
                    profile = profileAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("profile", "profile", reader)
                }
                7 -> {
                    pois = poisAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pois", "pois",
                            reader)
                }
                // totalUp, totalDown and length accept JSON null and stay null when absent.
                8 -> totalUp = nullableDoubleAdapter.fromJson(reader)
                9 -> totalDown = nullableDoubleAdapter.fromJson(reader)
                10 -> length = nullableDoubleAdapter.fromJson(reader)
                11 -> {
                    bikeTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bikeTime",
                            "bikeTime", reader)
                }
                12 -> {
                    hikingTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hikingTime",
                            "hikingTime", reader)
                }
                13 -> {
                    winterHiking = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("winterHiking", "winterHiking", reader)
                }
                14 -> {
                    snowshoeTime = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("snowshoeTime", "snowshoeTime", reader)
                }
                15 -> timeType = nullableIntAdapter.fromJson(reader)
                // bikeSpeed is required. {"bikeSpeed": null} throws here, while an object lacking
                // the key gets through the loop and throws when the result is built.
                16 -> {
                    bikeSpeed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bikeSpeed",
                            "bikeSpeed", reader)
                }
                17 -> {
                    opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opacity",
                            "opacity", reader)
                }
                18 -> {
                    color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
                            reader)
                }
                19 -> filterId = longAdapter.fromJson(reader)
                20 -> filterName = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the unknown key and its whole value, nested objects or arrays
                    // included, so unrecognised fields do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required checks, so missingProperty is raised with the
        // reader positioned after the object.
        reader.endObject()
        // Missing required fields throw in argument order. If both pois and color are missing, the
        // error names pois.
        return TourDetailBody(
            identifier = identifier,
            name = name,
            date = date,
            modifiedAt = modifiedAt,
            coordinates = coordinates ?: throw Util.missingProperty("coordinates", "coordinates",
                    reader),
            anchorPoints = anchorPoints ?: throw Util.missingProperty("anchorPoints", "anchorPoints",
                    reader),
            profile = profile ?: throw Util.missingProperty("profile", "profile", reader),
            pois = pois ?: throw Util.missingProperty("pois", "pois", reader),
            totalUp = totalUp,
            totalDown = totalDown,
            length = length,
            bikeTime = bikeTime ?: throw Util.missingProperty("bikeTime", "bikeTime", reader),
            hikingTime = hikingTime ?: throw Util.missingProperty("hikingTime", "hikingTime", reader),
            winterHiking = winterHiking ?: throw Util.missingProperty("winterHiking", "winterHiking",
                    reader),
            snowshoeTime = snowshoeTime ?: throw Util.missingProperty("snowshoeTime", "snowshoeTime",
                    reader),
            timeType = timeType,
            bikeSpeed = bikeSpeed ?: throw Util.missingProperty("bikeSpeed", "bikeSpeed", reader),
            opacity = opacity ?: throw Util.missingProperty("opacity", "opacity", reader),
            color = color ?: throw Util.missingProperty("color", "color", reader),
            filterId = filterId,
            filterName = filterName,
        )
    }

    /**
     * Writes every property under its key in options order, using the same delegates as fromJson,
     * so the keys match what fromJson expects. Whether a null optional value appears as a JSON
     * null or its key is dropped depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: TourDetailBody?) {
        // A null body cannot be written as an object; to allow JSON null output, callers must wrap
        // the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identifier")
        longAdapter.toJson(writer, value_.identifier)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("date")
        stringAdapter.toJson(writer, value_.date)
        writer.name("modifiedAt")
        longAdapter.toJson(writer, value_.modifiedAt)
        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, value_.coordinates)
        writer.name("anchorPoints")
        coordinatesAdapter.toJson(writer, value_.anchorPoints)
        writer.name("profile")
        profileAdapter.toJson(writer, value_.profile)
        writer.name("pois")
        poisAdapter.toJson(writer, value_.pois)
        writer.name("totalUp")
        nullableDoubleAdapter.toJson(writer, value_.totalUp)
        writer.name("totalDown")
        nullableDoubleAdapter.toJson(writer, value_.totalDown)
        writer.name("length")
        nullableDoubleAdapter.toJson(writer, value_.length)
        writer.name("bikeTime")
        doubleAdapter.toJson(writer, value_.bikeTime)
        writer.name("hikingTime")
        doubleAdapter.toJson(writer, value_.hikingTime)
        writer.name("winterHiking")
        doubleAdapter.toJson(writer, value_.winterHiking)
        writer.name("snowshoeTime")
        doubleAdapter.toJson(writer, value_.snowshoeTime)
        writer.name("timeType")
        nullableIntAdapter.toJson(writer, value_.timeType)
        writer.name("bikeSpeed")
        intAdapter.toJson(writer, value_.bikeSpeed)
        writer.name("opacity")
        floatAdapter.toJson(writer, value_.opacity)
        writer.name("color")
        colorAdapter.toJson(writer, value_.color)
        writer.name("filterId")
        longAdapter.toJson(writer, value_.filterId)
        writer.name("filterName")
        stringAdapter.toJson(writer, value_.filterName)
        writer.endObject()
    }
}
