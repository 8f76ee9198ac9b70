/*
 * Reads and writes PoiSearchResult JSON objects through Moshi. fromJson collects each known key
 * into a nullable local through an adapter chosen by the property's type, skips unknown keys, and
 * builds the result with the primary constructor once the object ends. Required properties throw
 * when they are read as an explicit JSON null, and also when they never appear. Optional ones
 * accept null and stay null when absent. The delegate adapters are created once per instance from
 * the Moshi passed in, and toJson writes all nine properties in declaration order.
 */
package ch.syritra.search.model

import com.squareup.moshi.internal.Util

import ch.syritra.metadata.models.Lv95Coord

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PoiSearchResultJsonAdapter(moshi: Moshi) : JsonAdapter<PoiSearchResult>() {

  /**
   * A name's position here is the index selectName returns, so these names must stay in the same
   * order as the numbered branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of(
          "poiId",
          "title",
          "subtitle",
          "position",
          "zoomLevel",
          "categoryId",
          "subCategoryIds",
          "extendedRouteType",
          "detailUrl")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "poiId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Shared by subtitle and detailUrl, which are both nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "subtitle")

  private val lv95CoordAdapter: JsonAdapter<Lv95Coord> =
      moshi.adapter(Lv95Coord::class.java, emptySet(), "position")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "zoomLevel")

  /**
   * Int::class.javaObjectType requests the boxed Integer type so that categoryId can be read as
   * null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "categoryId")

  /**
   * Built as a parameterized type (MutableList of boxed Integer) because a Kotlin List<Int> class
   * token alone does not carry its element type.
   */
  private val listOfIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(
          Types.newParameterizedType(
              MutableList::class.java,
              Int::class.javaObjectType,
          ),
          emptySet(),
          "subCategoryIds")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "extendedRouteType")

  override fun toString(): String =
      buildString(37) {
        append("GeneratedJsonAdapter(").append("PoiSearchResult").append(')')
      }

  override fun fromJson(reader: JsonReader): PoiSearchResult {
    // Every local starts null. After the loop, null on a required property means its key never
    // appeared. For optional ones, an absent key and an explicit null end up the same.
    var poiId: Long? = null
    var title: String? = null
    var subtitle: String? = null
    var position: Lv95Coord? = null
    var zoomLevel: Int? = null
    var categoryId: Int? = null
    var subCategoryIds: List<Int>? = null
    var extendedRouteType: Long? = null
    var detailUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, and its last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their whole values are skipped.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for poiId fails here with unexpectedNull, which is a different error from
        // the missingProperty thrown after the loop when the key is absent.
        0 ->
            poiId =
                longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("poiId", "poiId", reader)
        1 ->
            title =
                stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("title", "title", reader)
        2 -> subtitle = nullableStringAdapter.fromJson(reader)
        3 ->
            position =
                lv95CoordAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("position", "position", reader)
        4 ->
            zoomLevel =
                intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("zoomLevel", "zoomLevel", reader)
        5 -> categoryId = nullableIntAdapter.fromJson(reader)
        6 ->
            subCategoryIds =
                listOfIntAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("subCategoryIds", "subCategoryIds", reader)
        7 -> extendedRouteType = nullableLongAdapter.fromJson(reader)
        8 -> detailUrl = nullableStringAdapter.fromJson(reader)
        else -> {}
      }
    }
    reader.endObject()
    // Required properties are checked in argument order: poiId, title, position, zoomLevel, then
    // subCategoryIds. Only the first one missing is reported.
    return PoiSearchResult(
        poiId = poiId ?: throw Util.missingProperty("poiId", "poiId", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle,
        position = position ?: throw Util.missingProperty("position", "position", reader),
        zoomLevel = zoomLevel ?: throw Util.missingProperty("zoomLevel", "zoomLevel", reader),
        categoryId = categoryId,
        subCategoryIds = subCategoryIds ?: throw Util.missingProperty("subCategoryIds", "subCategoryIds", reader),
        extendedRouteType = extendedRouteType,
        detailUrl = detailUrl,
    )
  }

  override fun toJson(writer: JsonWriter, value_: PoiSearchResult?) {
    if (value_ == null) {
      // Per the message, a null value must go through nullSafe() to be written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("poiId")
    longAdapter.toJson(writer, value_.poiId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    // Nullable properties are always handed to their adapter, even when null, so how a null is
    // written depends on the writer.
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("position")
    lv95CoordAdapter.toJson(writer, value_.position)
    writer.name("zoomLevel")
    intAdapter.toJson(writer, value_.zoomLevel)
    writer.name("categoryId")
    nullableIntAdapter.toJson(writer, value_.categoryId)
    writer.name("subCategoryIds")
    listOfIntAdapter.toJson(writer, value_.subCategoryIds)
    writer.name("extendedRouteType")
    nullableLongAdapter.toJson(writer, value_.extendedRouteType)
    writer.name("detailUrl")
    nullableStringAdapter.toJson(writer, value_.detailUrl)
    writer.endObject()
  }
}
