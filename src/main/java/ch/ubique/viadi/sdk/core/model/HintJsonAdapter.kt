/*
 * Maps Hint values to and from JSON objects with Moshi. One String adapter serves both
 * connectionId and diffText, while type and reverse have their own delegates. fromJson collects
 * values per key, rejects JSON null for the three non-null fields, and checks for missing fields
 * after endObject. toJson writes all four fields in declaration order.
 */
package ch.ubique.viadi.sdk.core.model

import types.HintType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** JsonAdapter for [Hint]. */
class HintJsonAdapter(moshi: Moshi) : JsonAdapter<Hint>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("connectionId", "type", "diffText", "reverse")

  /**
   * Named after connectionId, but it also reads and writes diffText.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "connectionId")
  private val typeAdapter: JsonAdapter<HintType?> =
      moshi.adapter(HintType::class.java, emptySet(), "type")
  /**
   * Primitive boolean type; reverse has no default, so a missing key is an error rather than
   * false.
   */
  private val reverseAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "reverse")

  override fun fromJson(reader: JsonReader): Hint {
    reader.beginObject()
    var connectionId: String? = null
    var type: HintType? = null
    var diffText: String? = null
    var reverse: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            connectionId =
                stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("connectionId", "connectionId", reader)
        // type is the only field that may be null or absent.
        1 -> type = typeAdapter.fromJson(reader)
        2 ->
            diffText =
                stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("diffText", "diffText", reader)
        3 ->
            reverse =
                reverseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reverse", "reverse", reader)
        -1 -> {
          // Unknown keys and their values are skipped, so extra fields never make a hint fail.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // For example, {"connectionId":"a","diffText":"b"} reaches this point with reverse still null
    // and throws a missing-property error for reverse.
    reader.endObject()
    return Hint(
        connectionId = connectionId ?: throw Util.missingProperty("connectionId", "connectionId", reader),
        type = type,
        diffText = diffText ?: throw Util.missingProperty("diffText", "diffText", reader),
        reverse = reverse ?: throw Util.missingProperty("reverse", "reverse", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: Hint?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("connectionId")
    stringAdapter.toJson(writer, value_.connectionId)
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("diffText")
    stringAdapter.toJson(writer, value_.diffText)
    writer.name("reverse")
    reverseAdapter.toJson(writer, value_.reverse)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Hint)"
}
