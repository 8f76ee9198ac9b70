/*
 * Converts between JSON objects and SearchRequestResultModel with Moshi, covering the keys isFuzzy
 * and results. fromJson reads each key with its own adapter and clears one bit of mask0 for each
 * key it sees. If both keys were seen, it calls the primary constructor. Otherwise it looks up the
 * constructor that takes the mask, caches it in constructorRef, and lets missing keys take the
 * model's defaults: false for isFuzzy and null for results.
 */
package ch.syritra.search.model

import com.squareup.moshi.internal.Util as AdapterUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

class SearchRequestResultModelJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestResultModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isFuzzy", "results")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isFuzzy")

  /**
   * Built from a parameterized List type, so Moshi resolves the element adapter for
   * Lv95SearchRequestResultItemModel. An explicit JSON null gives a null list.
   */
  private val nullableListOfLv95SearchRequestResultItemModelAdapter: JsonAdapter<List<Lv95SearchRequestResultItemModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Lv95SearchRequestResultItemModel::class.java),
          emptySet(), "results")

  @Volatile
  private var constructorRef: Constructor<SearchRequestResultModel>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SearchRequestResultModel")
      append(')')
  }

  override fun fromJson(reader: JsonReader): SearchRequestResultModel {
    // false is only a placeholder for the primitive Boolean parameter. When isFuzzy is absent, its
    // set bit makes the constructor use the declared default.
    var isFuzzy: Boolean? = false
    var results: List<Lv95SearchRequestResultItemModel>? = null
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
          isFuzzy = booleanAdapter.fromJson(reader)
          if (isFuzzy == null) {
            // isFuzzy is non-null, so a JSON null fails here, naming the key and reader path,
            // instead of being treated as absent.
            throw AdapterUtil.unexpectedNull("isFuzzy", "isFuzzy", reader)
          }
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          results =
              nullableListOfLv95SearchRequestResultItemModelAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // All fields read: primary constructor; otherwise the defaults-filling constructor
    if (mask0 == 0xfffffffc.toInt()) {
      return SearchRequestResultModel(isFuzzy = isFuzzy!!, results = results)
    } else {
      val localConstructor: Constructor<SearchRequestResultModel> =
          this.constructorRef ?: SearchRequestResultModel::class.java.getDeclaredConstructor(
              Boolean::class.javaPrimitiveType, List::class.java,
              Int::class.javaPrimitiveType, AdapterUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                  this.constructorRef = it }
      // The argument order matches the lookup above: the two properties, then the mask, then null
      // for the marker.
      return localConstructor.newInstance(isFuzzy, results, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SearchRequestResultModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isFuzzy")
    booleanAdapter.toJson(writer, value_.isFuzzy)
    writer.name("results")
    nullableListOfLv95SearchRequestResultItemModelAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
