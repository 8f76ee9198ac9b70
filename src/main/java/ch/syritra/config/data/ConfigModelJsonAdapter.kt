/*
 * Converts ConfigModel to and from a JSON object with keys banner and forceLoginMigration, using a
 * nested InfoBanner adapter and a Boolean adapter from the given Moshi. Reading gathers both
 * values while scanning the object and constructs the model after endObject; writing always emits
 * banner before forceLoginMigration.
 */
package ch.syritra.config.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigModelJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigModel>() {
  /**
   * Index 0 selects banner and 1 selects forceLoginMigration; unmatched names give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("banner", "forceLoginMigration")

  private val bannerAdapter: JsonAdapter<InfoBanner> = moshi.adapter(InfoBanner::class.java,
      emptySet(), "banner")

  /**
   * javaObjectType requests the boxed Boolean rather than the primitive, matching the nullable
   * property.
   */
  private val forceLoginMigrationAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "forceLoginMigration")

  /**
   * Both fields are nullable, so neither an absent key nor a JSON null fails: an empty object {}
   * yields ConfigModel(null, null). Unknown keys are dropped by skipping the name and then its
   * value.
   */
  override fun fromJson(reader: JsonReader): ConfigModel {
    var banner: InfoBanner? = null
    var forceLoginMigration: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          banner = bannerAdapter.fromJson(reader)
        }
        1 -> {
          forceLoginMigration = forceLoginMigrationAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConfigModel(
        banner = banner,
        forceLoginMigration = forceLoginMigration
    )
  }

  override fun toJson(writer: JsonWriter, value: ConfigModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("banner")
    bannerAdapter.toJson(writer, value.banner)
    writer.name("forceLoginMigration")
    forceLoginMigrationAdapter.toJson(writer, value.forceLoginMigration)
    writer.endObject()
  }

  /**
   * 33 equals the result's length: 21 for the prefix, 11 for ConfigModel, 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("ConfigModel").append(')')
  }
}
