/*
 * Converts OfflineResourceUrl objects to and from JSON objects with a url string and a lastUpdated
 * number, handing each value to an adapter taken from the given Moshi. Reading matches keys by
 * index against options, keeps the last value seen for each key, skips unknown keys, and fails
 * when a key is absent or null. Writing always emits url before lastUpdated.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class OfflineResourceUrlJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfflineResourceUrl>() {
  /**
   * selectName returns 0 for url and 1 for lastUpdated in this order, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "lastUpdated")

  private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

  private val lastUpdatedAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "lastUpdated")

  @Override
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OfflineResourceUrl").append(')')
  }

  @Override
  public override fun fromJson(reader: JsonReader): OfflineResourceUrl {
    var url: String? = null
    var lastUpdated: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> url = this.urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
            "url", reader)
        1 -> lastUpdated = this.lastUpdatedAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastUpdated", "lastUpdated", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfflineResourceUrl(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        lastUpdated = lastUpdated ?: throw Util.missingProperty("lastUpdated", "lastUpdated", reader)
    )
  }

  @Override
  public override fun toJson(writer: JsonWriter, value: OfflineResourceUrl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    this.urlAdapter.toJson(writer, value.url)
    writer.name("lastUpdated")
    this.lastUpdatedAdapter.toJson(writer, value.lastUpdated)
    writer.endObject()
  }
}
