/*
 * Converts TourImportResponseBody to and from a JSON object with the keys tourId and
 * newlyImported. While reading, a bit mask records whether the defaulted parameter was present. If
 * newlyImported appeared, the constructor is called directly. Otherwise the Kotlin synthetic
 * defaults constructor is looked up by reflection, cached and called with the mask, so the class
 * default applies.
 */
package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TourImportResponseBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TourImportResponseBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tourId", "newlyImported")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "tourId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "newlyImported")

  /**
   * Volatile so that a constructor found on one thread is visible to the others. Two threads
   * racing on the first lookup only repeat the reflection work.
   */
  @Volatile
  private var constructorRef: Constructor<TourImportResponseBody>? = null

  public override fun fromJson(reader: JsonReader): TourImportResponseBody {
    var tourId: Long? = null
    // A placeholder: if the key is absent, this false goes out with its mask bit still set, so the
    // constructor uses the class default of true instead.
    var newlyImported: Boolean? = false
    // Starts with all bits set. Bit 1 stands for newlyImported and is cleared when that key is
    // read, so -1 and 0xfffffffd gives 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tourId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tourId", "tourId",
            reader)
        1 -> {
          newlyImported = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newlyImported",
              "newlyImported", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when bit 1 was cleared, that is, when newlyImported was present in the JSON.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TourImportResponseBody(
          tourId = tourId ?: throw Util.missingProperty("tourId", "tourId", reader),
          newlyImported = newlyImported!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TourImportResponseBody> =
          this.constructorRef ?:
          TourImportResponseBody::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // After the values come the mask, which tells the synthetic constructor which parameters to
      // default, and null for the marker parameter.
      localConstructor.newInstance(
          tourId ?: throw Util.missingProperty("tourId", "tourId", reader),
          newlyImported,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: TourImportResponseBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tourId")
    longAdapter.toJson(writer, value_.tourId)
    writer.name("newlyImported")
    booleanAdapter.toJson(writer, value_.newlyImported)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("TourImportResponseBody").append(')')
  }
}
