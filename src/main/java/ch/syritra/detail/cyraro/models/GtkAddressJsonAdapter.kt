/*
 * Moshi adapter that reads and writes GtkAddress as a JSON object of ten optional string fields.
 * Reading matches each key by its index in a fixed option list and stores its value in a local.
 * When the object ends, it builds the address from those locals. Unknown keys are skipped and
 * absent keys stay null. Writing emits the ten names in a fixed order. Whether null values appear
 * in the output depends on the writer's null-serialization setting.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GtkAddressJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GtkAddress>() {
    /**
     * Each name's position here is the branch number that selectName yields in fromJson, so
     * reordering must be mirrored there.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "name2",
            "street",
            "street2",
            "zip",
            "city",
            "email",
            "phone",
            "mobile",
            "url",
        )

    /**
     * One shared adapter serves all ten fields; the last argument is the field name used in its
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    /**
     * Duplicate keys overwrite earlier values; for example, {"zip":"8000","zip":null} yields a zip
     * of null.
     */
    override fun fromJson(reader: JsonReader): GtkAddress {
        var name: String? = null
        var name2: String? = null
        var street: String? = null
        var street2: String? = null
        var zip: String? = null
        var city: String? = null
        var email: String? = null
        var phone: String? = null
        var mobile: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched option index, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                }

                1 -> {
                    name2 = stringAdapter.fromJson(reader)
                }

                2 -> {
                    street = stringAdapter.fromJson(reader)
                }

                3 -> {
                    street2 = stringAdapter.fromJson(reader)
                }

                4 -> {
                    zip = stringAdapter.fromJson(reader)
                }

                5 -> {
                    city = stringAdapter.fromJson(reader)
                }

                6 -> {
                    email = stringAdapter.fromJson(reader)
                }

                7 -> {
                    phone = stringAdapter.fromJson(reader)
                }

                8 -> {
                    mobile = stringAdapter.fromJson(reader)
                }

                9 -> {
                    url = stringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Skips the unmatched name and its whole value, including nested structures,
                    // so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GtkAddress(
            name = name,
            name2 = name2,
            street = street,
            street2 = street2,
            zip = zip,
            city = city,
            email = email,
            phone = phone,
            mobile = mobile,
            url = url,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: GtkAddress?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("name2")
        stringAdapter.toJson(writer, value.name2)
        writer.name("street")
        stringAdapter.toJson(writer, value.street)
        writer.name("street2")
        stringAdapter.toJson(writer, value.street2)
        writer.name("zip")
        stringAdapter.toJson(writer, value.zip)
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)
        writer.name("mobile")
        stringAdapter.toJson(writer, value.mobile)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * Names this adapter in diagnostics; 32 is only the builder's initial capacity.
     */
    override fun toString(): String =
        buildString(32) {
            append("GeneratedJsonAdapter(").append("GtkAddress").append(')')
        }
}
