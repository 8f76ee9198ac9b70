/*
 * Converts InfoBanner to and from a JSON object with six keys, drawing one adapter per value type
 * from the given Moshi. Reading walks the object's names, stores each recognized value in a
 * nullable local and, after endObject, checks that the required id, text and type were seen before
 * building the banner. Writing emits all six keys in the declared order, reusing one string
 * adapter for the three optional text fields.
 */
package ch.syritra.config.data

import banner.BannerType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InfoBannerJsonAdapter(moshi: Moshi) : JsonAdapter<InfoBanner>() {
  /**
   * Indexes 0 to 5 follow this order and drive the when branches in fromJson; any other name gives
   * -1.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "title", "text", "urlText", "urlLink", "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Shared by title, urlText and urlLink, whose null results are stored as is; text uses its own
   * adapter below, and a null result from it is rejected.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  private val typeAdapter: JsonAdapter<BannerType> =
      moshi.adapter(BannerType::class.java, emptySet(), "type")

  /**
   * For id, text and type, a JSON null throws unexpectedNull inside the loop and an absent key
   * throws missingProperty after endObject. For example, an object holding only id 5, text "Hi"
   * and a type yields a banner with title, urlText and urlLink all null. A key repeated in the
   * input keeps its last value.
   */
  override fun fromJson(reader: JsonReader): InfoBanner {
    var id: Long? = null
    var title: String? = null
    var text: String? = null
    var urlText: String? = null
    var urlLink: String? = null
    var type: BannerType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
        }
        2 -> {
          text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
        }
        3 -> {
          urlText = stringAdapter.fromJson(reader)
        }
        4 -> {
          urlLink = stringAdapter.fromJson(reader)
        }
        5 -> {
          type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InfoBanner(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        text = text ?: throw Util.missingProperty("text", "text", reader),
        urlText = urlText,
        urlLink = urlLink,
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: InfoBanner?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("text")
    textAdapter.toJson(writer, value.text)
    writer.name("urlText")
    stringAdapter.toJson(writer, value.urlText)
    writer.name("urlLink")
    stringAdapter.toJson(writer, value.urlLink)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  /**
   * 32 is the exact result length: 21 for the prefix, 10 for InfoBanner, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("InfoBanner").append(')')
  }
}
