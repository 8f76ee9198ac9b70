/*
 * Declares the handlers that a list screen calls on user actions, such as selecting, searching,
 * retrying, toggling favourites or navigating.
 */
package app.cylavia

interface CylaViaListCallbacks {
    fun onItemSelected(cylaViaId: Long, title: String)
    fun onRetryClicked()
    fun onSearchQueryChanged(query: String)
    fun onToggleFavorite(cylaViaId: Long, isFavorite: Boolean)
    fun onShowDetails()
    fun onBackClicked()
    fun onDismiss()
    fun onMapClicked()
}
