package bottomsheet

/**
 * How precisely the app may read the device location.
 */
enum class LocationPermissionLevel {
    /**
     * NONE means neither fine nor coarse location is granted.
     */
    NONE,
    APPROXIMATE,
    PRECISE,
}
