/*
 * Converts RecordedTrackPostPayload to and from JSON, with one key per constructor property.
 * fromJson accepts keys in any order and matches each against options by index. It keeps each
 * value in a nullable local and builds the payload only after the object closes, so a required key
 * that is absent or explicitly null raises an error. toJson writes all sixteen keys in a fixed
 * order. The delegate adapters are looked up once from the Moshi instance and reused for every
 * field of the same type.
 */
package ch.syritra.plus.tour.network

import ch.syritra.plus.model.Wgs84CoordinateWithTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("ktlint")
public class RecordedTrackPostPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecordedTrackPostPayload>() {
  /**
   * The position of each name here is the number selectName returns and the when branch in
   * fromJson that handles it, so reordering or inserting a name must be mirrored there; for
   * example "userdate" is at index 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filterId", "snappedPoints",
      "points", "name", "speedAverage", "speedMax", "trackedTime", "trackedTimePause",
      "trackedTimeTotal", "userdate", "isPublic", "length", "minHeight", "maxHeight", "totalUp",
      "totalDown")

  /**
   * Uses the boxed Integer type, so a JSON null for filterId is kept as null instead of being
   * rejected.
   */
  private val filterIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "filterId")

  /**
   * Serves both snappedPoints and points, since both have the type list of lists of
   * Wgs84CoordinateWithTime.
   */
  private val snappedPointsAdapter: JsonAdapter<List<List<Wgs84CoordinateWithTime>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(List::class.java, Wgs84CoordinateWithTime::class.java)),
      emptySet(), "snappedPoints")

  private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by all ten Double fields, so the primitive double adapter is looked up only once.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "speedAverage")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "userdate")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isPublic")

  /**
   * A key seen twice keeps the last value read, because each branch simply reassigns its local.
   */
  public override fun fromJson(reader: JsonReader): RecordedTrackPostPayload {
    // All locals start as null, so after the loop null means the key never appeared. Explicit
    // nulls for required fields are rejected inside the loop instead.
    var filterId: Int? = null
    var snappedPoints: List<List<Wgs84CoordinateWithTime>>? = null
    var points: List<List<Wgs84CoordinateWithTime>>? = null
    var name: String? = null
    var speedAverage: Double? = null
    var speedMax: Double? = null
    var trackedTime: Double? = null
    var trackedTimePause: Double? = null
    var trackedTimeTotal: Double? = null
    var userdate: Long? = null
    var isPublic: Boolean? = null
    var length: Double? = null
    var minHeight: Double? = null
    var maxHeight: Double? = null
    var totalUp: Double? = null
    var totalDown: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> filterId = filterIdAdapter.fromJson(reader)
        // unexpectedNull fires when the key is present with a JSON null value. An absent key is
        // caught later by missingProperty.
        1 -> snappedPoints = snappedPointsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "snappedPoints", "snappedPoints", reader)
        // Reuses snappedPointsAdapter because points has the same nested list type.
        2 -> points = snappedPointsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points",
            "points", reader)
        3 -> name = nameAdapter.fromJson(reader)
        4 -> speedAverage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "speedAverage", "speedAverage", reader)
        5 -> speedMax = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speedMax",
            "speedMax", reader)
        6 -> trackedTime = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackedTime",
            "trackedTime", reader)
        7 -> trackedTimePause =
            doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackedTimePause",
            "trackedTimePause", reader)
        8 -> trackedTimeTotal =
            doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackedTimeTotal",
            "trackedTimeTotal", reader)
        9 -> userdate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userdate",
            "userdate", reader)
        10 -> isPublic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPublic",
            "isPublic", reader)
        11 -> length = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("length", "length",
            reader)
        12 -> minHeight = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minHeight",
            "minHeight", reader)
        13 -> maxHeight = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxHeight",
            "maxHeight", reader)
        14 -> totalUp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalUp",
            "totalUp", reader)
        15 -> totalDown = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalDown",
            "totalDown", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Must follow the loop so the reader leaves the object before the payload is built. Required
    // fields are checked only after this step.
    reader.endObject()
    // filterId and name pass through even if null. Every other field throws missingProperty if its
    // key never appeared; for example, a body without "userdate" fails here instead of defaulting
    // to 0.
    return RecordedTrackPostPayload(
        filterId = filterId,
        snappedPoints = snappedPoints ?: throw Util.missingProperty("snappedPoints",
            "snappedPoints", reader),
        points = points ?: throw Util.missingProperty("points", "points", reader),
        name = name,
        speedAverage = speedAverage ?: throw Util.missingProperty("speedAverage", "speedAverage",
            reader),
        speedMax = speedMax ?: throw Util.missingProperty("speedMax", "speedMax", reader),
        trackedTime = trackedTime ?: throw Util.missingProperty("trackedTime", "trackedTime",
            reader),
        trackedTimePause = trackedTimePause ?: throw Util.missingProperty("trackedTimePause",
            "trackedTimePause", reader),
        trackedTimeTotal = trackedTimeTotal ?: throw Util.missingProperty("trackedTimeTotal",
            "trackedTimeTotal", reader),
        userdate = userdate ?: throw Util.missingProperty("userdate", "userdate", reader),
        isPublic = isPublic ?: throw Util.missingProperty("isPublic", "isPublic", reader),
        length = length ?: throw Util.missingProperty("length", "length", reader),
        minHeight = minHeight ?: throw Util.missingProperty("minHeight", "minHeight", reader),
        maxHeight = maxHeight ?: throw Util.missingProperty("maxHeight", "maxHeight", reader),
        totalUp = totalUp ?: throw Util.missingProperty("totalUp", "totalUp", reader),
        totalDown = totalDown ?: throw Util.missingProperty("totalDown", "totalDown", reader)
    )
  }

  /**
   * Writes every key in declaration order, including filterId and name when they are null; whether
   * those nulls appear as JSON null follows the writer's serializeNulls setting. A null payload is
   * refused outright, so callers that need nullable output wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: RecordedTrackPostPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filterId")
    filterIdAdapter.toJson(writer, value.filterId)
    writer.name("snappedPoints")
    snappedPointsAdapter.toJson(writer, value.snappedPoints)
    writer.name("points")
    snappedPointsAdapter.toJson(writer, value.points)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("speedAverage")
    doubleAdapter.toJson(writer, value.speedAverage)
    writer.name("speedMax")
    doubleAdapter.toJson(writer, value.speedMax)
    writer.name("trackedTime")
    doubleAdapter.toJson(writer, value.trackedTime)
    writer.name("trackedTimePause")
    doubleAdapter.toJson(writer, value.trackedTimePause)
    writer.name("trackedTimeTotal")
    doubleAdapter.toJson(writer, value.trackedTimeTotal)
    writer.name("userdate")
    longAdapter.toJson(writer, value.userdate)
    writer.name("isPublic")
    booleanAdapter.toJson(writer, value.isPublic)
    writer.name("length")
    doubleAdapter.toJson(writer, value.length)
    writer.name("minHeight")
    doubleAdapter.toJson(writer, value.minHeight)
    writer.name("maxHeight")
    doubleAdapter.toJson(writer, value.maxHeight)
    writer.name("totalUp")
    doubleAdapter.toJson(writer, value.totalUp)
    writer.name("totalDown")
    doubleAdapter.toJson(writer, value.totalDown)
    writer.endObject()
  }

  /**
   * The capacity of 46 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 24 for "RecordedTrackPostPayload" and 1 for ')'.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RecordedTrackPostPayload").append(')') }
}
