package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.coordinates.RectCoord

/**
 * Public callback abstract class for the OfflineMap layer.
 *
 * Implement this class to listen to events related to offline map regions.
 */
abstract class OfflineMapsLayerCallbacks {

    // Called when an offline map is clicked, with its identifier.
    abstract fun onClickOfflineMap(offlineMapId: String)

    // Called when the selection changes, with the selected region.
    abstract fun onSelectionChanged(selection: RectCoord)

}
