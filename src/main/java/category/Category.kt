package category

/**
 * A route's category, read from the route JSON by constant name; the route list groups by it.
 */
enum class Category {
    /**
     * The constant names must match the route JSON, so renaming one breaks parsing.
     */
    NATIONAL,
    REGIONAL,
    LOCAL,
    HANDICAP
}
