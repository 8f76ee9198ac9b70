// Stand-in for the offline-map engine: how current an offline set is.
package io.ralmetra.offlinemap.offline

enum class DataUpToDateInfo {
    UP_TO_DATE,
    UPDATE_AVAILABLE,
    OUT_DATED,
    URL_CHANGED,
    UNKNOWN,
}
