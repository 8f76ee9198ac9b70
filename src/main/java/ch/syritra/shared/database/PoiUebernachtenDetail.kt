package ch.syritra.shared.database

import java.io.Serializable

// This class defines the details of a Übernachten POI.
data class PoiUebernachtenDetail(
    val name: String, // Name
    val address: Address, // Address
    val subcategories: ArrayList<PoiSubcategory>,
    val beds: Int?, // Number of beds
    val campingPlaces: Int?, // Number of camping places
    val qLabel: String?, // Quality label
    val stars: Float?, // Stars rating
    val photoUrl: String?, // Photo URL
    val price: String?,  // Price
    val isPriceWeek: Boolean,  // Price for the week
    val phone: String?, // Phone
    val email: String?, // Email
    val url: String?, // URL
    val bookingUrl: String?,
    val accomodationGroups: ArrayList<String>
) : Serializable
