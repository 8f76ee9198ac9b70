/*
 * Converts IntermediateSection values to and from JSON objects with the four required keys from,
 * to, type and line. Reading stores each key in a local variable as it arrives, in any order, and
 * builds the section only after the object closes. Writing emits the keys in a fixed order.
 * Checkpoint values go through the Moshi-supplied Checkpoint adapter, and both string fields share
 * one String adapter.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IntermediateSectionJsonAdapter(moshi: Moshi) : JsonAdapter<IntermediateSection>() {
    /**
     * The position in this list is the index that selectName returns: 0 for from, 1 for to, 2 for
     * type and 3 for line, with -1 for any other key. It must stay aligned with the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("from", "to", "type", "line")

    private val checkpointAdapter: JsonAdapter<Checkpoint> = moshi.adapter<Checkpoint>(
            Checkpoint::class.java, emptySet(), "from")

    /**
     * Shared by type and line; the last argument only names the field in Moshi's error reporting.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "type")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): IntermediateSection {
        var from: Checkpoint? = null
        var to: Checkpoint? = null
        var type: String? = null
        var line: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, its last value wins. An explicit JSON null for any key
            // throws at once instead of waiting for the final check.
            when (reader.selectName(options)) {
                0 -> from = checkpointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from",
                        "from", reader)
                1 -> to = checkpointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to",
                        reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                3 -> line = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line",
                        "line", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the object is still null here and throws a missing-property error, so
        // no section is built with a field left unset.
        return IntermediateSection(
                from = from ?: throw Util.missingProperty("from", "from", reader),
                to = to ?: throw Util.missingProperty("to", "to", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                line = line ?: throw Util.missingProperty("line", "line", reader)
        )
    }

    /**
     * A null value throws; callers that need to write null use this adapter's nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: IntermediateSection?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        checkpointAdapter.toJson(writer, value_.from)
        writer.name("to")
        checkpointAdapter.toJson(writer, value_.to)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("line")
        stringAdapter.toJson(writer, value_.line)
        writer.endObject()
    }

    /**
     * The capacity of 41 is the exact result length: 21 prefix characters, 19 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("IntermediateSection")
        append(')')
    }
}
