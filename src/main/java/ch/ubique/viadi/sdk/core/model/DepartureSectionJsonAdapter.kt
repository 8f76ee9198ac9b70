/*
 * Converts between JSON objects and DepartureSection values with Moshi. The constructor builds one
 * delegate adapter per field type from the given Moshi instance. fromJson walks the object's keys
 * and matches each by index against options. It keeps each value in a local and builds the section
 * only after endObject has consumed the closing brace. toJson writes every field in a fixed order
 * through the same delegates. On read, from, to, type and hints are required; every other field
 * may be absent or null.
 */
package ch.ubique.viadi.sdk.core.model

import app.transport.LegType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** JsonAdapter for [DepartureSection]. */
class DepartureSectionJsonAdapter(moshi: Moshi) : JsonAdapter<DepartureSection>() {

  /**
   * The index order here must match the cases in fromJson: "distance" sits at index 3, so
   * selectName returns 3 and case 3 reads it. Inserting or reordering a name means shifting the
   * matching cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "from",
      "to",
      "route",
      "distance",
      "polyline",
      "prePolyline",
      "postPolyline",
      "publibikeNetwork",
      "rentalServiceName",
      "mobilityCarAvailableUntil",
      "type",
      "hints",
      "railServiceInfos")

  /**
   * One instance serves both the from and to keys.
   */
  private val checkpointAdapter: JsonAdapter<Checkpoint> =
      moshi.adapter(Checkpoint::class.java, emptySet(), "from")
  private val routeAdapter: JsonAdapter<Route?> =
      moshi.adapter(Route::class.java, emptySet(), "route")
  /**
   * Boxed Integer type, so a JSON null gives a null distance instead of failing.
   */
  private val distanceAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "distance")
  /**
   * The single String adapter for polyline, prePolyline, postPolyline, publibikeNetwork and
   * rentalServiceName.
   */
  private val polylineAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "polyline")
  private val mobilityCarAvailableUntilAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "mobilityCarAvailableUntil")
  private val sectionTypeAdapter: JsonAdapter<LegType> =
      moshi.adapter(LegType::class.java, emptySet(), "type")
  /**
   * The list type is non-null, so a null or missing hints array rejects the whole section; a
   * missing railServiceInfos does not.
   */
  private val hintsAdapter: JsonAdapter<List<Hint>> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, Hint::class.java), emptySet(), "hints")
  private val railServiceInfosAdapter: JsonAdapter<List<RailServiceInfo>?> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, RailServiceInfo::class.java),
          emptySet(),
          "railServiceInfos")

  /**
   * Every local starts as null so that absence can be detected afterwards; a duplicate key
   * overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): DepartureSection {
    reader.beginObject()
    var from: Checkpoint? = null
    var to: Checkpoint? = null
    var route: Route? = null
    var distance: Int? = null
    var polyline: String? = null
    var prePolyline: String? = null
    var postPolyline: String? = null
    var publibikeNetwork: String? = null
    var rentalServiceName: String? = null
    var mobilityCarAvailableUntil: Long? = null
    var type: LegType? = null
    var hints: List<Hint>? = null
    var railServiceInfos: List<RailServiceInfo>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field fails at once, with the reader's path, before the rest
        // of the object is read.
        0 ->
            from =
                checkpointAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("from", "from", reader)
        1 ->
            to =
                checkpointAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("to", "to", reader)
        2 -> route = routeAdapter.fromJson(reader)
        3 -> distance = distanceAdapter.fromJson(reader)
        4 -> polyline = polylineAdapter.fromJson(reader)
        5 -> prePolyline = polylineAdapter.fromJson(reader)
        6 -> postPolyline = polylineAdapter.fromJson(reader)
        7 -> publibikeNetwork = polylineAdapter.fromJson(reader)
        8 -> rentalServiceName = polylineAdapter.fromJson(reader)
        9 -> mobilityCarAvailableUntil = mobilityCarAvailableUntilAdapter.fromJson(reader)
        10 ->
            type =
                sectionTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
        11 ->
            hints =
                hintsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hints", "hints", reader)
        12 -> railServiceInfos = railServiceInfosAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are consumed together with their value, however deeply nested, so the
          // loop stays aligned on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required fields are checked only after the object is closed. For example, an object without
    // "hints" passes the loop and then throws at the hints check.
    reader.endObject()
    return DepartureSection(
        from = from ?: throw Util.missingProperty("from", "from", reader),
        to = to ?: throw Util.missingProperty("to", "to", reader),
        route = route,
        distance = distance,
        polyline = polyline,
        prePolyline = prePolyline,
        postPolyline = postPolyline,
        publibikeNetwork = publibikeNetwork,
        rentalServiceName = rentalServiceName,
        mobilityCarAvailableUntil = mobilityCarAvailableUntil,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        hints = hints ?: throw Util.missingProperty("hints", "hints", reader),
        railServiceInfos = railServiceInfos)
  }

  /**
   * Null is rejected instead of being written as JSON null; callers with a nullable section must
   * use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: DepartureSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    checkpointAdapter.toJson(writer, value_.from)
    writer.name("to")
    checkpointAdapter.toJson(writer, value_.to)
    // Nullable fields are always named; whether a null value is emitted or the pair is dropped
    // depends on the writer's serializeNulls setting.
    writer.name("route")
    routeAdapter.toJson(writer, value_.route)
    writer.name("distance")
    distanceAdapter.toJson(writer, value_.distance)
    writer.name("polyline")
    polylineAdapter.toJson(writer, value_.polyline)
    writer.name("prePolyline")
    polylineAdapter.toJson(writer, value_.prePolyline)
    writer.name("postPolyline")
    polylineAdapter.toJson(writer, value_.postPolyline)
    writer.name("publibikeNetwork")
    polylineAdapter.toJson(writer, value_.publibikeNetwork)
    writer.name("rentalServiceName")
    polylineAdapter.toJson(writer, value_.rentalServiceName)
    writer.name("mobilityCarAvailableUntil")
    mobilityCarAvailableUntilAdapter.toJson(writer, value_.mobilityCarAvailableUntil)
    writer.name("type")
    sectionTypeAdapter.toJson(writer, value_.type)
    writer.name("hints")
    hintsAdapter.toJson(writer, value_.hints)
    writer.name("railServiceInfos")
    railServiceInfosAdapter.toJson(writer, value_.railServiceInfos)
    writer.endObject()
  }

  /**
   * Label shown when the adapter is printed, for example in debug output.
   */
  override fun toString(): String = "GeneratedJsonAdapter(DepartureSection)"
}
