package app.bottomsheet2

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The sheets report the height they cover under their own ids; the map is padded by the largest.
 */
class BadgeCounterTest {

    @Test
    fun totalIsTheLargestCountAndZeroRemovesAnId() {
        val counter = BadgeCounter.getInstance()
        assertEquals(120, counter.setCount("test-route-list", 120))
        assertEquals(300, counter.setCount("test-route-detail", 300))
        // Setting 0 removes the detail id, and the total falls back to the list's 120.
        assertEquals(120, counter.setCount("test-route-detail", 0))
        // With no id left, the total is zero.
        assertEquals(0, counter.setCount("test-route-list", 0))
    }
}
