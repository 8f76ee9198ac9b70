/*
 * Moshi adapter converting GtkGroup to and from JSON. Reading loops over the keys and keeps both
 * fields in nullable locals until the object closes. Both fields are required: an explicit JSON
 * null fails immediately, while an absent key fails only when the group is built. Unknown keys are
 * skipped. Writing emits subCategory and then goodToKnows.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GtkGroupJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GtkGroup>() {
    /**
     * Option order fixes the indices 0 and 1 matched in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "subCategory",
            "goodToKnows",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "subCategory",
        )

    /**
     * Requested with the parameterized type List<GtkItem> so that Moshi resolves element adapters
     * for GtkItem.
     */
    private val listAdapter: JsonAdapter<List<GtkItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GtkItem::class.java,
            ),
            emptySet(),
            "goodToKnows",
        )

    override fun fromJson(reader: JsonReader): GtkGroup {
        var subCategory: String? = null
        var goodToKnows: List<GtkItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // For example, {"subCategory":null} throws here through unexpectedNull, before
                    // any later key is read.
                    subCategory =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "subCategory",
                                "subCategory",
                                reader,
                            )
                }

                1 -> {
                    goodToKnows =
                        listAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "goodToKnows",
                                "goodToKnows",
                                reader,
                            )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"goodToKnows":[]} arrives here with subCategory still null and throws
        // missingProperty.
        return GtkGroup(
            subCategory =
                subCategory
                    ?: throw Util.missingProperty(
                        "subCategory",
                        "subCategory",
                        reader,
                    ),
            goodToKnows =
                goodToKnows
                    ?: throw Util.missingProperty(
                        "goodToKnows",
                        "goodToKnows",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: GtkGroup?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subCategory")
        stringAdapter.toJson(writer, value.subCategory)
        writer.name("goodToKnows")
        listAdapter.toJson(writer, value.goodToKnows)
        writer.endObject()
    }

    /**
     * Names this adapter in diagnostics; 30 is only the builder's initial capacity.
     */
    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter(").append("GtkGroup").append(')')
        }
}
