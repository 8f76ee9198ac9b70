/*
 * Converts Lv95SearchRequestResultItemModel to and from JSON objects through Moshi. Reading walks
 * the object's keys, hands each known key to a delegate adapter picked by the property's type,
 * skips unknown keys, and clears one bit of mask0 for every property it sees. When all three were
 * seen, the primary constructor builds the model. Otherwise a reflectively looked-up
 * default-arguments constructor gets the mask, so the missing properties take their declared
 * defaults. That constructor is cached in constructorRef after its first lookup, and writing emits
 * all three keys in a fixed order.
 */
package ch.syritra.search.model

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

class Lv95SearchRequestResultItemModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<Lv95SearchRequestResultItemModel>() {

  /**
   * A name's position in this list is the index selectName returns: 0 for id, 1 for weight and 2
   * for attrs, matching the branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "weight", "attrs")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "weight")

  private val nullableSearchRequestResultAttrModelAdapter:
      JsonAdapter<SearchRequestResultAttrModel?> =
      moshi.adapter(SearchRequestResultAttrModel::class.java, emptySet(), "attrs")

  /**
   * Volatile, so a constructor cached by one thread is visible to others; two threads racing only
   * repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Lv95SearchRequestResultItemModel>? = null

  override fun toString(): String =
      buildString(54) {
        append("GeneratedJsonAdapter(").append("Lv95SearchRequestResultItemModel")
          .append(')')
      }

  override fun fromJson(reader: JsonReader): Lv95SearchRequestResultItemModel {
    var id: Long? = 0L
    var weight: Int? = 0
    var attrs: SearchRequestResultAttrModel? = null
    // All bits start set; reading id, weight or attrs clears bit 0, 1 or 2. For example, reading
    // only id leaves -1 and 1.inv(), which is 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, it is read again and the later value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their whole value, so extra fields in the JSON
          // do no harm.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for id throws here instead of falling back to the default of 0.
          id =
              longAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          weight =
              intAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("weight", "weight", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          // A JSON null is accepted for attrs and still clears its bit, so it counts as present.
          attrs = nullableSearchRequestResultAttrModelAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // All three properties were read, so the primary constructor is enough
    return if (mask0 == 0xfffffff8.toInt()) {
      Lv95SearchRequestResultItemModel(
          id = id!!,
          weight = weight!!,
          attrs = attrs,
      )
    } else {
      // Missing properties fall back to their defaults via the synthetic constructor
      val localConstructor: Constructor<Lv95SearchRequestResultItemModel> =
          this.constructorRef ?:
              Lv95SearchRequestResultItemModel::class.java.getDeclaredConstructor(
                  Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                  SearchRequestResultAttrModel::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin's default-arguments constructor reads bit i of the mask as "use the default for
      // parameter i". With mask 0xfffffffc, attrs becomes null while id and weight keep the values
      // passed in. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          id,
          weight,
          attrs,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Lv95SearchRequestResultItemModel?) {
    if (value_ == null) {
      // Per the message, wrapping the adapter with nullSafe() is how a null value gets written
      // instead of throwing.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("weight")
    intAdapter.toJson(writer, value_.weight)
    writer.name("attrs")
    nullableSearchRequestResultAttrModelAdapter.toJson(writer, value_.attrs)
    writer.endObject()
  }
}
