/*
 * Converts PoiDetail.Service to and from a JSON object with Moshi. Each property goes through a
 * delegate adapter fetched once from the Moshi instance, and fields of the same type share one
 * adapter. fromJson collects values into nullable locals while scanning keys. After the closing
 * brace it checks the required fields and builds the Service. toJson writes every property under
 * its key, in the same order as the options table.
 */
package ch.syritra.metadata.models.details

import com.squareup.moshi.internal.Util as JsonErrors

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.Lv95Coord
import ch.syritra.metadata.models.Photo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PoiDetail_ServiceJsonAdapter(moshi: Moshi) : JsonAdapter<PoiDetail.Service>() {
    /**
     * A key's position here is its case number in fromJson's when block, so any reordering must be
     * mirrored there; e.g. "postalCode" is index 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "categoryId", "coordinates",
        "subcategoryId", "photoGallery", "name", "street", "town", "postalCode",
        "phone", "email", "addressUrl", "url", "title", "abstractText",
        "description", "highlights", "organization")

    /**
     * Requested for the primitive Int class and shared by id and categoryId, both of which
     * fromJson checks for null through its elvis throws.
     */
    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val coordinatesAdapter: JsonAdapter<Lv95Coord> =
        moshi.adapter(Lv95Coord::class.java, emptySet(), "coordinates")

    /**
     * Uses the boxed Integer class so that subcategoryId, unlike id and categoryId, can be null.
     */
    private val subcategoryIdAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "subcategoryId")

    private val photoGalleryAdapter: JsonAdapter<List<Photo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Photo::class.java),
            emptySet(), "photoGallery")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Shared by the seven optional String fields: street, town, postalCode, phone, email,
     * addressUrl and organization.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "street")

    /**
     * Shared by url, abstractText, description and highlights; title is required, so it has its
     * own adapter.
     */
    private val urlAdapter: JsonAdapter<LocalizedString?> =
        moshi.adapter(LocalizedString::class.java, emptySet(), "url")

    private val titleAdapter: JsonAdapter<LocalizedString> =
        moshi.adapter(LocalizedString::class.java, emptySet(), "title")

    /**
     * Locals stay null until their key is seen, so a null after the loop means the key was absent;
     * a repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): PoiDetail.Service {
        reader.beginObject()
        var id: Int? = null
        var categoryId: Int? = null
        var coordinates: Lv95Coord? = null
        var subcategoryId: Int? = null
        var photoGallery: List<Photo>? = null
        var name: String? = null
        var street: String? = null
        var town: String? = null
        var postalCode: String? = null
        var phone: String? = null
        var email: String? = null
        var addressUrl: String? = null
        var url: LocalizedString? = null
        var title: LocalizedString? = null
        var abstractText: LocalizedString? = null
        var description: LocalizedString? = null
        var highlights: LocalizedString? = null
        var organization: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for keys outside options; the name and its value are
                    // skipped, so unknown properties never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails at once with
                    // unexpectedNull; an absent key is caught after the loop by missingProperty.
                    id = idAdapter.fromJson(reader) ?:
                    throw JsonErrors.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    categoryId = idAdapter.fromJson(reader) ?:
                    throw JsonErrors.unexpectedNull("categoryId", "categoryId", reader)
                }
                2 -> {
                    coordinates = coordinatesAdapter.fromJson(reader)
                        ?: throw JsonErrors.unexpectedNull("coordinates", "coordinates",
                            reader)
                }
                3 -> {
                    // No null check, because subcategoryId is optional.
                    subcategoryId = subcategoryIdAdapter.fromJson(reader)
                }
                4 -> {
                    photoGallery = photoGalleryAdapter.fromJson(reader)
                        ?: throw JsonErrors.unexpectedNull("photoGallery", "photoGallery",
                            reader)
                }
                5 -> {
                    name = nameAdapter.fromJson(reader) ?:
                    throw JsonErrors.unexpectedNull("name", "name", reader)
                }
                // Optional fields keep whatever the adapter returns, null included, and stay null
                // when the key is missing.
                6 -> street = stringAdapter.fromJson(reader)
                7 -> town = stringAdapter.fromJson(reader)
                8 -> postalCode = stringAdapter.fromJson(reader)
                9 -> phone = stringAdapter.fromJson(reader)
                10 -> email = stringAdapter.fromJson(reader)
                11 -> addressUrl = stringAdapter.fromJson(reader)
                12 -> url = urlAdapter.fromJson(reader)
                // title is the only required LocalizedString, which is why it has its own adapter
                // and a null check.
                13 -> title = titleAdapter.fromJson(reader)
                    ?: throw JsonErrors.unexpectedNull("title", "title", reader)
                14 -> abstractText = urlAdapter.fromJson(reader)
                15 -> description = urlAdapter.fromJson(reader)
                16 -> highlights = urlAdapter.fromJson(reader)
                17 -> organization = stringAdapter.fromJson(reader)
            }
        }

        // Required fields are checked only after the whole object, including its closing brace, is
        // consumed, since a key may appear anywhere in it.
        reader.endObject()
        // Six fields are required: id, categoryId, coordinates, photoGallery, name and title. E.g.
        // an object lacking "photoGallery" fails here even if every other key is present.
        val tmpId = id ?: throw JsonErrors.missingProperty("id", "id", reader)
        val tmpCategoryId = categoryId
            ?: throw JsonErrors.missingProperty("categoryId", "categoryId",
                reader)
        val tmpCoordinates = coordinates
            ?: throw JsonErrors.missingProperty("coordinates", "coordinates",
                reader)
        val tmpPhotoGallery = photoGallery
            ?: throw JsonErrors.missingProperty("photoGallery", "photoGallery",
                reader)
        val tmpName = name ?:
        throw JsonErrors.missingProperty("name", "name", reader)
        val tmpTitle = title ?:
        throw JsonErrors.missingProperty("title", "title", reader)
        return PoiDetail.Service(
            id = tmpId,
            categoryId = tmpCategoryId,
            coordinates = tmpCoordinates,
            subcategoryId = subcategoryId,
            photoGallery = tmpPhotoGallery,
            name = tmpName,
            street = street,
            town = town,
            postalCode = postalCode,
            phone = phone,
            email = email,
            addressUrl = addressUrl,
            url = url,
            title = tmpTitle,
            abstractText = abstractText,
            description = description,
            highlights = highlights,
            organization = organization
        )
    }

    /**
     * Every property is written in a fixed order whatever its value; nullable fields are handed
     * straight to their adapters, not skipped here.
     */
    override fun toJson(writer: JsonWriter,
                        value: PoiDetail.Service?) {
        // A null top-level value is rejected, and the message points callers to nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in " +
                    ".nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, (value.id))
        writer.name("categoryId")
        idAdapter.toJson(writer, (value.categoryId))
        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, (value.coordinates))
        writer.name("subcategoryId")
        subcategoryIdAdapter.toJson(writer, (value.subcategoryId))
        writer.name("photoGallery")
        photoGalleryAdapter.toJson(writer, (value.photoGallery))
        writer.name("name")
        nameAdapter.toJson(writer, (value.name))
        writer.name("street")
        stringAdapter.toJson(writer, value.street)
        writer.name("town")
        stringAdapter.toJson(writer, value.town)
        writer.name("postalCode")
        stringAdapter.toJson(writer, value.postalCode)
        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("addressUrl")
        stringAdapter.toJson(writer, value.addressUrl)
        writer.name("url")
        urlAdapter.toJson(writer, value.url)
        writer.name("title")
        titleAdapter.toJson(writer, (value.title))
        writer.name("abstractText")
        urlAdapter.toJson(writer, value.abstractText)
        writer.name("description")
        urlAdapter.toJson(writer, value.description)
        writer.name("highlights")
        urlAdapter.toJson(writer, value.highlights)
        writer.name("organization")
        stringAdapter.toJson(writer, value.organization)
        writer.endObject()
    }

    /**
     * The capacity of 39 equals the result's length: 21 characters for "GeneratedJsonAdapter(", 17
     * for "PoiDetail.Service" and 1 for ')'.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("PoiDetail.Service")
            append(')')
        }
}
