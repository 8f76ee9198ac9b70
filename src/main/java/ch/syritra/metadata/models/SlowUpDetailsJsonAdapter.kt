/*
 * Converts SlowUpDetails to and from a JSON object with Moshi, passing each property to a delegate
 * adapter obtained once from the Moshi instance in the constructor. fromJson gathers values into
 * nullable locals while it walks the object's keys, then checks the required ones and builds the
 * data class. toJson writes all six keys in a fixed order. Only photoUrl may be null or absent
 * when reading.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SlowUpDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<SlowUpDetails>() {
    /**
     * The index of each name is what selectName returns, so this order must match branches 0 to 5
     * in fromJson; reordering the names would map them to the wrong fields.
     */
    private val options = JsonReader.Options.of("routeId", "title", "abstractText", "url", "photoUrl", "photoGallery")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "routeId")
    private val localizedStringAdapter = moshi.adapter<LocalizedString>(LocalizedString::class.java, emptySet(), "title")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "photoUrl")
    private val photoListAdapter = moshi.adapter<List<Photo>>(
            Types.newParameterizedType(List::class.java, Photo::class.java), emptySet(), "photoGallery")

    /**
     * A key that appears twice overwrites its earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): SlowUpDetails {
        var routeId: Int? = null
        var title: LocalizedString? = null
        var abstractText: LocalizedString? = null
        var url: LocalizedString? = null
        var photoUrl: String? = null
        var photoGallery: List<Photo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails at once; a field that is absent
                // fails only at construction below.
                0 -> routeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("routeId", "routeId", reader)
                1 -> title = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> abstractText = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("abstractText", "abstractText", reader)
                3 -> url = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                // With no null check here, both a JSON null and a missing key leave photoUrl null.
                4 -> photoUrl = stringAdapter.fromJson(reader)
                5 -> photoGallery = photoListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photoGallery", "photoGallery", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs after endObject, so every key has been seen before any absent required field is
        // reported.
        return SlowUpDetails(
            routeId = routeId ?: throw Util.missingProperty("routeId", "routeId", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            abstractText = abstractText ?: throw Util.missingProperty("abstractText", "abstractText", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            photoUrl = photoUrl,
            photoGallery = photoGallery ?: throw Util.missingProperty("photoGallery", "photoGallery", reader)
        )
    }

    /**
     * The three LocalizedString properties share one delegate adapter, and photoUrl is passed to
     * stringAdapter even when it is null.
     */
    override fun toJson(writer: JsonWriter, value_: SlowUpDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("routeId")
        intAdapter.toJson(writer, value_.routeId)
        writer.name("title")
        localizedStringAdapter.toJson(writer, value_.title)
        writer.name("abstractText")
        localizedStringAdapter.toJson(writer, value_.abstractText)
        writer.name("url")
        localizedStringAdapter.toJson(writer, value_.url)
        writer.name("photoUrl")
        stringAdapter.toJson(writer, value_.photoUrl)
        writer.name("photoGallery")
        photoListAdapter.toJson(writer, value_.photoGallery)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"SlowUpDetails"})"
}
