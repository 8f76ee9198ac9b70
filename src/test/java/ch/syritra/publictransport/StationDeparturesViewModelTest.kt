/*
 * Builds the departures view model directly on a production SDK client and a DeparturesModule on
 * IO, without any UI. It loads the first page for Luzern and polls until ten departures have
 * arrived, then checks their order and timing. It then loads the next page and reads the
 * operating-days item that heads the list.
 */
package ch.syritra.publictransport

import androidx.lifecycle.viewModelScope
import app.departures2.DepartureListItem
import ch.syritra.testing.AppTests
import departures.DeparturesModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import publictransport.ParsedOperatingDay
import publictransport.toParsedOperatingDays
import viadi.ViadiEnvironment
import viadi.ViadiSdk

/**
 * A station's departures as the stand-in computes them from its timetable for the current time,
 * through the SDK client, the departures module, the repository and the view model; then the next page
 * and the operating days of the timetable period.
 */
@RunWith(RobolectricTestRunner::class)
class StationDeparturesViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun nextDeparturesOfAStationPageOn() {
        val sdk = ViadiSdk.Builder(RuntimeEnvironment.getApplication(), "key").setEnvironment(ViadiEnvironment.PROD).build()
        val viewModel = StationDeparturesViewModel(DeparturesModule(sdk, Dispatchers.IO))
        var items = emptyList<DepartureListItem>()
        // Both flows get a subscriber in viewModelScope; items copies each emitted list into the
        // local variable that the checks read.
        viewModel.viewModelScope.launch { viewModel.repository.responses.collect { } }
        viewModel.viewModelScope.launch { viewModel.repository.items.collect { items = it } }
        viewModel.setStationName("Luzern")
        // Taken before loadInitial; the check below allows departures stamped up to 60 000 ms
        // before this.
        val start = System.currentTimeMillis()
        viewModel.repository.loadInitial()
        fun departures() = items.filterIsInstance<DepartureListItem.Departure>()
        // Ten departures alone is not enough: the trailing Loading row must also be gone.
        awaitUntil { departures().size == 10 && items.last() !is DepartureListItem.Loading }

        assertTrue(items.any { it is DepartureListItem.DateHeader })
        val times = departures().map { it.departure.from.time }
        assertTrue(times.first() >= start - 60_000)
        // Being equal to its sorted copy means the times never decrease.
        assertEquals(times.sorted(), times)
        assertTrue(departures().all { it.departure.from.location.name == "Luzern" })

        viewModel.repository.loadMore()
        awaitUntil { departures().size == 20 }
        // drop(10) leaves the second page, whose first time may not be earlier than the first
        // page's last.
        assertTrue(departures().drop(10).first().departure.from.time >= times.last())
        // The cast throws if the list does not start with the operating-days item.
        val operatingDays = items.first() as DepartureListItem.OperatingDays
        assertEquals("täglich", operatingDays.rawOperatingDays)
        // The operating-days dialog's periods, parsed as the fragment does.
        val period = operatingDays.structuredOperatingDays.single()
        val days = period.operatingDays.toParsedOperatingDays().single()
        assertEquals("2026/2027", period.timetablePeriod)
        assertEquals(ParsedOperatingDay("14.12.–11.12.", "täglich", false), days)
    }

    /**
     * Polls for up to 15 s of real time, running pending main-looper tasks and sleeping 20 ms
     * between checks; check() then throws IllegalStateException.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
