/*
 * Converts PoiSearchResultList to and from a JSON object with Moshi. fromJson reads keys in any
 * order, sends all three list fields through one shared list adapter and "places" through a model
 * adapter, and then requires all four values. toJson writes the four keys in a fixed order. An
 * explicit null or a missing key raises an error, while unknown keys are skipped.
 */
package ch.syritra.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PoiSearchResultListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PoiSearchResultList>() {
  /**
   * Indices 0 to 3 here match the branches of the when in fromJson, so reordering these names
   * changes which variable each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accomodation", "services",
      "publicTransport", "places")

  /**
   * One adapter serves all three list fields because they share the element type; the field name
   * passed in comes from the first of them.
   */
  private val listOfPoiSearchResultAdapter: JsonAdapter<List<PoiSearchResult>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PoiSearchResult::class.java),
      emptySet(), "accomodation")

  private val searchRequestResultModelAdapter: JsonAdapter<SearchRequestResultModel> =
      moshi.adapter(SearchRequestResultModel::class.java, emptySet(), "places")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PoiSearchResultList").append(')') }

  /**
   * Each field starts as null so the final step can tell a key that never appeared; a duplicate
   * key simply overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): PoiSearchResultList {
    var accomodation: List<PoiSearchResult>? = null
    var services: List<PoiSearchResult>? = null
    var publicTransport: List<PoiSearchResult>? = null
    var places: SearchRequestResultModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected right away, before the missing-key checks at the end.
        0 -> accomodation = listOfPoiSearchResultAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("accomodation", "accomodation", reader)
        1 -> services = listOfPoiSearchResultAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("services", "services", reader)
        2 -> publicTransport = listOfPoiSearchResultAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("publicTransport", "publicTransport", reader)
        3 -> places = searchRequestResultModelAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("places", "places", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with only "services", "publicTransport" and "places" parses fully but
    // then fails here on "accomodation".
    return PoiSearchResultList(
        accomodation = accomodation ?: throw Util.missingProperty("accomodation", "accomodation",
            reader),
        services = services ?: throw Util.missingProperty("services", "services", reader),
        publicTransport = publicTransport ?: throw Util.missingProperty("publicTransport",
            "publicTransport", reader),
        places = places ?: throw Util.missingProperty("places", "places", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PoiSearchResultList?) {
    // Null is refused rather than written as JSON null; a nullSafe() wrapper is needed for
    // nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys come out in the same order as the options used by fromJson.
    writer.beginObject()
    writer.name("accomodation")
    listOfPoiSearchResultAdapter.toJson(writer, value_.accomodation)
    writer.name("services")
    listOfPoiSearchResultAdapter.toJson(writer, value_.services)
    writer.name("publicTransport")
    listOfPoiSearchResultAdapter.toJson(writer, value_.publicTransport)
    writer.name("places")
    searchRequestResultModelAdapter.toJson(writer, value_.places)
    writer.endObject()
  }
}
