/*
 * Reads and writes FontLoader.FontDataJson, an object holding chars, pages, info and common, by
 * handing each value to the Moshi adapter for its type. All four keys are required and none
 * accepts null, so fromJson builds the result with a plain constructor call and needs no mask or
 * reflection.
 */
package io.ralmetra.mapscore.map.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class FontLoader_FontDataJsonJsonAdapter(moshi: Moshi): JsonAdapter<FontLoader.FontDataJson>() {
  /**
   * selectName returns indices 0 to 3 in this order, matching the when branches in fromJson; any
   * other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chars", "pages", "info", "common")

  private val charsAdapter: JsonAdapter<List<FontLoader.FontGlyphJsonData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FontLoader.FontGlyphJsonData::class.java),
      emptySet(), "chars")

  private val pagesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "pages")

  private val infoAdapter: JsonAdapter<FontLoader.FontInfoData> = moshi.adapter(FontLoader.FontInfoData::class.java,
      emptySet(), "info")

  private val commonAdapter: JsonAdapter<FontLoader.FontCommonData> =
      moshi.adapter(FontLoader.FontCommonData::class.java, emptySet(), "common")

  /**
   * Capacity 45 matches the built text: 21 prefix characters, 23 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FontLoader.FontDataJson").append(')')
   }

  override fun fromJson(reader: JsonReader): FontLoader.FontDataJson {
    var chars: List<FontLoader.FontGlyphJsonData>? = null
    var pages: List<String>? = null
    var info: FontLoader.FontInfoData? = null
    var common: FontLoader.FontCommonData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A null value for any known key fails at once with unexpectedNull, while a key that never
      // appears fails only after endObject, with missingProperty.
      when (reader.selectName(options)) {
        0 -> chars = charsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chars", "chars",
            reader)
        1 -> pages = pagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
            reader)
        2 -> info = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info",
            reader)
        3 -> common = commonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("common", "common",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction happens only after the whole object is consumed; the elvis checks run in
    // parameter order, so when several keys are absent the error names the first of chars, pages,
    // info and common that is missing.
    return FontLoader.FontDataJson(
        chars = chars ?: throw Util.missingProperty("chars", "chars", reader),
        pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
        info = info ?: throw Util.missingProperty("info", "info", reader),
        common = common ?: throw Util.missingProperty("common", "common", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FontLoader.FontDataJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes the four keys in options order, passing each value to the same adapter used to read
    // it.
    writer.beginObject()
    writer.name("chars")
    charsAdapter.toJson(writer, value.chars)
    writer.name("pages")
    pagesAdapter.toJson(writer, value.pages)
    writer.name("info")
    infoAdapter.toJson(writer, value.info)
    writer.name("common")
    commonAdapter.toJson(writer, value.common)
    writer.endObject()
  }
}
