/*
 * Checks the LV03 conversions in both directions against a published reference point: within 0.5 m
 * forward, and within 1e-5 degrees and 0.1 m of height on the way back.
 */
package ch.syritra.shared.map

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class SwissCoordinateTest {
    // swisstopo's worked example: 46°2'38.87" N, 8°43'49.79" E, 650.60 m <-> LV03 699 999.76 / 99 999.97, 600.05 m
    private val latitude = 46 + 2 / 60.0 + 38.87 / 3600
    private val longitude = 8 + 43 / 60.0 + 49.79 / 3600

    @Test
    fun wgs84AndLv03ConvertBothWaysWithinAMetre() {
        assertArrayEquals(doubleArrayOf(699_999.76, 99_999.97, 600.05), SwissCoordinate.lv03FromWgs84(latitude, longitude, 650.60), 0.5)
        val back = SwissCoordinate.wgs84FromLv03(699_999.76, 99_999.97, 600.05)
        // copyOf(2) keeps latitude and longitude; the height is checked on its own.
        assertArrayEquals(doubleArrayOf(latitude, longitude), back.copyOf(2), 1e-5)
        assertEquals(650.60, back[2], 0.1)
    }
}
