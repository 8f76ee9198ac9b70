/*
 * Converts ServiceAlert to and from JSON for Moshi. fromJson requires id and header, lets text be
 * null, and uses a bitmask to track whether info and trouble were present. When both were present,
 * the constructor is called directly. Otherwise a cached synthetic default-argument constructor
 * fills in false for any missing flag. toJson writes all five properties in a fixed order.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ServiceAlertJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServiceAlert>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "header", "info", "trouble",
      "text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "info")

  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  @Volatile
  private var constructorRef: Constructor<ServiceAlert>? = null

  override fun fromJson(reader: JsonReader): ServiceAlert {
    var localId: String? = null
    var localHeader: String? = null
    // Starts at false rather than null because the synthetic constructor takes primitive booleans,
    // so an absent flag still needs a non-null placeholder, which the mask then overrides.
    var localInfo: Boolean? = false
    var localTrouble: Boolean? = false
    var localText: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> localId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> localHeader = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header_",
            "header", reader)
        // info is parameter 2, so its bit is 0x4; trouble, at index 3, uses 0x8.
        2 -> {
          localInfo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info",
              reader)
          // non-null value, clear bit
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          localTrouble = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trouble",
              "trouble", reader)
          // non-null value, clear bit
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> localText = textAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0xc is -13, meaning both flags were read; with only info present, mask0 is -5, so the
    // reflective branch runs and trouble takes its default of false.
    return if (mask0 == 0x0000000c.inv().toInt()) {
      ServiceAlert(
          id = localId ?: throw Util.missingProperty("id", "id", reader),
          header = localHeader ?: throw Util.missingProperty("header_", "header", reader),
          info = localInfo!!,
          trouble = localTrouble!!,
          text = localText
      )
    } else {
      // Parameter types must mirror the primary constructor, with primitive booleans, followed by
      // the Int mask and the marker.
      val constructorRef =
          this.constructorRef ?:
      ServiceAlert::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Set bits in the mask tell the constructor which flags to replace with their defaults; the
      // bits for id, header and text are set too, but those parameters have no defaults.
      val result = constructorRef.newInstance(localId ?: throw Util.missingProperty("id", "id",
          reader), localHeader ?: throw Util.missingProperty("header_", "header", reader), localInfo, localTrouble,
          localText, mask0, null)
      result
    }
  }

  /**
   * Both booleans are always written, including default false values.
   */
  override fun toJson(writer: JsonWriter, value: ServiceAlert?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("header")
    stringAdapter.toJson(writer, value.header)
    writer.name("info")
    booleanAdapter.toJson(writer, value.info)
    writer.name("trouble")
    booleanAdapter.toJson(writer, value.trouble)
    writer.name("text")
    textAdapter.toJson(writer, value.text)
    writer.endObject()
  }

  /**
   * 34 is the exact length of GeneratedJsonAdapter(ServiceAlert).
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("ServiceAlert").append(')') }
}
