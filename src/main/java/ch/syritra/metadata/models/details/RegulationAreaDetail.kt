/*
 * Detail payloads for regulation areas, as a closed set of two subtypes under the sealed parent
 * RegulationAreaDetail.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString

import com.squareup.moshi.JsonClass

sealed class RegulationAreaDetail {

    /**
     * generateAdapter = true has Moshi's code generator produce an adapter for this class; only
     * zoneName is non-null.
     */
    @JsonClass(generateAdapter = true)
    data class WildlifeDetail(
        val zoneName: String,
        val typeOfRoute: LocalizedString?,
        val protectionStatus: LocalizedString?,
        val dispositions: LocalizedString?,
        val limitation: String?,
        val additionalInformation: String?,
        val protectionPeriod: String?,
        val decisionBasis: String?,
        val decisionYear: String?,
        val canton: String?,
        val cantonUrl: String?,
        val isLegallyBinding: Boolean?
    ) : RegulationAreaDetail()

    /**
     * Only name is non-null; the other six properties may be null.
     */
    @JsonClass(generateAdapter = true)
    data class GuardianDogDetail(
        val name: String,
        val note: LocalizedString?,
        val rulesUrl: LocalizedString?,
        val guardDogPresence: LocalizedString?,
        val contactName: String?,
        val contactEmail: String?,
        val contactPhone: String?
    ) : RegulationAreaDetail()
}
