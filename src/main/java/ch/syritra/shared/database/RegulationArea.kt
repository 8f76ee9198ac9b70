package ch.syritra.shared.database

/**
 * Links a numeric id and detail URL to one area type.
 */
data class RegulationArea(val id: Int, val detailUrl: String, val type: RegulationAreaType): java.io.Serializable
