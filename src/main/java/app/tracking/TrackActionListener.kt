package app.tracking

/**
 * Actions of the track detail list items.
 */
interface TrackActionListener {
    /**
     * The adapter hands this listener to the elevation profile, control list and action button
     * view holders.
     */
    fun onOfflineMapClicked()
    fun onEditInWebClicked()
    fun onDeleteClicked()
    fun onCopyClicked()
    fun onRefreshClicked()
    fun onProgressChanged(progress: Double?)
}
