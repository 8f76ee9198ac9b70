/*
 * Defines the detail records for points of interest as one sealed hierarchy of four variants.
 * Three variants carry Moshi's generated-adapter annotation, so their constructor parameters
 * define the JSON fields they read. PublicTransport holds only an id and two integer positions,
 * and derives its coordinates from them.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.Lv95Coord
import ch.syritra.metadata.models.Photo
import com.squareup.moshi.JsonClass

/**
 * Because the class is sealed, a `when` over PoiDetail can cover these four nested subtypes
 * exhaustively.
 */
sealed class PoiDetail {
    /**
     * With Moshi codegen, a non-null parameter that has no default, such as configBicycle or
     * title, must be present in the JSON, or parsing fails; nullable ones may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class AlpenTaxi(
        val id: Int,
        val categoryId: Int,
        val coordinates: Lv95Coord,
        val subcategoryId: Int?,
        val street: String?,
        val town: String?,
        val postalCode: String?,
        val phone: String?,
        val email: String?,
        val url: LocalizedString?,
        val configBicycle: Boolean,
        val title: LocalizedString,
    ) : PoiDetail()

    /**
     * Unlike the other variants, Accommodation takes a list of subcategory ids, and the non-null
     * accomodationGroups must always be present.
     */
    @JsonClass(generateAdapter = true)
    data class Accommodation(
        val id: Int,
        val categoryId: Int,
        val coordinates: Lv95Coord,
        val subcategoryIds: List<Int>?,
        val photoUrl: String?,
        val name: String,
        val street: String?,
        val town: String?,
        val postalCode: String?,
        val phone: String?,
        val email: String?,
        val url: LocalizedString?,
        val bookingUrl: String?,
        val beds: Int?,
        val campingPlaces: Int?,
        val priceWeek: Boolean,
        val price: String?,
        val qLabel: String?,
        val stars: String?,
        val accomodationGroups: List<LocalizedString>,
    ) : PoiDetail()

    /**
     * Here photoGallery and title are the required non-scalar fields, and every contact and text
     * field may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Service(
        val id: Int,
        val categoryId: Int,
        val coordinates: Lv95Coord,
        val subcategoryId: Int?,
        val photoGallery: List<Photo>,
        val name: String,
        val street: String?,
        val town: String?,
        val postalCode: String?,
        val phone: String?,
        val email: String?,
        val addressUrl: String?,
        val url: LocalizedString?,
        val title: LocalizedString,
        val abstractText: LocalizedString?,
        val description: LocalizedString?,
        val highlights: LocalizedString?,
        val organization: String?,
    ) : PoiDetail()

    /**
     * This variant has no generated-adapter annotation and is built only from an id and integer x
     * and y values.
     */
    data class PublicTransport(
        val id: Int,
        val x: Int,
        val y: Int,
    ) : PoiDetail() {
        // Declared in the body, so it is the same for every instance and is left out of equals,
        // hashCode, copy and toString.
        val scale = 8
        // Computed once at construction: x=2600000, y=1200000 gives Lv95Coord(2600000.0f,
        // 1200000.0f, null), exact because integers up to 16,777,216 fit a Float without loss.
        val coordinates = Lv95Coord(x.toFloat(), y.toFloat(), null)
    }
}
