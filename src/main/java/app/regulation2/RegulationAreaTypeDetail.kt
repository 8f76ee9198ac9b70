/*
 * Pairs a regulation area type with its detail as one value with data-class equality.
 */
package app.regulation2

import ch.syritra.metadata.models.details.RegulationAreaDetail
import ch.syritra.shared.database.RegulationAreaType

data class RegulationAreaTypeDetail (val type: RegulationAreaType, val detail: RegulationAreaDetail)
