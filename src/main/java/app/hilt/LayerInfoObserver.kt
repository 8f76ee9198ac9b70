package app.hilt

import app.layers.OfflineLayerInfo

private class LayerInfoObserver(private val fragment: PlusOfflineSelectionFragment) : (OfflineLayerInfo.State) -> Unit {
    override fun invoke(it: OfflineLayerInfo.State) {
        // Posting moves the refresh onto the UI thread; with no view the update is dropped.
        fragment.view?.post { fragment.refreshUi() }
    }
}
