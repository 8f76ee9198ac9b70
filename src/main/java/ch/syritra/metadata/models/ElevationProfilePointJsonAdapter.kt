/*
 * Reads and writes ElevationProfilePoint as a JSON object with the keys coordinate, height and
 * percentage. fromJson walks the object once and matches each key against options by index. It
 * keeps each value in a local and builds the point only after endObject, so the keys may come in
 * any order but every one must appear. The nested coordinate goes to the adapter Moshi supplies
 * for Lv95Coordinate, and both float fields share one float adapter. toJson rejects a null point
 * and writes the three keys in a fixed order.
 */
package ch.syritra.metadata.models

import ch.syritra.plus.tour.network.Lv95Coordinate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ElevationProfilePointJsonAdapter(moshi: Moshi) : JsonAdapter<ElevationProfilePoint>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson must
     * follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("coordinate", "height", "percentage")

    private val coordinateAdapter: JsonAdapter<Lv95Coordinate> = moshi.adapter(
        Lv95Coordinate::class.java,
        emptySet(), "coordinate"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(), "height"
    )

    override fun fromJson(reader: JsonReader): ElevationProfilePoint {
        var coordinate: Lv95Coordinate? = null
        var height: Float? = null
        var percentage: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 without consuming the name, which is why skipName comes
            // before skipValue; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> coordinate = coordinateAdapter.fromJson(reader)
                                  ?: throw Util.unexpectedNull(
                                      "coordinate", "coordinate",
                                      reader
                                  )
                1 -> height = floatAdapter.fromJson(reader)
                              ?: throw Util.unexpectedNull(
                                  "height", "height", reader
                              )
                2 -> percentage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "percentage",
                    "percentage",
                    reader
                )
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here with missingProperty; for example,
        // {"coordinate":{...},"height":512.0} throws for percentage.
        return ElevationProfilePoint(
            coordinate
            ?: throw Util.missingProperty("coordinate", "coordinate", reader),
            height ?: throw Util.missingProperty("height", "height", reader),
            percentage
            ?: throw Util.missingProperty("percentage", "percentage", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ElevationProfilePoint?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("coordinate")
        coordinateAdapter.toJson(writer, value_.coordinate)
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.name("percentage")
        floatAdapter.toJson(writer, value_.percentage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ElevationProfilePoint)"
}
