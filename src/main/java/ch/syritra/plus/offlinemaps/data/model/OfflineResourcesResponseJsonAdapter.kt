/*
 * Converts OfflineResourcesResponse to and from a JSON object holding a resources map and a
 * totalSizeInBytes number. The resources adapter is built for Map<String,
 * List<OfflineResourceUrl>>, so each list element goes through whatever adapter Moshi supplies for
 * OfflineResourceUrl. fromJson loops over keys until the object ends, skipping unknown ones, and
 * only after endObject checks that both fields arrived. toJson refuses null and writes resources
 * before totalSizeInBytes.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class OfflineResourcesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfflineResourcesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resources", "totalSizeInBytes")

  private val resourcesAdapter: JsonAdapter<Map<String, List<OfflineResourceUrl>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, OfflineResourceUrl::class.java)), emptySet(), "resources")

  private val totalSizeInBytesAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "totalSizeInBytes")

  @Override
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OfflineResourcesResponse").append(')')
  }

  @Override
  public override fun fromJson(reader: JsonReader): OfflineResourcesResponse {
    var resources: Map<String, List<OfflineResourceUrl>>? = null
    // Null here means the key has not been read yet, which is how missingProperty is detected
    // below.
    var totalSizeInBytes: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> resources = this.resourcesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resources",
            "resources", reader)
        1 -> totalSizeInBytes = this.totalSizeInBytesAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalSizeInBytes", "totalSizeInBytes", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"resources":{}} reads the empty map, then throws missingProperty for
    // totalSizeInBytes.
    return OfflineResourcesResponse(
        resources = resources ?: throw Util.missingProperty("resources", "resources", reader),
        totalSizeInBytes = totalSizeInBytes ?: throw Util.missingProperty("totalSizeInBytes", "totalSizeInBytes",
            reader)
    )
  }

  @Override
  public override fun toJson(writer: JsonWriter, value: OfflineResourcesResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resources")
    this.resourcesAdapter.toJson(writer, value.resources)
    writer.name("totalSizeInBytes")
    this.totalSizeInBytesAdapter.toJson(writer, value.totalSizeInBytes)
    writer.endObject()
  }
}
