/*
 * Converts GtkItemArrival to and from a JSON object with Moshi, delegating each property to an
 * adapter that is looked up once when the adapter is constructed. fromJson reads keys in any order
 * into nullable locals, matching each name by index against a fixed option list. Required values
 * are checked only after the object is closed, and then the data class is built. toJson writes all
 * six properties in one fixed order, whatever order the input had.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [GtkItemArrival].
 *
 * `stationName` is optional: it stays `null` whenever the JSON omits it. All other properties are required;
 * a missing one throws via `Util.missingProperty()`, an explicit `null` via `Util.unexpectedNull()`.
 */
class GtkItemArrivalJsonAdapter(moshi: Moshi) : JsonAdapter<GtkItemArrival>() {
    /**
     * The position of each name here is the index that selectName returns, so it must match the
     * 0..5 branches in fromJson. Names not in the list yield -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("gtkType", "id", "title", "stationId", "stationName", "poi")

    private val gtkTypeAdapter = moshi.adapter<GtkType>(GtkType::class.java, emptySet(), "gtkType")
    /**
     * javaPrimitiveType is non-null for Int and Long, so the !! here and on stationId cannot
     * throw.
     */
    private val idAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "id")
    private val titleAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    private val stationIdAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "stationId")
    private val stationNameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "stationName")
    private val poiAdapter = moshi.adapter<GtkPoi>(GtkPoi::class.java, emptySet(), "poi")

    override fun fromJson(reader: JsonReader): GtkItemArrival {
        // The locals start as null so that a key absent from the JSON can be detected after the
        // loop. If a key repeats, the later value overwrites the earlier one.
        var gtkType: GtkType? = null

        var id: Int? = null

        var title: String? = null

        var stationId: Long? = null

        var stationName: String? = null

        var poi: GtkPoi? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"id":3,"extra":true} sets id through branch 1 and skips "extra" through
            // -1. The gtkType check after the loop then throws.
            when (reader.selectName(options)) {
                0 -> {
                    gtkType = gtkTypeAdapter.fromJson(reader)
                    if (gtkType == null) throw Util.unexpectedNull("gtkType", "gtkType", reader)
                }

                1 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }

                2 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) throw Util.unexpectedNull("title", "title", reader)
                }

                3 -> {
                    stationId = stationIdAdapter.fromJson(reader)
                    if (stationId == null) throw Util.unexpectedNull("stationId", "stationId", reader)
                }

                // There is no null check here, so an explicit null and an absent key both leave
                // stationName null.
                4 -> stationName = stationNameAdapter.fromJson(reader)

                5 -> {
                    poi = poiAdapter.fromJson(reader)
                    if (poi == null) throw Util.unexpectedNull("poi", "poi", reader)
                }

                -1 -> {
                    // Both the unknown name and its whole value are skipped, so the reader is
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is fully consumed before any missing-property error is raised.
        reader.endObject()

        // Checks run in this order, so the first absent property in it is the one reported. For
        // example, if both id and poi are missing, the error names id.
        if (gtkType == null) throw Util.missingProperty("gtkType", "gtkType", reader)
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (title == null) throw Util.missingProperty("title", "title", reader)
        if (stationId == null) throw Util.missingProperty("stationId", "stationId", reader)
        if (poi == null) throw Util.missingProperty("poi", "poi", reader)

        return GtkItemArrival(
            gtkType = gtkType,
            id = id,
            title = title,
            stationId = stationId,
            stationName = stationName,
            poi = poi
        )
    }

    /**
     * A null value is rejected outright rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: GtkItemArrival?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gtkType")
        gtkTypeAdapter.toJson(writer, value.gtkType)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("stationId")
        stationIdAdapter.toJson(writer, value.stationId)
        writer.name("stationName")
        // stationName is passed to its adapter even when it is null, so the key is emitted in
        // every case.
        stationNameAdapter.toJson(writer, value.stationName)
        writer.name("poi")
        poiAdapter.toJson(writer, value.poi)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(${"GtkItemArrival"})"
}
