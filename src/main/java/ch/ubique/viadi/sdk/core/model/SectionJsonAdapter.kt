/*
 * Converts Section objects to and from JSON objects for Moshi. fromJson gathers each known key
 * into a nullable local and rejects explicit nulls for from, to, type and hints. It then builds
 * the Section directly, or, when hints was absent, through Kotlin's synthetic default-argument
 * constructor so that the declared emptyList() default applies. A bitmask records whether hints
 * was supplied, and the reflective constructor is looked up once and then reused. toJson writes
 * all twelve properties in a fixed order.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.transport.LegType

class SectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Section>() {
  /**
   * Key order must match the when branches in fromJson: selectName returns the position in this
   * list, so 11 is hints and -1 marks an unknown key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("from",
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
      "hints")

  private val checkpointAdapter: JsonAdapter<Checkpoint> = moshi.adapter(Checkpoint::class.java,
      emptySet(), "from")

  private val routeAdapter: JsonAdapter<Route> = moshi.adapter(Route::class.java, emptySet(),
      "route")

  /**
   * Uses the boxed Int class so that distance can be null, as longAdapter does with Long; each
   * adapter is shared by every field of its type, such as the five string fields.
   */
  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "distance")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "polyline")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "mobilityCarAvailableUntil")

  private val sectionTypeAdapter: JsonAdapter<LegType> =
      moshi.adapter(LegType::class.java, emptySet(), "type")

  private val hintsAdapter: JsonAdapter<List<Hint>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Hint::class.java), emptySet(),
      "hints")

  /**
   * Filled on first use of the reflective path; two threads may both look it up, which only stores
   * an equivalent constructor twice.
   */
  @Volatile
  private var constructorRef: Constructor<Section>? = null

  override fun fromJson(reader: JsonReader): Section {
    var localFrom: Checkpoint? = null
    var localTo: Checkpoint? = null
    var localRoute: Route? = null
    var localDistance: Int? = null
    var localPolyline: String? = null
    var localPrePolyline: String? = null
    var localPostPolyline: String? = null
    var localPublibikeNetwork: String? = null
    var localRentalServiceName: String? = null
    var localMobilityCarAvailableUntil: Long? = null
    var localType: LegType? = null
    var localHints: List<Hint>? = null
    // A set bit i means parameter i was not supplied; starting from -1 sets every bit, and only
    // bit 11 (hints, the one defaulted parameter) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws at once; a repeated key simply
        // overwrites the earlier value.
        0 -> localFrom = checkpointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from",
            "from", reader)
        1 -> localTo = checkpointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to",
            reader)
        // Nullable fields keep an explicit null, with the same result as an absent key.
        2 -> localRoute = routeAdapter.fromJson(reader)
        3 -> localDistance = integerAdapter.fromJson(reader)
        4 -> localPolyline = stringAdapter.fromJson(reader)
        5 -> localPrePolyline = stringAdapter.fromJson(reader)
        6 -> localPostPolyline = stringAdapter.fromJson(reader)
        7 -> localPublibikeNetwork = stringAdapter.fromJson(reader)
        8 -> localRentalServiceName = stringAdapter.fromJson(reader)
        9 -> localMobilityCarAvailableUntil = longAdapter.fromJson(reader)
        10 -> localType = sectionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        // Reading hints clears bit 11, so mask0 goes from -1 to -2049, which is exactly the value
        // the direct path below checks for.
        11 -> {
          localHints = hintsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hints", "hints",
              reader)
          // non-null value, clear bit
          mask0 = mask0 and 0x00000800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every defaulted parameter was supplied, so the constructor is called directly; a missing
    // from, to or type throws in both branches, after the whole object has been read.
    return if (mask0 == 0x00000800.inv().toInt()) {
      Section(
          from = localFrom ?: throw Util.missingProperty("from", "from", reader),
          to = localTo ?: throw Util.missingProperty("to", "to", reader),
          route = localRoute,
          distance = localDistance,
          polyline = localPolyline,
          prePolyline = localPrePolyline,
          postPolyline = localPostPolyline,
          publibikeNetwork = localPublibikeNetwork,
          rentalServiceName = localRentalServiceName,
          mobilityCarAvailableUntil = localMobilityCarAvailableUntil,
          type = localType ?: throw Util.missingProperty("type", "type", reader),
          hints = localHints as List<Hint>
      )
    } else {
      // hints was absent and mask0 is still -1, so the synthetic constructor, taking the mask and
      // a DefaultConstructorMarker, substitutes emptyList(); its parameter types must mirror
      // Section's primary constructor plus those two.
      val constructorRef =
          this.constructorRef ?:
      Section::class.java.getDeclaredConstructor(Checkpoint::class.java, Checkpoint::class.java,
          Route::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
          LegType::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // localHints is null here and is ignored because its mask bit is set; the trailing null
      // fills the marker slot.
      val result = constructorRef.newInstance(localFrom ?: throw Util.missingProperty("from", "from",
          reader), localTo ?: throw Util.missingProperty("to", "to", reader), localRoute, localDistance, localPolyline,
          localPrePolyline, localPostPolyline, localPublibikeNetwork, localRentalServiceName,
          localMobilityCarAvailableUntil, localType ?: throw Util.missingProperty("type", "type", reader), localHints,
          mask0, null)
      result
    }
  }

  /**
   * Throws on a null Section instead of writing JSON null; every property name is written, and
   * null values are handed to the field adapters as they are.
   */
  override fun toJson(writer: JsonWriter, value: Section?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    checkpointAdapter.toJson(writer, value.from)
    writer.name("to")
    checkpointAdapter.toJson(writer, value.to)
    writer.name("route")
    routeAdapter.toJson(writer, value.route)
    writer.name("distance")
    integerAdapter.toJson(writer, value.distance)
    writer.name("polyline")
    stringAdapter.toJson(writer, value.polyline)
    writer.name("prePolyline")
    stringAdapter.toJson(writer, value.prePolyline)
    writer.name("postPolyline")
    stringAdapter.toJson(writer, value.postPolyline)
    writer.name("publibikeNetwork")
    stringAdapter.toJson(writer, value.publibikeNetwork)
    writer.name("rentalServiceName")
    stringAdapter.toJson(writer, value.rentalServiceName)
    writer.name("mobilityCarAvailableUntil")
    longAdapter.toJson(writer, value.mobilityCarAvailableUntil)
    writer.name("type")
    sectionTypeAdapter.toJson(writer, value.type)
    writer.name("hints")
    hintsAdapter.toJson(writer, value.hints)
    writer.endObject()
  }

  /**
   * Capacity 29 is the exact length of GeneratedJsonAdapter(Section).
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("Section").append(')') }
}
