/*
 * Reads and writes a PoiDetail.AlpenTaxi as a JSON object using Moshi's streaming API. Delegate
 * adapters are resolved once in the constructor and reused by fromJson and toJson, and
 * streetAdapter serves all five optional string fields. fromJson fills locals chosen by option
 * index, skips unknown keys, and builds the object after the closing brace. Construction requires
 * id, categoryId, coordinates, configBicycle and title. toJson emits all twelve keys in a fixed
 * order.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.Lv95Coord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PoiDetail_AlpenTaxiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PoiDetail.AlpenTaxi>() {
    /**
     * The index order must match the when branches in fromJson; for example "subcategoryId" at
     * index 3 goes to branch 3 and "title" at 11 to branch 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "categoryId", "coordinates", "subcategoryId", "street", "town", "postalCode", "phone",
        "email", "url", "configBicycle", "title")

    /**
     * Shared by id and categoryId. Its non-null Int type means a null it returns is turned into an
     * error by the caller.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val coordinatesAdapter: JsonAdapter<Lv95Coord> = moshi.adapter(Lv95Coord::class.java,
        emptySet(), "coordinates")

    /**
     * The boxed type gives a nullable Int, so subcategoryId may be absent or null.
     */
    private val subcategoryIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "subcategoryId")

    /**
     * Named for street, but it also reads town, postalCode, phone and email.
     */
    private val streetAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "street")

    private val urlAdapter: JsonAdapter<LocalizedString?> = moshi.adapter(LocalizedString::class.java,
        emptySet(), "url")

    private val configBicycleAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "configBicycle")

    /**
     * Has the same value type as urlAdapter but is used for title, which fromJson rejects when
     * null even though this adapter's type allows it.
     */
    private val titleAdapter: JsonAdapter<LocalizedString?> = moshi.adapter(LocalizedString::class.java,
        emptySet(), "title")

    /**
     * The locals record what has been seen. A repeated key overwrites its earlier value, and a
     * required local still null at construction means its key never appeared.
     */
    override fun fromJson(reader: JsonReader): PoiDetail.AlpenTaxi {
        var id: Int? = null
        var categoryId: Int? = null
        var coordinates: Lv95Coord? = null
        var subcategoryId: Int? = null
        var street: String? = null
        var town: String? = null
        var postalCode: String? = null
        var phone: String? = null
        var email: String? = null
        var url: LocalizedString? = null
        var configBicycle: Boolean? = null
        var title: LocalizedString? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the option index of the next name, or -1 when it matches none.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    categoryId = intAdapter.fromJson(reader)
                    if (categoryId == null) {
                        throw Util.unexpectedNull("categoryId", "categoryId", reader)
                    }
                }
                2 -> {
                    coordinates = coordinatesAdapter.fromJson(reader)
                    if (coordinates == null) {
                        throw Util.unexpectedNull("coordinates", "coordinates", reader)
                    }
                }
                3 -> {
                    // There is no null check, so subcategoryId stays null when the key is absent
                    // or its value is null.
                    subcategoryId = subcategoryIdAdapter.fromJson(reader)
                }
                4 -> {
                    street = streetAdapter.fromJson(reader)
                }
                5 -> {
                    town = streetAdapter.fromJson(reader)
                }
                6 -> {
                    postalCode = streetAdapter.fromJson(reader)
                }
                7 -> {
                    phone = streetAdapter.fromJson(reader)
                }
                8 -> {
                    email = streetAdapter.fromJson(reader)
                }
                9 -> {
                    url = urlAdapter.fromJson(reader)
                }
                10 -> {
                    // configBicycle is required: a JSON null fails here, and an absent key fails
                    // at construction.
                    configBicycle = configBicycleAdapter.fromJson(reader)
                    if (configBicycle == null) {
                        throw Util.unexpectedNull("configBicycle", "configBicycle", reader)
                    }
                }
                11 -> {
                    // The adapter is nullable, so this check is what makes title required.
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                -1 -> {
                    // On -1 selectName consumed no name, so both the name and its value are
                    // skipped, letting the payload carry extra keys.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before any required-field check runs.
        reader.endObject()
        // An object without "title" reaches here with title null and fails with
        // missingProperty("title", "title", reader).
        return PoiDetail.AlpenTaxi(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            categoryId = categoryId ?: throw Util.missingProperty("categoryId", "categoryId",
                    reader),
            coordinates = coordinates ?: throw Util.missingProperty("coordinates", "coordinates",
                    reader),
            subcategoryId = subcategoryId,
            street = street,
            town = town,
            postalCode = postalCode,
            phone = phone,
            email = email,
            url = url,
            configBicycle = configBicycle ?: throw Util.missingProperty("configBicycle",
                    "configBicycle", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PoiDetail.AlpenTaxi?) {
        // Only non-null values are accepted; wrapping with nullSafe() handles null before this is
        // reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. Optional fields holding null are written
        // as JSON null, which the writer drops along with the name unless it serializes nulls.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("categoryId")
        intAdapter.toJson(writer, value_.categoryId)
        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, value_.coordinates)
        writer.name("subcategoryId")
        subcategoryIdAdapter.toJson(writer, value_.subcategoryId)
        writer.name("street")
        streetAdapter.toJson(writer, value_.street)
        writer.name("town")
        streetAdapter.toJson(writer, value_.town)
        writer.name("postalCode")
        streetAdapter.toJson(writer, value_.postalCode)
        writer.name("phone")
        streetAdapter.toJson(writer, value_.phone)
        writer.name("email")
        streetAdapter.toJson(writer, value_.email)
        writer.name("url")
        urlAdapter.toJson(writer, value_.url)
        writer.name("configBicycle")
        configBicycleAdapter.toJson(writer, value_.configBicycle)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 41 is the exact length: 21 characters for "GeneratedJsonAdapter(", 19
        // for "PoiDetail.AlpenTaxi" and 1 for ')'.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("PoiDetail.AlpenTaxi").append(')')
        }
    }
}
