package ch.syritra.shared.database

import java.io.Serializable

// This class defines the details of a POI service.
data class PoiServiceDetail(
    val name: String, // Name
    val address: Address, // Address
    val additionalInformation: AdditionalInformation,
    val category: PoiCategory,
    val subcategory: PoiSubcategory?,
    val title: String,
    val abstractText: String?,
    val descriptionText: String?,
    val highlightsText: String?,
    val photoGallery: ArrayList<String>,
    val photoGalleryAuthors: ArrayList<String>,
) : Serializable
