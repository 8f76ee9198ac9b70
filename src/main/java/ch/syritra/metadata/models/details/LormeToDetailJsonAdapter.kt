/*
 * Converts LormeToDetail to and from a JSON object with Moshi. fromJson matches each key against
 * the options table, so a key's position there is the branch index in the when. Each value is
 * decoded by one of three delegate adapters taken from the Moshi instance at construction, and
 * parsed values wait in local nullables until the object ends. All eight properties are required:
 * an explicit JSON null fails at once, and an absent key fails when the object is built. toJson
 * writes all eight keys in a fixed order through the same delegates.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * Generated adapter for [LormeToDetail].
 */
class LormeToDetailJsonAdapter(moshi: Moshi) : JsonAdapter<LormeToDetail>() {
    
    /**
     * Each delegate is requested once and reused for every field of its type, so stringAdapter
     * also serves subCategory, photoUrl and parkStatus; the last argument names the property that
     * lookup errors report.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "category")
    private val localizedStringAdapter: JsonAdapter<LocalizedString> = moshi.adapter(LocalizedString::class.java, emptySet(), "title")
    
    override fun fromJson(reader: JsonReader): LormeToDetail {
        reader.beginObject()
        var id: Int? = null
        var category: String? = null
        var subCategory: String? = null
        var photoUrl: String? = null
        var parkStatus: String? = null
        var title: LocalizedString? = null
        var abstractText: LocalizedString? = null
        var url: LocalizedString? = null
        while (reader.hasNext()) {
            // selectName returns the index of the current key in options, or -1 when it is not
            // listed; for example a "url" key yields 7 and sets url.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, so extra fields in
                    // the JSON do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with a JSON null fails here, before the rest of the object
                // is read. If a key repeats, the later value overwrites the earlier one.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> category = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("category", "category", reader)
                2 -> subCategory = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subCategory", "subCategory", reader)
                3 -> photoUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("photoUrl", "photoUrl", reader)
                4 -> parkStatus = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("parkStatus", "parkStatus", reader)
                5 -> title = localizedStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                6 -> abstractText = localizedStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("abstractText", "abstractText", reader)
                7 -> url = localizedStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        // Any local still null at this point was never seen in the object; the first such
        // property, in constructor order, throws.
        return LormeToDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader),
            subCategory = subCategory ?: throw Util.missingProperty("subCategory", "subCategory", reader),
            photoUrl = photoUrl ?: throw Util.missingProperty("photoUrl", "photoUrl", reader),
            parkStatus = parkStatus ?: throw Util.missingProperty("parkStatus", "parkStatus", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            abstractText = abstractText ?: throw Util.missingProperty("abstractText", "abstractText", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: LormeToDetail?) {
        if (value_ == null) {
            // Null values are refused rather than written as JSON null; wrapping the adapter with
            // nullSafe is the way to allow them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("subCategory")
        stringAdapter.toJson(writer, value_.subCategory)
        writer.name("photoUrl")
        stringAdapter.toJson(writer, value_.photoUrl)
        writer.name("parkStatus")
        stringAdapter.toJson(writer, value_.parkStatus)
        writer.name("title")
        localizedStringAdapter.toJson(writer, value_.title)
        writer.name("abstractText")
        localizedStringAdapter.toJson(writer, value_.abstractText)
        writer.name("url")
        localizedStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
    
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LormeToDetail").append(')')
    }
    
    companion object {
        /**
         * The order of these names fixes the indices that fromJson switches on, so adding or
         * reordering a key requires the when branches to change with it.
         */
        private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "category",
            "subCategory",
            "photoUrl",
            "parkStatus",
            "title",
            "abstractText",
            "url",
        )
    }
}
