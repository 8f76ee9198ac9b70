/*
 * Converts RailServiceInfo values to and from JSON, where text and header are required and isInfo
 * and isTrouble may be omitted to take their Kotlin defaults. While reading, a bit mask records
 * which of the defaulted keys were present. If both were present, the public constructor is called
 * directly. Otherwise the constructor that Kotlin adds for default arguments is looked up by
 * reflection once, cached, and given the mask so it fills in defaults for the absent flags.
 * Writing always emits all four keys.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RailServiceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RailServiceInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "header", "isInfo",
            "isTrouble")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "text")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType, emptySet(), "isInfo")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; a race can at most
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RailServiceInfo>? = null

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): RailServiceInfo {
        // These locals are only used for keys that were read; for an absent key, the mask makes
        // the constructor apply its own default.
        var isInfo = false
        var isTrouble = false
        reader.beginObject()
        // All bits start set. Bit 2 stands for isInfo and bit 3 for isTrouble, matching their
        // parameter positions, and a cleared bit means the key was present.
        var mask0 = -1
        var text: String? = null
        var header: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                1 -> header = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("header_",
                        "header", reader)
                2 -> {
                    isInfo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isInfo",
                            "isInfo", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    isTrouble = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isTrouble", "isTrouble", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is all ones with bits 2 and 3 cleared, meaning both flags were read. For
        // example, JSON with only isInfo leaves mask0 at 0xfffffffb, so the reflective path runs
        // and isTrouble takes its default.
        return if (mask0 == 0xfffffff3.toInt()) {
            RailServiceInfo(
                    text = text ?: throw Util.missingProperty("text", "text", reader),
                    header = header ?: throw Util.missingProperty("header_", "header", reader),
                    isInfo = isInfo,
                    isTrouble = isTrouble
            )
        } else {
            // The parameter types are the four fields, then the mask Int and the marker type that
            // set this constructor apart from the public one; null is passed for the marker.
            val localConstructor: Constructor<RailServiceInfo> = this.constructorRef ?:
                    RailServiceInfo::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    text ?: throw Util.missingProperty("text", "text", reader),
                    header ?: throw Util.missingProperty("header_", "header", reader),
                    isInfo,
                    isTrouble,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RailServiceInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("header")
        stringAdapter.toJson(writer, value_.header)
        writer.name("isInfo")
        booleanAdapter.toJson(writer, value_.isInfo)
        writer.name("isTrouble")
        booleanAdapter.toJson(writer, value_.isTrouble)
        writer.endObject()
    }

    /**
     * The capacity of 37 is 21 prefix characters, 15 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("RailServiceInfo")
        append(')')
    }
}
