/*
 * Converts ShareUrlRequestBody to and from JSON with the keys "isPublic" and "id", both of which
 * are required. fromJson collects the two values in any order and skips unknown keys. It builds
 * the body only once the object is closed. toJson always writes isPublic before id.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ktlint")
public class ShareUrlRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShareUrlRequestBody>() {
  /**
   * Index 0 maps to isPublic and index 1 to id in the when branch of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isPublic", "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isPublic")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  public override fun fromJson(reader: JsonReader): ShareUrlRequestBody {
    var isPublic: Boolean? = null
    var id: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key throws here, while a key that never appears is reported after
        // the loop by missingProperty.
        0 -> isPublic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPublic",
            "isPublic", reader)
        1 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the unknown name and its value keeps the reader positioned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShareUrlRequestBody(
        isPublic = isPublic ?: throw Util.missingProperty("isPublic", "isPublic", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ShareUrlRequestBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isPublic")
    booleanAdapter.toJson(writer, value.isPublic)
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the result's exact length: 21 for "GeneratedJsonAdapter(", 19 for
   * "ShareUrlRequestBody" and 1 for ')'.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ShareUrlRequestBody").append(')') }
}
