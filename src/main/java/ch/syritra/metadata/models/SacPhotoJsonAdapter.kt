/*
 * Converts SacPhoto to and from JSON objects by field name, using one String adapter for both URL
 * fields and a LocalizedString adapter for the caption, both taken from the Moshi instance at
 * construction. Reading gathers fields in any order into nullable locals and builds the SacPhoto
 * only after the object closes, so a missing required field is detected at the end. Writing always
 * emits all three names in a fixed order.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SacPhotoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SacPhoto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "thumbnailUrl",
        "caption")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    private val captionAdapter: JsonAdapter<LocalizedString> =
            moshi.adapter(LocalizedString::class.java, emptySet(), "caption")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("SacPhoto").append(')')
    }

    override fun fromJson(reader: JsonReader): SacPhoto {
        var url: String? = null
        var thumbnailUrl: String? = null
        var caption: LocalizedString? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options, or -1 for any other
            // key; a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null for url fails here, while an absent url fails later at
                // construction.
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)

                1 -> thumbnailUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("thumbnailUrl", "thumbnailUrl", reader)

                // Caption may be null or absent and stays null in either case.
                2 -> caption = captionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SacPhoto(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                thumbnailUrl = thumbnailUrl ?: throw Util.missingProperty("thumbnailUrl",
                    "thumbnailUrl", reader),
                caption = caption,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SacPhoto?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("thumbnailUrl")
        stringAdapter.toJson(writer, value.thumbnailUrl)
        writer.name("caption")
        captionAdapter.toJson(writer, value.caption)
        writer.endObject()
    }
}
