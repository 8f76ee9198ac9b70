/*
 * Serializable POI detail with one optional subcategory, unlike Poi's list, plus an optional
 * address and extra information.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class PoiPublicTransportDetail(
    val category: PoiCategory,
    val subcategory: PoiSubcategory?,
    val name: String,
    val additionalInformation: AdditionalInformation?,
    val address: Address?,
    val bicycle: Boolean
) : Serializable
