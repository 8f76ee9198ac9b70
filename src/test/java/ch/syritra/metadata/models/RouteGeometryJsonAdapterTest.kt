/*
 * Checks Moshi's adapter for RouteGeometry on four points. It reads nested integer coordinate
 * lists and a stage map keyed by stage number. It skips the unknown key. It gives a null geometry
 * for an empty object. A fractional coordinate makes it throw JsonDataException.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteGeometryJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(RouteGeometry::class.java)

    @Test
    fun routeGeometryWithStagesParsesThroughTheGeneratedAdapter() {
        val geometry = adapter.fromJson(
            """{"geometry":[[[2600000,1200000],[2600100,1200050]]],"unknown":{"a":1},
               "stageGeometries":{"2":[[[2600100,1200050],[2600200,1200100]]]}}""",
        )!!
        assertEquals(listOf(listOf(listOf(2600000, 1200000), listOf(2600100, 1200050))), geometry.geometry)
        // The JSON key "2" becomes the map key 2, and [0][1] is the second point of that stage's
        // first line.
        assertEquals(listOf(2600200, 1200100), geometry.stageGeometries!![2]!![0][1])
        assertNull(adapter.fromJson("{}")!!.geometry)
    }

    @Test(expected = JsonDataException::class)
    fun fractionalCoordinateIsRejected() {
        adapter.fromJson("""{"geometry":[[[2600000.5,1200000]]]}""")
    }
}
