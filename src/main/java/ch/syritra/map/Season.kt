package ch.syritra.map

/**
 * The season of the map: each mobility type belongs to one, and the layers and POIs shown follow it.
 */
enum class Season {
    /**
     * Each mobility type belongs to exactly one of these seasons.
     */
    SUMMER,
    WINTER
}
