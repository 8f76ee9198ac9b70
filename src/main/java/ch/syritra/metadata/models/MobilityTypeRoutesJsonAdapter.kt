package ch.syritra.metadata.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import json.JsonErrors

/**
 * Reads an object whose only required field is "routes", a list of Route; other names are skipped.
 */
class MobilityTypeRoutesJsonAdapter(moshi: Moshi) : JsonAdapter<MobilityTypeRoutes>() {

    private val options: JsonReader.Options = JsonReader.Options.of("routes")

    private val routesAdapter: JsonAdapter<List<Route>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Route::class.java),
        emptySet(),
        "routes")

    override fun fromJson(reader: JsonReader): MobilityTypeRoutes {
        var routes: List<Route>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    routes = routesAdapter.fromJson(reader)
                    // A JSON null for routes is rejected here, while an empty list is accepted.
                    if (routes == null) {
                        throw JsonErrors.unexpectedNull("routes", "routes", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached when the object had no routes key at all.
        if (routes == null) {
            throw JsonErrors.missingProperty("routes", "routes", reader)
        }
        return MobilityTypeRoutes(
            routes = routes,
        )
    }

    override fun toJson(writer: JsonWriter, value: MobilityTypeRoutes?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("routes")
        // Writes the list through the shared list adapter, so each Route uses its own adapter.
        routesAdapter.toJson(writer, value.routes)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MobilityTypeRoutes").append(')')
    }
}
