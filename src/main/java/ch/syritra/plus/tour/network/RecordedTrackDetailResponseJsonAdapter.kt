/*
 * Converts RecordedTrackDetailResponse objects to and from JSON with Moshi. Each value goes
 * through a per-type adapter that is fetched from the Moshi instance when the adapter is built.
 * fromJson matches each key against a fixed name table and collects the values into locals. It
 * rejects nulls and absent keys for required fields, then builds the object through the ordinary
 * constructor or, when shareUrl was absent, through a defaults constructor found by reflection and
 * cached on the adapter. toJson writes all 25 keys back in the table's order. The when branch
 * numbers are positions in the key table, so reordering the table without renumbering would send
 * values to the wrong fields.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every field adapter is resolved once here from the given Moshi instance, so each parse only does
 * lookups by table index.
 */
class RecordedTrackDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RecordedTrackDetailResponse>() {
    /**
     * selectName returns a key's index in this table, or -1 for an unknown key. shareUrl sits at
     * index 24, which is also its parameter position and its bit in the constructor mask used by
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("identifier", "name", "filterName", "filterId", "date", "modifiedAt", "coordinates", "profile", "totalUp", "totalDown", "length", "speedAverage", "speedMax", "trackedTime", "trackedTimePause", "trackedTimeTotal", "minHeight", "maxHeight", "isPublic", "recordedTimestamp", "recordedPoints", "recordedProfile", "opacity", "color", "shareUrl")

    /**
     * Shared by every non-null Long field: identifier, modifiedAt, the three trackedTime fields
     * and recordedTimestamp. In Kotlin, Long::class.java is the primitive long type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "identifier")

    /**
     * Serves name, filterName, date and shareUrl. fromJson stores their results without a null
     * check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Uses the boxed Long type so that filterId, alone among the Long fields, is modelled as
     * nullable.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "filterId")

    /**
     * A list of lists of points, used for both coordinates and recordedPoints.
     */
    private val coordinatesAdapter: JsonAdapter<List<List<RecordedTrackPointResponse>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, RecordedTrackPointResponse::class.java)), emptySet(), "coordinates")

    /**
     * A list of lists of profile coordinates, used for both profile and recordedProfile.
     */
    private val profileAdapter: JsonAdapter<List<List<TourProfileCoordinate>>> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, TourProfileCoordinate::class.java)), emptySet(), "profile")

    /**
     * Shared by the seven Double fields: totalUp, totalDown, length, speedAverage, speedMax,
     * minHeight and maxHeight.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "totalUp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isPublic")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "opacity")

    /**
     * A second String adapter used only for color. Unlike the fields read through stringAdapter, a
     * null result here is rejected.
     */
    private val colorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "color")

    @Volatile
    private var constructorRef: Constructor<RecordedTrackDetailResponse>? = null

    /**
     * Every local starts null, so after the loop a null required field means its key never
     * appeared. Values that arrived as JSON null are already rejected inside the loop.
     */
    override fun fromJson(reader: JsonReader): RecordedTrackDetailResponse {
        var identifier: Long? = null
        var name: String? = null
        var filterName: String? = null
        var filterId: Long? = null
        var date: String? = null
        var modifiedAt: Long? = null
        var coordinates: List<List<RecordedTrackPointResponse>>? = null
        var profile: List<List<TourProfileCoordinate>>? = null
        var totalUp: Double? = null
        var totalDown: Double? = null
        var length: Double? = null
        var speedAverage: Double? = null
        var speedMax: Double? = null
        var trackedTime: Long? = null
        var trackedTimePause: Long? = null
        var trackedTimeTotal: Long? = null
        var minHeight: Double? = null
        var maxHeight: Double? = null
        var isPublic: Boolean? = null
        var recordedTimestamp: Long? = null
        var recordedPoints: List<List<RecordedTrackPointResponse>>? = null
        var recordedProfile: List<List<TourProfileCoordinate>>? = null
        var opacity: Float? = null
        var color: String? = null
        var shareUrl: String? = null
        // All 32 bits start set, and only bit 24 is ever cleared, when the shareUrl key is read.
        // After the loop mask0 is therefore either -1 or 0xfeffffff.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key has both its name and its value skipped, so extra fields in
                    // the payload do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A null from the adapter for a required field fails at once with Moshi's
                    // unexpected-null error, which carries the field name and the reader's
                    // position.
                    identifier = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "identifier",
                        "identifier",
                        reader,
                    )
                }

                // name, filterName, filterId and date take whatever the adapter returns. A JSON
                // null is stored as is, and an absent key also leaves null, so the two cases end
                // up identical.
                1 -> name = stringAdapter.fromJson(reader)
                2 -> filterName = stringAdapter.fromJson(reader)
                3 -> filterId = nullableLongAdapter.fromJson(reader)
                4 -> date = stringAdapter.fromJson(reader)
                5 -> {
                    // modifiedAt, like identifier, must be a non-null Long. The same pattern
                    // repeats for every required field below.
                    modifiedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "modifiedAt",
                        "modifiedAt",
                        reader,
                    )
                }

                6 -> {
                    coordinates = coordinatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "coordinates",
                        "coordinates",
                        reader,
                    )
                }

                7 -> {
                    profile = profileAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "profile",
                        "profile",
                        reader,
                    )
                }

                8 -> {
                    totalUp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalUp",
                        "totalUp",
                        reader,
                    )
                }

                9 -> {
                    totalDown = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalDown",
                        "totalDown",
                        reader,
                    )
                }

                10 -> {
                    length = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "length",
                        "length",
                        reader,
                    )
                }

                11 -> {
                    speedAverage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "speedAverage",
                        "speedAverage",
                        reader,
                    )
                }

                12 -> {
                    speedMax = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "speedMax",
                        "speedMax",
                        reader,
                    )
                }

                13 -> {
                    trackedTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trackedTime",
                        "trackedTime",
                        reader,
                    )
                }

                14 -> {
                    trackedTimePause = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trackedTimePause",
                        "trackedTimePause",
                        reader,
                    )
                }

                15 -> {
                    trackedTimeTotal = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trackedTimeTotal",
                        "trackedTimeTotal",
                        reader,
                    )
                }

                16 -> {
                    minHeight = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "minHeight",
                        "minHeight",
                        reader,
                    )
                }

                17 -> {
                    maxHeight = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "maxHeight",
                        "maxHeight",
                        reader,
                    )
                }

                18 -> {
                    isPublic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isPublic",
                        "isPublic",
                        reader,
                    )
                }

                19 -> {
                    recordedTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recordedTimestamp",
                        "recordedTimestamp",
                        reader,
                    )
                }

                20 -> {
                    // recordedPoints and recordedProfile reuse the adapters of coordinates and
                    // profile, so both pairs must have the same JSON shape.
                    recordedPoints = coordinatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recordedPoints",
                        "recordedPoints",
                        reader,
                    )
                }

                21 -> {
                    recordedProfile = profileAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recordedProfile",
                        "recordedProfile",
                        reader,
                    )
                }

                22 -> {
                    opacity = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "opacity",
                        "opacity",
                        reader,
                    )
                }

                23 -> {
                    color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "color",
                        "color",
                        reader,
                    )
                }

                24 -> {
                    // Clearing the bit records that the key was present even when its value was
                    // null. 0xfeffffff is -1 with only 1 shl 24 (0x01000000) removed. A repeated
                    // key overwrites the earlier value and leaves the mask unchanged.
                    shareUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
            }
        }
        // Must follow the loop so the reader is past the object's closing brace before any
        // missing-property error is raised or the result is returned.
        reader.endObject()
        // shareUrl was present: call the constructor directly, otherwise use the synthetic one that applies defaults
        if (mask0 == 0xfeffffff.toInt()) {
            // Reached only when shareUrl appeared, so it is passed as read, including an explicit
            // null. A required field that is still null here was absent from the JSON. For
            // example, a payload lacking totalUp gets through the loop but throws missingProperty
            // here.
            return RecordedTrackDetailResponse(
                identifier = identifier ?: throw Util.missingProperty(
                    "identifier",
                    "identifier",
                    reader,
                ),
                name = name,
                filterName = filterName,
                filterId = filterId,
                date = date,
                modifiedAt = modifiedAt ?: throw Util.missingProperty(
                    "modifiedAt",
                    "modifiedAt",
                    reader,
                ),
                coordinates = coordinates ?: throw Util.missingProperty(
                    "coordinates",
                    "coordinates",
                    reader,
                ),
                profile = profile ?: throw Util.missingProperty("profile", "profile", reader),
                totalUp = totalUp ?: throw Util.missingProperty("totalUp", "totalUp", reader),
                totalDown = totalDown ?: throw Util.missingProperty(
                    "totalDown",
                    "totalDown",
                    reader,
                ),
                length = length ?: throw Util.missingProperty("length", "length", reader),
                speedAverage = speedAverage ?: throw Util.missingProperty(
                    "speedAverage",
                    "speedAverage",
                    reader,
                ),
                speedMax = speedMax ?: throw Util.missingProperty("speedMax", "speedMax", reader),
                trackedTime = trackedTime ?: throw Util.missingProperty(
                    "trackedTime",
                    "trackedTime",
                    reader,
                ),
                trackedTimePause = trackedTimePause ?: throw Util.missingProperty(
                    "trackedTimePause",
                    "trackedTimePause",
                    reader,
                ),
                trackedTimeTotal = trackedTimeTotal ?: throw Util.missingProperty(
                    "trackedTimeTotal",
                    "trackedTimeTotal",
                    reader,
                ),
                minHeight = minHeight ?: throw Util.missingProperty(
                    "minHeight",
                    "minHeight",
                    reader,
                ),
                maxHeight = maxHeight ?: throw Util.missingProperty(
                    "maxHeight",
                    "maxHeight",
                    reader,
                ),
                isPublic = isPublic ?: throw Util.missingProperty("isPublic", "isPublic", reader),
                recordedTimestamp = recordedTimestamp ?: throw Util.missingProperty(
                    "recordedTimestamp",
                    "recordedTimestamp",
                    reader,
                ),
                recordedPoints = recordedPoints ?: throw Util.missingProperty(
                    "recordedPoints",
                    "recordedPoints",
                    reader,
                ),
                recordedProfile = recordedProfile ?: throw Util.missingProperty(
                    "recordedProfile",
                    "recordedProfile",
                    reader,
                ),
                opacity = opacity ?: throw Util.missingProperty("opacity", "opacity", reader),
                color = color ?: throw Util.missingProperty("color", "color", reader),
                shareUrl = shareUrl,
            )
        } else {
            // The signature mirrors the constructor's 25 parameters in order. It uses primitive
            // classes for non-null numbers and Boolean and the boxed Long for filterId, then adds
            // an Int bitmask and the DEFAULT_CONSTRUCTOR_MARKER type. shareUrl being the 25th
            // parameter is why its mask bit is 24.
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?: RecordedTrackDetailResponse::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java,
                String::class.java,
                Long::class.javaObjectType, String::class.java,
                Long::class.javaPrimitiveType, List::class.java,
                List::class.java, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                List::class.java, List::class.java, Float::class.javaPrimitiveType, String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // Arguments follow the same order and required fields are checked as above. mask0 is
            // -1 here, so bit 24 set tells the constructor to use shareUrl's default instead of
            // the null passed. The final null fills the marker parameter.
            return localConstructor.newInstance(
                identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
                name,
                filterName,
                filterId,
                date,
                modifiedAt ?: throw Util.missingProperty("modifiedAt", "modifiedAt", reader),
                coordinates ?: throw Util.missingProperty(
                    "coordinates",
                    "coordinates",
                    reader,
                ),
                profile ?: throw Util.missingProperty("profile", "profile", reader),
                totalUp ?: throw Util.missingProperty("totalUp", "totalUp", reader),
                totalDown ?: throw Util.missingProperty("totalDown", "totalDown", reader),
                length ?: throw Util.missingProperty("length", "length", reader),
                speedAverage ?: throw Util.missingProperty("speedAverage", "speedAverage", reader),
                speedMax ?: throw Util.missingProperty("speedMax", "speedMax", reader),
                trackedTime ?: throw Util.missingProperty("trackedTime", "trackedTime", reader),
                trackedTimePause ?: throw Util.missingProperty(
                    "trackedTimePause",
                    "trackedTimePause",
                    reader,
                ),
                trackedTimeTotal ?: throw Util.missingProperty(
                    "trackedTimeTotal",
                    "trackedTimeTotal",
                    reader,
                ),
                minHeight ?: throw Util.missingProperty("minHeight", "minHeight", reader),
                maxHeight ?: throw Util.missingProperty("maxHeight", "maxHeight", reader),
                isPublic ?: throw Util.missingProperty("isPublic", "isPublic", reader),
                recordedTimestamp ?: throw Util.missingProperty(
                    "recordedTimestamp",
                    "recordedTimestamp",
                    reader,
                ),
                recordedPoints ?: throw Util.missingProperty(
                    "recordedPoints",
                    "recordedPoints",
                    reader,
                ),
                recordedProfile ?: throw Util.missingProperty(
                    "recordedProfile",
                    "recordedProfile",
                    reader,
                ),
                opacity ?: throw Util.missingProperty("opacity", "opacity", reader),
                color ?: throw Util.missingProperty("color", "color", reader),
                shareUrl,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes the keys in the same order as the options table, nullable fields included. Whether a
     * key with a null value appears in the output follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RecordedTrackDetailResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Each name call must come directly before its value; the field adapters write only
        // values, never keys.
        writer.beginObject()
        writer.name("identifier")
        longAdapter.toJson(writer, value_.identifier)

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)

        writer.name("filterName")
        stringAdapter.toJson(writer, value_.filterName)

        writer.name("filterId")
        nullableLongAdapter.toJson(writer, value_.filterId)

        writer.name("date")
        stringAdapter.toJson(writer, value_.date)

        writer.name("modifiedAt")
        longAdapter.toJson(writer, value_.modifiedAt)

        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, value_.coordinates)

        writer.name("profile")
        profileAdapter.toJson(writer, value_.profile)

        writer.name("totalUp")
        doubleAdapter.toJson(writer, value_.totalUp)

        writer.name("totalDown")
        doubleAdapter.toJson(writer, value_.totalDown)

        writer.name("length")
        doubleAdapter.toJson(writer, value_.length)

        writer.name("speedAverage")
        doubleAdapter.toJson(writer, value_.speedAverage)

        writer.name("speedMax")
        doubleAdapter.toJson(writer, value_.speedMax)

        writer.name("trackedTime")
        longAdapter.toJson(writer, value_.trackedTime)

        writer.name("trackedTimePause")
        longAdapter.toJson(writer, value_.trackedTimePause)

        writer.name("trackedTimeTotal")
        longAdapter.toJson(writer, value_.trackedTimeTotal)

        writer.name("minHeight")
        doubleAdapter.toJson(writer, value_.minHeight)

        writer.name("maxHeight")
        doubleAdapter.toJson(writer, value_.maxHeight)

        writer.name("isPublic")
        booleanAdapter.toJson(writer, value_.isPublic)

        writer.name("recordedTimestamp")
        longAdapter.toJson(writer, value_.recordedTimestamp)

        writer.name("recordedPoints")
        coordinatesAdapter.toJson(writer, value_.recordedPoints)

        writer.name("recordedProfile")
        profileAdapter.toJson(writer, value_.recordedProfile)

        writer.name("opacity")
        floatAdapter.toJson(writer, value_.opacity)

        writer.name("color")
        colorAdapter.toJson(writer, value_.color)

        writer.name("shareUrl")
        stringAdapter.toJson(writer, value_.shareUrl)

        writer.endObject()
    }

    /**
     * The capacity 49 is the exact length of the result: 21 characters for the prefix, 27 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("RecordedTrackDetailResponse").append(')')
        }
    }
}
