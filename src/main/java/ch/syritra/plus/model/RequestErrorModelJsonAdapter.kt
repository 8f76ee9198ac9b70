/*
 * Reads and writes RequestErrorModel as a JSON object with the keys retryAllowed, message and
 * errorId. fromJson walks the object's names and matches each one to an index in the options
 * table. It hands each value to a per-type adapter from the given Moshi instance and skips unknown
 * keys. Once the object closes, every field must have been seen. toJson writes the three fields in
 * a fixed order and does not accept a null model.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [RequestErrorModel]
 */
@Suppress("UNCHECKED_CAST")
class RequestErrorModelJsonAdapter(moshi: Moshi) : JsonAdapter<RequestErrorModel>() {
    /**
     * Option indices 0, 1 and 2 must match the when branches in fromJson, so a reordering here
     * changes which field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("retryAllowed", "message", "errorId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "retryAllowed")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "errorId")

    /**
     * The 39 only sets the builder's starting capacity and has no effect on the text.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(")
        append("RequestErrorModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): RequestErrorModel {
        var retryAllowed: Boolean? = null
        var message: String? = null
        var errorId: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options. skipName and skipValue then consume
            // that entry and its value.
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key throws at once, rather than leaving the
                // field unset. If a key appears twice, its later value overwrites the earlier one.
                0 -> retryAllowed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "retryAllowed", "retryAllowed", reader
                )
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "message", reader
                )
                2 -> errorId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "errorId", "errorId", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, and this throws a missing-property
        // error that names the field.
        return RequestErrorModel(
            retryAllowed = retryAllowed ?: throw Util.missingProperty(
                "retryAllowed", "retryAllowed", reader
            ),
            message = message ?: throw Util.missingProperty(
                "message", "message", reader
            ),
            errorId = errorId ?: throw Util.missingProperty(
                "errorId", "errorId", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: RequestErrorModel?) {
        // Null models are not written. A caller that needs nulls must wrap the adapter with
        // nullSafe.
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("retryAllowed")
        booleanAdapter.toJson(writer, value.retryAllowed)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("errorId")
        longAdapter.toJson(writer, value.errorId)
        writer.endObject()
    }
}
