/*
 * Reads and writes FontLoader.FontCommonData as a JSON object with twelve named keys: ten required
 * integers plus the optional distanceField and kernings. fromJson collects each key into a
 * nullable local and uses the bit mask mask0 to record which of the two optional keys appeared.
 * After the object closes, it checks that every integer arrived. When both optional keys were seen
 * it calls the Kotlin constructor directly; otherwise it calls a reflectively found constructor
 * that takes the mask, caching that constructor in constructorRef. toJson writes all twelve keys
 * back in a fixed order.
 */
package io.ralmetra.mapscore.map.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class FontLoader_FontCommonDataJsonAdapter(moshi: Moshi): JsonAdapter<FontLoader.FontCommonData>() {
  /**
   * The order of names here fixes the indices that selectName returns, so index 0 is lineHeight
   * and 11 is kernings; reordering this list means renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lineHeight",
      "base", "scaleW", "scaleH", "pages", "packed", "alphaChnl", "redChnl", "blueChnl",
      "greenChnl", "distanceField", "kernings")

  /**
   * One primitive Int adapter serves all ten integer keys; a JSON null read through it yields
   * null, which fromJson turns into an unexpectedNull error rather than a default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "lineHeight")

  private val distanceFieldAdapter: JsonAdapter<FontLoader.DistanceFieldData> =
      moshi.adapter(FontLoader.DistanceFieldData::class.java, emptySet(), "distanceField")

  /**
   * The element type is the boxed Integer because type arguments of a List cannot be primitives.
   */
  private val kerningsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Int::class.javaObjectType), emptySet(), "kernings")

  /**
   * Set the first time a read needs the mask-taking constructor, so later reads skip
   * getDeclaredConstructor; Volatile makes a stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<FontLoader.FontCommonData>? = null

  /**
   * Capacity 47 equals the length of the built text: 21 characters for the prefix, 25 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("FontLoader.FontCommonData").append(')')
   }

  override fun fromJson(reader: JsonReader): FontLoader.FontCommonData {
    // Starting at -1 sets every bit; only bits 10 and 11 are ever cleared, one for each optional
    // key that is read.
    var mask0 = -1
    var lineHeight: Int? = null
    var base: Int? = null
    var scaleW: Int? = null
    var scaleH: Int? = null
    var pages: Int? = null
    var packed: Int? = null
    var alphaChnl: Int? = null
    var redChnl: Int? = null
    var blueChnl: Int? = null
    var greenChnl: Int? = null
    var distanceField: FontLoader.DistanceFieldData? = null
    var kernings: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again, and the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> lineHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lineHeight",
            "lineHeight", reader)
        1 -> base = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("base", "base",
            reader)
        2 -> scaleW = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scaleW",
            "scaleW", reader)
        3 -> scaleH = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scaleH",
            "scaleH", reader)
        4 -> pages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
            reader)
        5 -> packed = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packed", "packed",
            reader)
        6 -> alphaChnl = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alphaChnl",
            "alphaChnl", reader)
        7 -> redChnl = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("redChnl",
            "redChnl", reader)
        8 -> blueChnl = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blueChnl",
            "blueChnl", reader)
        9 -> greenChnl = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("greenChnl",
            "greenChnl", reader)
        // Unlike the integer keys, a JSON null here is accepted and still clears the bit, so an
        // explicit null is passed on instead of the default.
        10 -> {
          distanceField = distanceFieldAdapter.fromJson(reader)
          // Clear bit 10: distanceField was present
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          kernings = kerningsAdapter.fromJson(reader)
          // Clear bit 11: kernings was present
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the unknown key's whole value, nested objects included, so the next
          // hasNext sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff3ff is -1 with bits 10 and 11 cleared, so this holds only when both distanceField and
    // kernings appeared. Example: giving only distanceField leaves mask0 at 0xfffff7ff with bit 11
    // still set, and control takes the reflective branch.
    if (mask0 == 0xfffff3ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FontLoader.FontCommonData(
          lineHeight = lineHeight ?: throw Util.missingProperty("lineHeight", "lineHeight", reader),
          base = base ?: throw Util.missingProperty("base", "base", reader),
          scaleW = scaleW ?: throw Util.missingProperty("scaleW", "scaleW", reader),
          scaleH = scaleH ?: throw Util.missingProperty("scaleH", "scaleH", reader),
          pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
          packed = packed ?: throw Util.missingProperty("packed", "packed", reader),
          alphaChnl = alphaChnl ?: throw Util.missingProperty("alphaChnl", "alphaChnl", reader),
          redChnl = redChnl ?: throw Util.missingProperty("redChnl", "redChnl", reader),
          blueChnl = blueChnl ?: throw Util.missingProperty("blueChnl", "blueChnl", reader),
          greenChnl = greenChnl ?: throw Util.missingProperty("greenChnl", "greenChnl", reader),
          distanceField = distanceField,
          kernings = kernings
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FontLoader.FontCommonData> = this.constructorRef
          ?: FontLoader.FontCommonData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          FontLoader.DistanceFieldData::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the looked-up parameter list: ten ints, the two optional values, the mask
      // (where a set bit 10 or 11 marks the matching argument as absent) and a null marker; a
      // missing integer still throws missingProperty here before the call.
      return localConstructor.newInstance(
          lineHeight ?: throw Util.missingProperty("lineHeight", "lineHeight", reader),
          base ?: throw Util.missingProperty("base", "base", reader),
          scaleW ?: throw Util.missingProperty("scaleW", "scaleW", reader),
          scaleH ?: throw Util.missingProperty("scaleH", "scaleH", reader),
          pages ?: throw Util.missingProperty("pages", "pages", reader),
          packed ?: throw Util.missingProperty("packed", "packed", reader),
          alphaChnl ?: throw Util.missingProperty("alphaChnl", "alphaChnl", reader),
          redChnl ?: throw Util.missingProperty("redChnl", "redChnl", reader),
          blueChnl ?: throw Util.missingProperty("blueChnl", "blueChnl", reader),
          greenChnl ?: throw Util.missingProperty("greenChnl", "greenChnl", reader),
          distanceField,
          kernings,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: FontLoader.FontCommonData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and each value is passed to the same adapter
    // that reads it back.
    writer.beginObject()
    writer.name("lineHeight")
    intAdapter.toJson(writer, value.lineHeight)
    writer.name("base")
    intAdapter.toJson(writer, value.base)
    writer.name("scaleW")
    intAdapter.toJson(writer, value.scaleW)
    writer.name("scaleH")
    intAdapter.toJson(writer, value.scaleH)
    writer.name("pages")
    intAdapter.toJson(writer, value.pages)
    writer.name("packed")
    intAdapter.toJson(writer, value.packed)
    writer.name("alphaChnl")
    intAdapter.toJson(writer, value.alphaChnl)
    writer.name("redChnl")
    intAdapter.toJson(writer, value.redChnl)
    writer.name("blueChnl")
    intAdapter.toJson(writer, value.blueChnl)
    writer.name("greenChnl")
    intAdapter.toJson(writer, value.greenChnl)
    writer.name("distanceField")
    distanceFieldAdapter.toJson(writer, value.distanceField)
    writer.name("kernings")
    kerningsAdapter.toJson(writer, value.kernings)
    writer.endObject()
  }
}
