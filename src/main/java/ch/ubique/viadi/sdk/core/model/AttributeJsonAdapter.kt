/*
 * Reads and writes Attribute as a JSON object whose string fields attributeId and
 * attributeDescription are both required and non-null. fromJson matches names against a fixed
 * option list, keeps each value in a local and skips unknown names. It builds the Attribute only
 * after the object ends. toJson writes both fields in that order.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttributeJsonAdapter(moshi: Moshi) : JsonAdapter<Attribute>() {
  /**
   * Option indices match the when branches in fromJson: 0 is attributeId, 1 is
   * attributeDescription.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attributeId",
      "attributeDescription")

  /**
   * One String adapter serves both fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "attributeId")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Attribute").append(')')
  }

  override fun fromJson(reader: JsonReader): Attribute {
    var attributeId: String? = null
    var attributeDescription: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while a name that never appears throws
        // missingProperty below instead; a repeated name keeps its last value.
        0 -> attributeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attributeId",
            "attributeId", reader)
        1 -> attributeDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("attributeDescription", "attributeDescription", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Attribute(
        attributeId = attributeId ?: throw Util.missingProperty("attributeId", "attributeId",
            reader),
        attributeDescription = attributeDescription ?:
            throw Util.missingProperty("attributeDescription", "attributeDescription", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Attribute?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attributeId")
    stringAdapter.toJson(writer, value_.attributeId)
    writer.name("attributeDescription")
    stringAdapter.toJson(writer, value_.attributeDescription)
    writer.endObject()
  }
}
