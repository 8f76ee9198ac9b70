/*
 * Converts LocalizedString to and from a JSON object with optional keys de, en, fr and it. On
 * reading, each known key sends its value through one shared String adapter. Unknown keys are
 * skipped, and absent keys leave their field null. Writing always emits all four keys in the fixed
 * order de, en, fr, it.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LocalizedStringJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocalizedString>() {

    /**
     * selectName returns a key's position in this list, which the when branches in fromJson use as
     * 0 to 3; keep both in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("de", "en", "fr", "it")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "de")

    override fun fromJson(reader: JsonReader): LocalizedString {
        // Every field starts as null, so a missing key is not an error and simply yields a null
        // text.
        var de: String? = null
        var en: String? = null
        var fr: String? = null
        var it: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> de = stringAdapter.fromJson(reader)
                1 -> en = stringAdapter.fromJson(reader)
                2 -> fr = stringAdapter.fromJson(reader)
                3 -> it = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName leaves the reader on the value, so the value must be consumed too;
                    // otherwise the next loop step would read it as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LocalizedString(
            de = de,
            en = en,
            fr = fr,
            it = it,
        )
    }

    override fun toJson(writer: JsonWriter, value: LocalizedString?) {
        if (value == null) {
            // The adapter does not accept a null object; callers wrapping it with nullSafe get
            // null handled before this point.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("de")
        stringAdapter.toJson(writer, value.de)
        writer.name("en")
        stringAdapter.toJson(writer, value.en)
        writer.name("fr")
        stringAdapter.toJson(writer, value.fr)
        writer.name("it")
        stringAdapter.toJson(writer, value.it)
        writer.endObject()
    }

    /**
     * The capacity 37 is the exact output length: 21 characters for "GeneratedJsonAdapter(", 15
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LocalizedString").append(')')
    }
}
