/*
 * Converts between JSON objects and SearchRequestResultAttrModel with Moshi, reading and writing
 * twelve keys. fromJson matches each key against options, reads its value with one of four
 * adapters shared by type, and clears one bit of mask0 for each key it sees. When every key was
 * present it calls the primary constructor directly. Otherwise it looks up a reflective
 * constructor that takes the mask, caches it in constructorRef and calls it. toJson writes every
 * property back under the same key names.
 */
package ch.syritra.search.model

import com.squareup.moshi.internal.Util as AdapterUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

class SearchRequestResultAttrModelJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestResultAttrModel>() {
  /**
   * Key order matters here. selectName returns the index of the matching name, and both the
   * when-branches in fromJson and the bit positions in mask0 follow this order: origin is index 0
   * and bit 0x1, and label is index 11 and bit 0x800.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("origin", "geom_quadindex", "lat",
      "lon", "x", "y", "zoomlevel", "geom_st_box2d", "rank", "num", "detail", "label")

  /**
   * Shared by origin, geom_quadindex, geom_st_box2d, detail and label. A JSON null is accepted for
   * these keys and kept as null, with no unexpectedNull check.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "origin")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "lat")

  /**
   * Shared by x, y and zoomlevel.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "x")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "rank")

  @Volatile
  private var constructorRef: Constructor<SearchRequestResultAttrModel>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SearchRequestResultAttrModel")
      append(')')
  }

  override fun fromJson(reader: JsonReader): SearchRequestResultAttrModel {
    var origin: String? = null
    var geomQuadindex: String? = null
    // These are non-null placeholders for the primitive keys. When a key is absent, its value
    // still goes through newInstance into a primitive parameter, which cannot take null. Its set
    // mask bit then makes the constructor use the declared default instead.
    var lat: Double? = 0.0
    var lon: Double? = 0.0
    var x: Float? = 0f
    var y: Float? = 0f
    var zoomlevel: Float? = 0f
    var geomStBox2d: String? = null
    var rank: Int? = 0
    var num: Int? = 0
    var detail: String? = null
    var label: String? = null
    // Each bit is cleared once its field has been read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key is repeated, the later value overwrites the earlier one, and clearing the
          // same bit again changes nothing.
          origin = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          geomQuadindex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          lat = doubleAdapter.fromJson(reader)
          // lat is non-null in the model, so a JSON null here throws a JsonDataException naming
          // the key and the reader path instead of reaching the constructor.
          if (lat == null) {
            throw AdapterUtil.unexpectedNull("lat", "lat", reader)
          }
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          lon = doubleAdapter.fromJson(reader)
          if (lon == null) {
            throw AdapterUtil.unexpectedNull("lon", "lon", reader)
          }
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          x = floatAdapter.fromJson(reader)
          if (x == null) {
            throw AdapterUtil.unexpectedNull("x", "x", reader)
          }
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          y = floatAdapter.fromJson(reader)
          if (y == null) {
            throw AdapterUtil.unexpectedNull("y", "y", reader)
          }
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          zoomlevel = floatAdapter.fromJson(reader)
          if (zoomlevel == null) {
            throw AdapterUtil.unexpectedNull("zoomlevel", "zoomlevel", reader)
          }
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          geomStBox2d = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          rank = intAdapter.fromJson(reader)
          if (rank == null) {
            throw AdapterUtil.unexpectedNull("rank", "rank", reader)
          }
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          num = intAdapter.fromJson(reader)
          if (num == null) {
            throw AdapterUtil.unexpectedNull("num", "num", reader)
          }
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          detail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
      }
    }
    reader.endObject()
    // All fields read: primary constructor; otherwise the defaults-filling constructor
    if (mask0 == 0xfffff000.toInt()) {
      return SearchRequestResultAttrModel(
          origin = origin,
          geom_quadindex = geomQuadindex,
          lat = lat!!,
          lon = lon!!,
          x = x!!,
          y = y!!,
          zoomlevel = zoomlevel!!,
          geom_st_box2d = geomStBox2d,
          rank = rank!!,
          num = num!!,
          detail = detail,
          label = label
      )
    } else {
      // The parameter types list the twelve properties in declaration order, followed by the int
      // mask and the marker type. This order must match the arguments passed to newInstance below.
      val localConstructor: Constructor<SearchRequestResultAttrModel> =
          this.constructorRef ?: SearchRequestResultAttrModel::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Float::class.javaPrimitiveType,
              Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
              String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, AdapterUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the constructor which parameters to replace with defaults, and the final null
      // fills the marker slot.
      return localConstructor.newInstance(
          origin,
          geomQuadindex,
          lat,
          lon,
          x,
          y,
          zoomlevel,
          geomStBox2d,
          rank,
          num,
          detail,
          label,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all twelve keys in a fixed order, whatever their values. Nullable properties are passed
   * to nullableStringAdapter unchanged.
   */
  override fun toJson(writer: JsonWriter, value_: SearchRequestResultAttrModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("origin")
    nullableStringAdapter.toJson(writer, value_.origin)
    writer.name("geom_quadindex")
    nullableStringAdapter.toJson(writer, value_.geom_quadindex)
    writer.name("lat")
    doubleAdapter.toJson(writer, value_.lat)
    writer.name("lon")
    doubleAdapter.toJson(writer, value_.lon)
    writer.name("x")
    floatAdapter.toJson(writer, value_.x)
    writer.name("y")
    floatAdapter.toJson(writer, value_.y)
    writer.name("zoomlevel")
    floatAdapter.toJson(writer, value_.zoomlevel)
    writer.name("geom_st_box2d")
    nullableStringAdapter.toJson(writer, value_.geom_st_box2d)
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("num")
    intAdapter.toJson(writer, value_.num)
    writer.name("detail")
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.endObject()
  }
}
