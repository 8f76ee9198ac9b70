/*
 * Converts Location values to and from JSON objects whose keys match the constructor parameters.
 * Reading fills one local per key in whatever order the keys arrive. It then requires name,
 * latitude, longitude and type, while the three optional strings may stay null whether they are
 * absent or explicitly null. Writing emits all seven keys in a fixed order. The String, Double and
 * LocationType adapters are taken from the Moshi instance once, at construction.
 */
package ch.ubique.viadi.sdk.core.model

import app.transport.LocationType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LocationJsonAdapter(moshi: Moshi) : JsonAdapter<Location>() {
    /**
     * The position in this list is the index that selectName returns, and it must stay aligned
     * with the when branches in fromJson; unknown keys give -1.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("name", "splitMainPart", "splitSecondaryPart", "latitude",
                    "longitude", "type", "stationId")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * Unlike nameAdapter, this accepts JSON null without error. It is shared by splitMainPart,
     * splitSecondaryPart and stationId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "splitMainPart")

    /**
     * Requested for the primitive type and shared by latitude and longitude.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaPrimitiveType, emptySet(), "latitude")

    private val locationTypeAdapter: JsonAdapter<LocationType> = moshi.adapter<LocationType>(LocationType::class.java, emptySet(), "type")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): Location {
        var name: String? = null
        var splitMainPart: String? = null
        var splitSecondaryPart: String? = null
        // Boxed so that null can mean the key never appeared, because 0.0 is a valid coordinate
        // and cannot mark absence.
        var latitude: Double? = null
        var longitude: Double? = null
        var type: LocationType? = null
        var stationId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // There is no null check, so a JSON null and a missing key both leave
                // splitMainPart null.
                1 -> splitMainPart = nullableStringAdapter.fromJson(reader)
                2 -> splitSecondaryPart = nullableStringAdapter.fromJson(reader)
                3 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude", reader)
                4 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude", "longitude", reader)
                5 -> type = locationTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                6 -> stationId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Location(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                splitMainPart = splitMainPart,
                splitSecondaryPart = splitSecondaryPart,
                latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                longitude = longitude ?: throw Util.missingProperty("longitude", "longitude",
                        reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                stationId = stationId
        )
    }

    /**
     * Null optional strings go to the writer as null values. With the writer's default of not
     * serializing nulls, the key is dropped as well; for example, a Location without a stationId
     * comes out with six keys.
     */
    override fun toJson(writer: JsonWriter, value_: Location?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("splitMainPart")
        nullableStringAdapter.toJson(writer, value_.splitMainPart)
        writer.name("splitSecondaryPart")
        nullableStringAdapter.toJson(writer, value_.splitSecondaryPart)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("type")
        locationTypeAdapter.toJson(writer, value_.type)
        writer.name("stationId")
        nullableStringAdapter.toJson(writer, value_.stationId)
        writer.endObject()
    }

    /**
     * The capacity of 30 is 21 prefix characters, 8 for Location and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(")
        append("Location")
        append(')')
    }
}
