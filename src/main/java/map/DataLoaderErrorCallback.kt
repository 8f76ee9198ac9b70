package map

/**
 * Told when the map's data loader could not fetch map data.
 */
interface DataLoaderErrorCallback {
    /**
     * Carries no detail, so the callee cannot tell what failed.
     */
    fun onError()
}
