/*
 * Reads and writes Checkpoint as a JSON object with six named fields. fromJson keeps each value in
 * a local and clears a bit in mask0 for each of time, delay and canceled that it reads. After the
 * object ends, it picks a constructor from that mask: the plain one when all three were present,
 * or otherwise a reflective one that lets Checkpoint's defaults fill the missing fields. The
 * reflective constructor is looked up once and cached in constructorRef. toJson writes all six
 * fields in a fixed order.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckpointJsonAdapter(moshi: Moshi) : JsonAdapter<Checkpoint>() {
  private val options: JsonReader.Options = JsonReader.Options.of("location", "time",
      "delay", "canceled", "platform", "relativePositionOnPolyline")

  private val locationAdapter: JsonAdapter<Location> = moshi.adapter(Location::class.java,
      emptySet(), "location")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "canceled")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  /**
   * The boxed Double type is needed because relativePositionOnPolyline may be null.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "relativePositionOnPolyline")

  /**
   * Volatile so a constructor stored by one thread is seen by others; two racing first calls may
   * both look it up and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Checkpoint>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Checkpoint").append(')')
  }

  override fun fromJson(reader: JsonReader): Checkpoint {
    var location: Location? = null
    var time: Long = 0
    var delay: Long = 0
    var canceled: Boolean = false
    var platform: String? = null
    var relativePositionOnPolyline: Double? = null
    // Starts with every bit set; bits 1, 2 and 3 stand for time, delay and canceled and are
    // cleared when those names are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> location = locationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
            "location", reader)
        1 -> {
          time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          delay = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delay", "delay",
              reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          canceled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canceled",
              "canceled", reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // platform and relativePositionOnPolyline accept JSON null and stay null when absent;
          // they touch no mask bit because they have no default.
          platform = stringAdapter.fromJson(reader)
        }

        5 -> {
          relativePositionOnPolyline = doubleAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff1 means bits 1 to 3 were all cleared. Example: with only location and time present,
    // mask0 is -1 with bit 1 cleared, 0xfffffffd, so the reflective path runs and delay and
    // canceled take their defaults.
    if (mask0 == 0xfffffff1.toInt()) {
      return Checkpoint(
        location = location ?: throw Util.missingProperty("location", "location", reader),
        time = time,
        delay = delay,
        canceled = canceled,
        platform = platform,
        relativePositionOnPolyline = relativePositionOnPolyline
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = Checkpoint::class.java.getDeclaredConstructor(Location::class.java,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, String::class.java, Double::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The mask tells the Kotlin default-argument constructor which parameters to replace with
      // defaults, and the final null fills its marker parameter; a missing location still throws
      // on either path.
      return localConstructor.newInstance(
          location ?: throw Util.missingProperty("location", "location", reader),
          time,
          delay,
          canceled,
          platform,
          relativePositionOnPolyline,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Checkpoint?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("location")
    locationAdapter.toJson(writer, value_.location)
    writer.name("time")
    longAdapter.toJson(writer, value_.time)
    writer.name("delay")
    longAdapter.toJson(writer, value_.delay)
    writer.name("canceled")
    booleanAdapter.toJson(writer, value_.canceled)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("relativePositionOnPolyline")
    doubleAdapter.toJson(writer, value_.relativePositionOnPolyline)
    writer.endObject()
  }
}
