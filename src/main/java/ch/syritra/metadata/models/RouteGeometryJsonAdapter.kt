/*
 * Converts between JSON objects and RouteGeometry values using Moshi. Both fields are three levels
 * of nested integer lists, and stageGeometries maps an Int key to such a structure. Reading
 * accepts the keys in any order, skips unknown keys and treats absent or null fields alike as
 * null, so an empty object {} gives RouteGeometry(null, null). Writing always emits both names in
 * a fixed order.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RouteGeometryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RouteGeometry>() {
    /**
     * The index of each name here must match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("geometry", "stageGeometries")

    /**
     * Builds the type List<List<List<Integer>>> from the inside out. For example, [[[1,2],[3,4]]]
     * is read as one outer list holding one list of two two-element lists.
     */
    private val geometryAdapter: JsonAdapter<List<List<List<Int>>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(
                    List::class.java,
                    Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                ),
            ),
            emptySet(),
            "geometry",
        )

    /**
     * JSON object names are always strings, so Moshi's map adapter reads each name as an Int key.
     * For example, {"3": [[[5,6]]]} gives key 3, while a name that is not a number fails to parse.
     */
    private val stageGeometriesAdapter: JsonAdapter<Map<Int, List<List<List<Int>>>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                Int::class.javaObjectType,
                Types.newParameterizedType(
                    List::class.java,
                    Types.newParameterizedType(
                        List::class.java,
                        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                    ),
                ),
            ),
            emptySet(),
            "stageGeometries",
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"RouteGeometry"})"

    /**
     * Neither field is required, so this method never throws a missing-property error; only
     * malformed JSON or wrongly typed values fail.
     */
    override fun fromJson(reader: JsonReader): RouteGeometry {
        var geometry: List<List<List<Int>>>? = null
        var stageGeometries: Map<Int, List<List<List<Int>>>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    geometry = geometryAdapter.fromJson(reader)

                1 ->
                    stageGeometries = stageGeometriesAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the result is built; endObject fails if the reader is
        // not at the end of the object.
        reader.endObject()
        return RouteGeometry(
            geometry = geometry,
            stageGeometries = stageGeometries,
        )
    }

    /**
     * Rejects a null RouteGeometry itself, but null fields inside it are passed to their adapters,
     * and the writer's serializeNulls setting decides whether they appear.
     */
    override fun toJson(
        writer: JsonWriter,
        geometry: RouteGeometry?,
    ) {
        if (geometry == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("geometry")
        geometryAdapter.toJson(writer, geometry.geometry)
        writer.name("stageGeometries")
        stageGeometriesAdapter.toJson(writer, geometry.stageGeometries)
        writer.endObject()
    }
}
