package category

/**
 * The category of a route in the route list (national, regional, local, barrier-free); the
 * backend sends the constant's name.
 */
enum class Category {
    NATIONAL,
    REGIONAL,
    LOCAL,
    HANDICAP,
}
