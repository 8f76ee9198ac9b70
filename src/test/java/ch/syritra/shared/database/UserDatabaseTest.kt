/*
 * Exercises the app's UserDatabase through its process-wide holder. Favourites are kept per
 * mobility type, route and optional stage, and the search history keeps ten terms, newest first. A
 * locally created tour has a negative id and stays pending until it is stored again under the
 * server's id and marked as uploaded.
 */
package ch.syritra.shared.database

import app.map.environment.UserDatabaseHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDatabaseTest {
    // the app's own holder, which opens user.sqlite in the app's database folder
    private val database = UserDatabaseHolder.getInstance(RuntimeEnvironment.getApplication()).userDatabase

    @Test
    fun favoriteIsKeptPerStageAndReadBack() {
        database.addFavorite(MobilityType.VELOLAND, 9, null)
        database.addFavorite(MobilityType.VELOLAND, 9, 2)
        database.addFavorite(MobilityType.VELOLAND, 9, 2)
        // Removing the null-stage favourite leaves only the stage-2 one, and adding that one twice
        // still yields a single entry.
        database.removeFavorite(MobilityType.VELOLAND, 9, null)

        assertEquals(listOf(RouteFavorite(9, 2, MobilityType.VELOLAND, 1)), database.favorites(MobilityType.VELOLAND))
        assertTrue(database.isFavorite(MobilityType.VELOLAND, 9, 2))
        assertFalse(database.isFavorite(MobilityType.VELOLAND, 9, null))
        assertTrue(database.favorites(MobilityType.WANDERLAND).isEmpty())
    }

    @Test
    fun searchHistoryKeepsTheLatestTermsNewestFirst() {
        (1..12).forEach { database.addSearchItem("term $it"); Thread.sleep(2) }
        database.addSearchItem("term 3")

        val items = database.shortlySearchedItems()
        // Thirteen adds, capped at ten.
        assertEquals(10, items.size)
        assertEquals(listOf("term 3", "term 12", "term 11"), items.take(3))
    }

    @Test
    fun localTourStaysPendingUntilUploadedUnderTheServerId() {
        val tour = database.createMyRoute(null, MobilityType.SCHNEESCHUHWANDERN, "Tour")
        // The new local tour's id is negative, unlike the server ids 40 and 41 used below.
        assertTrue(tour.identifier < 0)
        assertEquals(MyRouteTimeType.SNOWSHOE_TREKKING.ordinal, tour.timeType)
        assertEquals(listOf(tour.identifier), database.getRouteDetailsPendingForUpload().map { it.identifier })

        // a server sync keeps the pending tour
        database.updateMyRoutes(arrayListOf(MyRoute(40, "Server", null, false, false, 0, 95.0, 1, false)), arrayListOf(), arrayListOf())
        // The detail is copied under id 41 and the local one deleted before setRouteAsUploaded
        // links the old id to 41.
        val uploaded = database.myRouteDetail(tour.identifier).copy(identifier = 41)
        database.deleteMyRouteDetail(tour.identifier)
        database.upsertMyRouteDetail(uploaded)
        database.setRouteAsUploaded(tour.identifier, 41)

        assertTrue(database.getRouteDetailsPendingForUpload().isEmpty())
        // Sorting makes the check independent of the order the query returns.
        assertEquals(listOf(41L, 40L), database.myRoutesAndRecordedTracks().map { it.identifier }.sortedDescending())
        assertTrue(database.isDownloaded(database.myRoute(41, false)!!))
        assertEquals(ActivityTime(1, 35), ActivityTimeHelper.time(database.myRoute(40, false)!!.time))
    }
}
