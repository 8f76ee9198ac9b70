/*
 * Converts Wgs84CoordinateWithHeight to and from a JSON object with three required numeric keys:
 * lat, lon and alt. One Double adapter serves all three. fromJson stores each key as it appears,
 * skips unknown ones, and requires all three once the object is closed. toJson writes them in the
 * order lat, lon, alt.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Wgs84CoordinateWithHeightJsonAdapter(moshi: Moshi) :
    JsonAdapter<Wgs84CoordinateWithHeight>() {
    /**
     * The branch indexes 0, 1 and 2 in fromJson follow this order, so lat, lon and alt must stay
     * aligned with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lon", "alt")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType,
        emptySet(), "lat"
    )

    override fun fromJson(reader: JsonReader): Wgs84CoordinateWithHeight {
        var lat: Double? = null
        var lon: Double? = null
        var alt: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lat = doubleAdapter.fromJson(reader)
                           ?: throw Util.unexpectedNull(
                               "lat", "lat",
                               reader
                           )
                1 -> lon = doubleAdapter.fromJson(reader)
                           ?: throw Util.unexpectedNull("lon", "lon", reader)
                2 -> alt = doubleAdapter.fromJson(reader)
                           ?: throw Util.unexpectedNull("alt", "alt", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"lat":46.95,"lon":7.44,"alt":540.0,"src":"gps"} skips src and passes the
        // three values in that order, while an object without alt throws missingProperty.
        return Wgs84CoordinateWithHeight(
            lat ?: throw Util.missingProperty("lat", "lat", reader),
            lon ?: throw Util.missingProperty("lon", "lon", reader),
            alt ?: throw Util.missingProperty("alt", "alt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Wgs84CoordinateWithHeight?) {
        // A null coordinate throws here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value_.lat)
        writer.name("lon")
        doubleAdapter.toJson(writer, value_.lon)
        writer.name("alt")
        doubleAdapter.toJson(writer, value_.alt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Wgs84CoordinateWithHeight)"
}
