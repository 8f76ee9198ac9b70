package app.main

/**
 * A screen that shows the map (the map activity); after an app update it checks whether the offline
 * maps need their migration.
 */
interface MapController {
    fun showOfflineMigration()

    /**
     * By default a refresh only runs the offline-migration check.
     */
    fun refreshMap() = showOfflineMigration()
}
