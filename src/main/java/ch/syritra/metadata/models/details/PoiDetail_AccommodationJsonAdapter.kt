/*
 * Converts a PoiDetail.Accommodation to and from a JSON object using Moshi's streaming reader and
 * writer. The constructor gets one delegate adapter per value type from the given Moshi instance.
 * fromJson and toJson both send every field through these delegates, so fields of the same type
 * share one adapter. fromJson collects each recognised key into a local and builds the object only
 * after the closing brace is consumed, failing when a required field is null or absent. toJson
 * writes all twenty keys in one fixed order.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.Lv95Coord
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PoiDetail_AccommodationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PoiDetail.Accommodation>() {
    /**
     * The position of each name here is the number selectName returns, so the branches in fromJson
     * depend on this exact order. Inserting a key in the middle shifts every later branch; for
     * example "beds" sits at index 13 and is handled by branch 13.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "categoryId", "coordinates", "subcategoryIds", "photoUrl", "name", "street", "town",
        "postalCode", "phone", "email", "url", "bookingUrl", "beds", "campingPlaces", "priceWeek",
        "price", "qLabel", "stars", "accomodationGroups")

    /**
     * Shared by id and categoryId. Its type is non-null Int, so the caller turns any null it
     * returns into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val coordinatesAdapter: JsonAdapter<Lv95Coord> = moshi.adapter(Lv95Coord::class.java,
        emptySet(), "coordinates")

    /**
     * The element type is the boxed Integer class because a List cannot hold primitive ints.
     */
    private val subcategoryIdsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "subcategoryIds")

    /**
     * One instance reads photoUrl and every other optional string: street, town, postalCode,
     * phone, email, bookingUrl, price, qLabel and stars. Its nullable type lets a JSON null come
     * through as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "photoUrl")

    /**
     * Differs from stringAdapter only by its non-null type, and is used for the required name.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val urlAdapter: JsonAdapter<LocalizedString?> = moshi.adapter(LocalizedString::class.java,
        emptySet(), "url")

    /**
     * The boxed Integer type makes this adapter nullable. It reads both beds and campingPlaces.
     */
    private val bedsAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "beds")

    private val priceWeekAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "priceWeek")

    private val accomodationGroupsAdapter: JsonAdapter<List<LocalizedString>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, LocalizedString::class.java), emptySet(),
        "accomodationGroups")

    /**
     * Each local starts as null. For optional fields, null after the loop means the key was never
     * seen or was JSON null. For required fields a JSON null already threw inside the loop, so a
     * null left at construction means the key was absent. A key repeated in the input overwrites
     * the earlier value.
     */
    override fun fromJson(reader: JsonReader): PoiDetail.Accommodation {
        var id: Int? = null
        var categoryId: Int? = null
        var coordinates: Lv95Coord? = null
        var subcategoryIds: List<Int>? = null
        var photoUrl: String? = null
        var name: String? = null
        var street: String? = null
        var town: String? = null
        var postalCode: String? = null
        var phone: String? = null
        var email: String? = null
        var url: LocalizedString? = null
        var bookingUrl: String? = null
        var beds: Int? = null
        var campingPlaces: Int? = null
        var priceWeek: Boolean? = null
        var price: String? = null
        var qLabel: String? = null
        var stars: String? = null
        var accomodationGroups: List<LocalizedString>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the next name in options, or -1 when it matches none.
            when (reader.selectName(options)) {
                0 -> {
                    // This field is required, so an explicit JSON null stops parsing with
                    // unexpectedNull, which names both the property and the JSON key.
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id",
                            reader)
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
                    // There is no null check, so subcategoryIds stays null whether the key is
                    // absent or its value is null.
                    subcategoryIds = subcategoryIdsAdapter.fromJson(reader)
                }
                4 -> {
                    photoUrl = stringAdapter.fromJson(reader)
                }
                5 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name",
                            reader)
                    }
                }
                6 -> {
                    street = stringAdapter.fromJson(reader)
                }
                7 -> {
                    town = stringAdapter.fromJson(reader)
                }
                8 -> {
                    postalCode = stringAdapter.fromJson(reader)
                }
                9 -> {
                    phone = stringAdapter.fromJson(reader)
                }
                10 -> {
                    email = stringAdapter.fromJson(reader)
                }
                11 -> {
                    url = urlAdapter.fromJson(reader)
                }
                12 -> {
                    bookingUrl = stringAdapter.fromJson(reader)
                }
                13 -> {
                    beds = bedsAdapter.fromJson(reader)
                }
                14 -> {
                    // campingPlaces reuses bedsAdapter because both are nullable integers.
                    campingPlaces = bedsAdapter.fromJson(reader)
                }
                15 -> {
                    // priceWeek is required even though it is a plain flag; both an absent key and
                    // a JSON null fail.
                    priceWeek = priceWeekAdapter.fromJson(reader)
                    if (priceWeek == null) {
                        throw Util.unexpectedNull("priceWeek", "priceWeek", reader)
                    }
                }
                16 -> {
                    price = stringAdapter.fromJson(reader)
                }
                17 -> {
                    qLabel = stringAdapter.fromJson(reader)
                }
                18 -> {
                    stars = stringAdapter.fromJson(reader)
                }
                19 -> {
                    // A null list fails here, but an empty array [] is accepted and gives an empty
                    // list.
                    accomodationGroups = accomodationGroupsAdapter.fromJson(reader)
                    if (accomodationGroups == null) {
                        throw Util.unexpectedNull("accomodationGroups", "accomodationGroups", reader)
                    }
                }
                -1 -> {
                    // On -1 selectName consumed no name, so both the name and its value are
                    // skipped. This keeps the reader on the next key and lets the payload carry
                    // extra fields.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the required-field checks below, so a missing key
        // is reported only after the whole object has been read.
        reader.endObject()
        // The elvis throws fire only for required keys that never appeared. For example, an object
        // without "name" reaches here with name null and fails with missingProperty("name",
        // "name", reader).
        return PoiDetail.Accommodation(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            categoryId = categoryId ?: throw Util.missingProperty("categoryId", "categoryId",
                    reader),
            coordinates = coordinates ?: throw Util.missingProperty("coordinates", "coordinates",
                    reader),
            subcategoryIds = subcategoryIds,
            photoUrl = photoUrl,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            street = street,
            town = town,
            postalCode = postalCode,
            phone = phone,
            email = email,
            url = url,
            bookingUrl = bookingUrl,
            beds = beds,
            campingPlaces = campingPlaces,
            priceWeek = priceWeek ?: throw Util.missingProperty("priceWeek", "priceWeek",
                    reader),
            price = price,
            qLabel = qLabel,
            stars = stars,
            accomodationGroups = accomodationGroups ?: throw Util.missingProperty("accomodationGroups",
                    "accomodationGroups", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PoiDetail.Accommodation?) {
        // This adapter rejects a null value; callers that need null wrap it with nullSafe(), which
        // handles null before delegating here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, optional ones included. A null field goes out as a JSON null
        // value, which the writer drops together with its name unless it is set to serialize
        // nulls.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("categoryId")
        intAdapter.toJson(writer, value_.categoryId)
        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, value_.coordinates)
        writer.name("subcategoryIds")
        subcategoryIdsAdapter.toJson(writer, value_.subcategoryIds)
        writer.name("photoUrl")
        stringAdapter.toJson(writer, value_.photoUrl)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("street")
        stringAdapter.toJson(writer, value_.street)
        writer.name("town")
        stringAdapter.toJson(writer, value_.town)
        writer.name("postalCode")
        stringAdapter.toJson(writer, value_.postalCode)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("url")
        urlAdapter.toJson(writer, value_.url)
        writer.name("bookingUrl")
        stringAdapter.toJson(writer, value_.bookingUrl)
        writer.name("beds")
        bedsAdapter.toJson(writer, value_.beds)
        writer.name("campingPlaces")
        bedsAdapter.toJson(writer, value_.campingPlaces)
        writer.name("priceWeek")
        priceWeekAdapter.toJson(writer, value_.priceWeek)
        writer.name("price")
        stringAdapter.toJson(writer, value_.price)
        writer.name("qLabel")
        stringAdapter.toJson(writer, value_.qLabel)
        writer.name("stars")
        stringAdapter.toJson(writer, value_.stars)
        writer.name("accomodationGroups")
        accomodationGroupsAdapter.toJson(writer, value_.accomodationGroups)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 45 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 23 for "PoiDetail.Accommodation" and 1 for ')'.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("PoiDetail.Accommodation").append(')')
        }
    }
}
