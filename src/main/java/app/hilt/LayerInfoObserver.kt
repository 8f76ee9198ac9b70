/*
 * On any connection-type change, posts a UI-state refresh to the fragment's view, and does nothing
 * while there is no view.
 */
package app.hilt

import app.layers.NetworkUtil.ConnectionType

internal class LayerInfoObserver(private val fragment: PlusOfflineSelectionFragment) : (ConnectionType) -> Unit {
    override fun invoke(it: ConnectionType) {
        fragment.view?.post { fragment.updateUiState() }
    }
}
