/*
 * Converts FontLoader.DistanceFieldData to and from a JSON object with a string "fieldType" and an
 * integer "distanceRange", passing each value to an adapter obtained from the Moshi instance.
 * Reading matches names against a prebuilt options table, skips unknown keys, and fails if either
 * property is null or absent; writing rejects a null value and writes both properties in fixed
 * order.
 */
package io.ralmetra.mapscore.map.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FontLoader_DistanceFieldDataJsonAdapter(moshi: Moshi) : JsonAdapter<FontLoader.DistanceFieldData>() {
  /**
   * fromJson's selectName branches 0 and 1 depend on this name order, so reordering the names
   * would swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fieldType", "distanceRange")

  private val fieldTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "fieldType")

  private val distanceRangeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(), "distanceRange")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("FontLoader.DistanceFieldData").append(')')
    }

  override fun fromJson(reader: JsonReader): FontLoader.DistanceFieldData {
    // Both locals start null, so one still null after the loop means its key never appeared; a
    // duplicate key overwrites the earlier value.
    var fieldType: String? = null
    var distanceRange: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while a missing key is reported only after endObject.
        0 -> fieldType = fieldTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fieldType",
            "fieldType", reader)
        1 -> distanceRange = distanceRangeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("distanceRange", "distanceRange", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FontLoader.DistanceFieldData(
        fieldType = fieldType ?: throw Util.missingProperty("fieldType", "fieldType", reader),
        distanceRange = distanceRange ?: throw Util.missingProperty("distanceRange",
            "distanceRange", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: FontLoader.DistanceFieldData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("fieldType")
    fieldTypeAdapter.toJson(writer, value_.fieldType)
    writer.name("distanceRange")
    distanceRangeAdapter.toJson(writer, value_.distanceRange)
    writer.endObject()
  }
}
