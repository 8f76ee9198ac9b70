/*
 * Converts between JSON objects and Route values using Moshi. A Route can contain a list of Route
 * stages, so reading and writing recurse through Moshi's Route adapter for each nesting level.
 * fromJson collects the values into local variables keyed by position in the options list, skips
 * unknown names and checks the required fields only after the object ends. toJson writes every
 * field in a fixed order. Required fields are routeId, title, start, vias, landId, minE, maxE,
 * minN and maxN; the rest may be absent or null.
 */
package ch.syritra.metadata.models

import category.Category
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RouteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Route>() {
    /**
     * Each name's position is the branch number used in fromJson, so adding a field means
     * appending here and adding a matching branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "routeId",
            "stageId",
            "category",
            "title",
            "start",
            "vias",
            "end",
            "length",
            "stages",
            "landId",
            "minE",
            "maxE",
            "minN",
            "maxN",
            "oneWay",
        )

    /**
     * This single non-nullable int adapter is shared by routeId, landId, minE, maxE, minN and
     * maxN; the "routeId" argument only labels the lookup.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "routeId",
        )

    /**
     * The boxed Integer adapter serves the optional fields stageId and length.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "stageId",
        )

    private val categoryAdapter: JsonAdapter<Category?> =
        moshi.adapter(
            Category::class.java,
            emptySet(),
            "category",
        )

    /**
     * Declared non-nullable because title is required, but fromJson still checks its result for
     * null before using it.
     */
    private val localizedStringAdapter: JsonAdapter<LocalizedString> =
        moshi.adapter(
            LocalizedString::class.java,
            emptySet(),
            "title",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "start",
        )

    /**
     * vias is required, but an empty array [] is accepted and gives an empty list.
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "vias",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "end",
        )

    /**
     * Stages are themselves Routes, so each element is decoded with every required-field rule of
     * Route; one bad stage fails the whole outer route. A missing or null stages value gives null
     * rather than an empty list.
     */
    private val routeListAdapter: JsonAdapter<List<Route>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Route::class.java),
            emptySet(),
            "stages",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "oneWay",
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"Route"})"

    /**
     * Required values that arrive as JSON null fail inside the loop with unexpectedNull. Required
     * keys that never appear fail after the loop with missingProperty. For a duplicate key, the
     * last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): Route {
        var routeId: Int? = null
        var stageId: Int? = null
        var category: Category? = null
        var title: LocalizedString? = null
        var start: String? = null
        var vias: List<String>? = null
        var end: String? = null
        var length: Int? = null
        var stages: List<Route>? = null
        var landId: Int? = null
        var minE: Int? = null
        var maxE: Int? = null
        var minN: Int? = null
        var maxN: Int? = null
        var oneWay: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    routeId =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "routeId",
                            "routeId",
                            reader,
                        )

                1 ->
                    stageId = nullableIntAdapter.fromJson(reader)

                2 ->
                    category = categoryAdapter.fromJson(reader)

                // An explicit null title is rejected here, even though the adapter's declared type
                // does not admit null.
                3 ->
                    title =
                        localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )

                4 ->
                    start =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "start",
                            "start",
                            reader,
                        )

                // A null vias is an error, but each element inside the list goes through the
                // String list adapter without any per-element check here.
                5 ->
                    vias =
                        stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "vias",
                            "vias",
                            reader,
                        )

                6 ->
                    end = nullableStringAdapter.fromJson(reader)

                7 ->
                    length = nullableIntAdapter.fromJson(reader)

                // Decoding recurses here: each element of stages is read through Moshi's adapter
                // for Route before the outer loop continues.
                8 ->
                    stages = routeListAdapter.fromJson(reader)

                // landId and the four bound fields below follow the same rule as routeId: they
                // must be present and non-null. For example, {"landId": null} fails at this point
                // with the field name and path.
                9 ->
                    landId =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "landId",
                            "landId",
                            reader,
                        )

                10 ->
                    minE =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "minE",
                            "minE",
                            reader,
                        )

                11 ->
                    maxE =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxE",
                            "maxE",
                            reader,
                        )

                12 ->
                    minN =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "minN",
                            "minN",
                            reader,
                        )

                13 ->
                    maxN =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxN",
                            "maxN",
                            reader,
                        )

                14 ->
                    oneWay = nullableBooleanAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards nested objects and arrays under an unknown name, so
                    // an unexpected nested structure does not disturb the field loop.
                    reader.skipValue()
                }
            }
        }
        // The required-field checks below only run once the object has been closed.
        reader.endObject()
        // Each required field is checked in constructor-argument order, so when several are
        // missing, the first one in this list (routeId before title, and so on) is the one
        // reported.
        return Route(
            routeId =
                routeId
                    ?: throw Util.missingProperty(
                        "routeId",
                        "routeId",
                        reader,
                    ),
            stageId = stageId,
            category = category,
            title =
                title
                    ?: throw Util.missingProperty(
                        "title",
                        "title",
                        reader,
                    ),
            start =
                start
                    ?: throw Util.missingProperty(
                        "start",
                        "start",
                        reader,
                    ),
            vias =
                vias
                    ?: throw Util.missingProperty(
                        "vias",
                        "vias",
                        reader,
                    ),
            end = end,
            length = length,
            stages = stages,
            landId =
                landId
                    ?: throw Util.missingProperty(
                        "landId",
                        "landId",
                        reader,
                    ),
            minE =
                minE
                    ?: throw Util.missingProperty(
                        "minE",
                        "minE",
                        reader,
                    ),
            maxE =
                maxE
                    ?: throw Util.missingProperty(
                        "maxE",
                        "maxE",
                        reader,
                    ),
            minN =
                minN
                    ?: throw Util.missingProperty(
                        "minN",
                        "minN",
                        reader,
                    ),
            maxN =
                maxN
                    ?: throw Util.missingProperty(
                        "maxN",
                        "maxN",
                        reader,
                    ),
            oneWay = oneWay,
        )
    }

    /**
     * Writes one Route object, recursing through the Route list adapter for stages. Whether null
     * optional fields appear as null or are dropped depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        route: Route?,
    ) {
        // A null top-level route is refused; nullable use needs nullSafe() around this adapter.
        if (route == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("routeId")
        intAdapter.toJson(writer, route.routeId)
        writer.name("stageId")
        nullableIntAdapter.toJson(writer, route.stageId)
        writer.name("category")
        categoryAdapter.toJson(writer, route.category)
        writer.name("title")
        localizedStringAdapter.toJson(writer, route.title)
        writer.name("start")
        stringAdapter.toJson(writer, route.start)
        writer.name("vias")
        stringListAdapter.toJson(writer, route.vias)
        writer.name("end")
        nullableStringAdapter.toJson(writer, route.end)
        writer.name("length")
        nullableIntAdapter.toJson(writer, route.length)
        writer.name("stages")
        // Nested stages are written through Moshi's adapter for a list of Route, one object per
        // stage, each with the same field order.
        routeListAdapter.toJson(writer, route.stages)
        writer.name("landId")
        intAdapter.toJson(writer, route.landId)
        writer.name("minE")
        intAdapter.toJson(writer, route.minE)
        writer.name("maxE")
        intAdapter.toJson(writer, route.maxE)
        writer.name("minN")
        intAdapter.toJson(writer, route.minN)
        writer.name("maxN")
        intAdapter.toJson(writer, route.maxN)
        writer.name("oneWay")
        nullableBooleanAdapter.toJson(writer, route.oneWay)
        writer.endObject()
    }
}
