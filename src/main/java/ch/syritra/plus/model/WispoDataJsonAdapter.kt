/*
 * Converts WispoData to and from a JSON object with the keys status, lastUpdated and url, passing
 * each value to an adapter taken from the Moshi instance when this adapter is built. Reading
 * gathers the three fields into locals and builds WispoData only once the object ends. Writing
 * emits all three keys in a fixed order, null values included.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WispoDataJsonAdapter(moshi: Moshi) : JsonAdapter<WispoData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "lastUpdated", "url")

  private val nullableWispoStatusAdapter: JsonAdapter<WispoStatus?> =
      moshi.adapter(WispoStatus::class.java, emptySet(), "status")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "lastUpdated")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "url")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("WispoData").append(')') }

  override fun fromJson(reader: JsonReader): WispoData {
    reader.beginObject()
    var status: WispoStatus? = null
    var lastUpdated: Long? = null
    var url: String? = null
    while (reader.hasNext()) {
      // The result is the name's index in options, so 0, 1 and 2 must stay in the order of that
      // list; -1 means no match.
      when (reader.selectName(options)) {
        0 -> status = nullableWispoStatusAdapter.fromJson(reader)
        1 -> lastUpdated = nullableLongAdapter.fromJson(reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys and their values are skipped, so extra fields do not stop the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the JSON leaves its field null.
    return WispoData(
        status = status,
        lastUpdated = lastUpdated,
        url = url
    )
  }

  override fun toJson(writer: JsonWriter, value_: WispoData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableWispoStatusAdapter.toJson(writer, value_.status)
    writer.name("lastUpdated")
    nullableLongAdapter.toJson(writer, value_.lastUpdated)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
