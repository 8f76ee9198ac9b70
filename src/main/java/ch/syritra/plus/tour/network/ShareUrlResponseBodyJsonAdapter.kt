/*
 * Converts ShareUrlResponseBody to and from a JSON object with the keys isPublic and shareUrl. It
 * uses Moshi's Boolean and String adapters for the values. Reading walks the object once, matches
 * each name by its index in the options list and skips any other key.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ShareUrlResponseBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ShareUrlResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isPublic", "shareUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isPublic")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "shareUrl")

  public override fun fromJson(reader: JsonReader): ShareUrlResponseBody {
    var isPublic: Boolean? = null
    var shareUrl: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for isPublic, 1 for shareUrl and -1 for any other name. A repeated
      // key overwrites the value read earlier.
      when (reader.selectName(options)) {
        0 -> isPublic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPublic",
            "isPublic", reader)
        // A JSON null or a missing shareUrl both leave the field null.
        1 -> shareUrl = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A JSON null for isPublic fails inside the loop, while a missing isPublic only fails here,
    // after the whole object has been read.
    return ShareUrlResponseBody(
        isPublic = isPublic ?: throw Util.missingProperty("isPublic", "isPublic", reader),
        shareUrl = shareUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ShareUrlResponseBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isPublic")
    booleanAdapter.toJson(writer, value_.isPublic)
    writer.name("shareUrl")
    stringAdapter.toJson(writer, value_.shareUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ShareUrlResponseBody").append(')')
  }
}
