// Stand-in for the map SDK (mapscore): the outcome of a load.
package io.ralmetra.mapscore.shared.map.loader

enum class LoaderStatus {
    OK,
    NOOP,
    ERROR_400,
    ERROR_404,
    ERROR_TIMEOUT,
    ERROR_NETWORK,
    ERROR_OTHER,
}
