/*
 * Converts OfflineResourcesRequest to and from a JSON object whose tiles value is an array of
 * integer arrays and whose layers value is an array of strings. Both nested list types are built
 * with Types.newParameterizedType, so Moshi supplies list adapters for the element types. fromJson
 * gathers fields into nullable locals, then builds the object only when both are present and
 * non-null. toJson writes tiles, then layers.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class OfflineResourcesRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfflineResourcesRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tiles", "layers")

  /**
   * The element type is the boxed Integer class, because generic list elements cannot be
   * primitive.
   */
  private val tilesAdapter: JsonAdapter<List<List<Int>>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(List::class.java, Integer::class.javaObjectType)), emptySet(), "tiles")

  private val layersAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "layers")

  @Override
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("OfflineResourcesRequest").append(')')
  }

  @Override
  public override fun fromJson(reader: JsonReader): OfflineResourcesRequest {
    var tiles: List<List<Int>>? = null
    var layers: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for tiles throws at once, while an absent key only fails after endObject.
        0 -> tiles = this.tilesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tiles", "tiles",
            reader)
        1 -> layers = this.layersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layers",
            "layers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfflineResourcesRequest(
        tiles = tiles ?: throw Util.missingProperty("tiles", "tiles", reader),
        layers = layers ?: throw Util.missingProperty("layers", "layers", reader)
    )
  }

  @Override
  public override fun toJson(writer: JsonWriter, value: OfflineResourcesRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tiles")
    this.tilesAdapter.toJson(writer, value.tiles)
    writer.name("layers")
    this.layersAdapter.toJson(writer, value.layers)
    writer.endObject()
  }
}
