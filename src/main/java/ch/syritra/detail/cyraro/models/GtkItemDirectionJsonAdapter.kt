/*
 * Converts GtkItemDirection objects to and from JSON objects with Moshi, using twelve keys.
 * fromJson buffers each recognised value in a local variable and skips unknown keys. It constructs
 * the direction only after the closing brace, which is when the required gtkType, id and title are
 * validated. toJson writes all twelve names in a fixed order, using seven sub-adapters that are
 * obtained once from the Moshi instance and shared across fields of the same type.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GtkItemDirectionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GtkItemDirection>() {
    /**
     * Indexes 0 to 11 here are the branch numbers in fromJson. For example, "handicapQuality" at
     * index 7 is read by handicapQualityAdapter, so reordering names requires renumbering the
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "gtkType",
            "id",
            "title",
            "text",
            "urlLink",
            "urlText",
            "handicapInfo",
            "handicapQuality",
            "pdfUrl",
            "pdfText",
            "photoUrl",
            "address",
        )

    private val gtkTypeAdapter: JsonAdapter<GtkType> =
        moshi.adapter(
            GtkType::class.java,
            emptySet(),
            "gtkType",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title",
        )

    /**
     * Shared by the six optional string fields text, urlLink, urlText, pdfUrl, pdfText and
     * photoUrl; the "text" argument names only the first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "text",
        )

    private val handicapInfoAdapter: JsonAdapter<GtkHandicapInfo?> =
        moshi.adapter(
            GtkHandicapInfo::class.java,
            emptySet(),
            "handicapInfo",
        )

    private val handicapQualityAdapter: JsonAdapter<GtkHandicapQuality?> =
        moshi.adapter(
            GtkHandicapQuality::class.java,
            emptySet(),
            "handicapQuality",
        )

    private val addressAdapter: JsonAdapter<GtkAddress?> =
        moshi.adapter(
            GtkAddress::class.java,
            emptySet(),
            "address",
        )

    /**
     * Unknown keys are ignored and repeated keys keep their last value. A required field fails
     * either inside the loop on an explicit null or after the loop when absent.
     */
    override fun fromJson(reader: JsonReader): GtkItemDirection {
        var gtkType: GtkType? = null
        var id: Int? = null
        var title: String? = null
        var text: String? = null
        var urlLink: String? = null
        var urlText: String? = null
        var handicapInfo: GtkHandicapInfo? = null
        var handicapQuality: GtkHandicapQuality? = null
        var pdfUrl: String? = null
        var pdfText: String? = null
        var photoUrl: String? = null
        var address: GtkAddress? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for gtkType, id or title raises an unexpected-null error
                // immediately, naming the field and the reader's position.
                0 -> {
                    gtkType =
                        gtkTypeAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("gtkType", "gtkType", reader)
                }

                1 -> {
                    id =
                        intAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("id", "id", reader)
                }

                2 -> {
                    title =
                        stringAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("title", "title", reader)
                }

                3 -> text = nullableStringAdapter.fromJson(reader)
                4 -> urlLink = nullableStringAdapter.fromJson(reader)
                5 -> urlText = nullableStringAdapter.fromJson(reader)
                // Nested objects are handed whole to their own adapters, which consume the full
                // sub-value from reader before the loop continues.
                6 -> handicapInfo = handicapInfoAdapter.fromJson(reader)
                7 -> handicapQuality = handicapQualityAdapter.fromJson(reader)
                8 -> pdfUrl = nullableStringAdapter.fromJson(reader)
                9 -> pdfText = nullableStringAdapter.fromJson(reader)
                10 -> photoUrl = nullableStringAdapter.fromJson(reader)
                11 -> address = addressAdapter.fromJson(reader)
                -1 -> {
                    // The key matched no entry in options, so its name and value are both skipped
                    // to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object that has gtkType and title but no id reaches this point with id
        // still null and fails with a missing-property error for id.
        return GtkItemDirection(
            gtkType
                ?: throw Util
                    .missingProperty("gtkType", "gtkType", reader),
            id
                ?: throw Util
                    .missingProperty("id", "id", reader),
            title
                ?: throw Util
                    .missingProperty("title", "title", reader),
            text,
            urlLink,
            urlText,
            handicapInfo,
            handicapQuality,
            pdfUrl,
            pdfText,
            photoUrl,
            address,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GtkItemDirection?,
    ) {
        // Writing a null direction is refused; a nullSafe() wrapper is required to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names are written in the same order as options, so toJson output parses back through
        // fromJson.
        writer.beginObject()
        writer.name("gtkType")
        gtkTypeAdapter.toJson(writer, value_.gtkType)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("urlLink")
        nullableStringAdapter.toJson(writer, value_.urlLink)
        writer.name("urlText")
        nullableStringAdapter.toJson(writer, value_.urlText)
        writer.name("handicapInfo")
        handicapInfoAdapter.toJson(writer, value_.handicapInfo)
        writer.name("handicapQuality")
        handicapQualityAdapter.toJson(writer, value_.handicapQuality)
        writer.name("pdfUrl")
        nullableStringAdapter.toJson(writer, value_.pdfUrl)
        writer.name("pdfText")
        nullableStringAdapter.toJson(writer, value_.pdfText)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.name("address")
        addressAdapter.toJson(writer, value_.address)
        writer.endObject()
    }

    /**
     * The capacity of 38 equals the result length: 21 characters for "GeneratedJsonAdapter(", 16
     * for "GtkItemDirection" and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("GtkItemDirection").append(')')
        }
}
