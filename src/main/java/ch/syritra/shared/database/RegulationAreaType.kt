/*
 * Lists the three kinds of regulation area that RegulationArea.type can take.
 */
package ch.syritra.shared.database

enum class RegulationAreaType {
    HERDENSCHUTZ,
    WILDSCHUTZ,
    WILDRUHE
}
