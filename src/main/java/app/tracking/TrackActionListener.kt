package app.tracking

/**
 * What the rows of the track detail report: the offline map, copy, edit on the web, reload,
 * delete and the position picked on the elevation profile.
 */
interface TrackActionListener {
    fun onOfflineMapClicked()

    fun onCopyClicked()

    fun onEditInWebClicked()

    fun onRefreshClicked()

    fun onDeleteClicked()

    /** progress: the distance picked on the profile, null when the selection ends. */
    fun onProgressChanged(progress: Double?)
}
