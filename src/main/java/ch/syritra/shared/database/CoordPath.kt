/*
 * Pairs an Int id with a mutable ArrayList of Coord points forming a path.
 */
package ch.syritra.shared.database

import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.io.Serializable
import java.util.ArrayList

data class CoordPath(
        val id: Int,
        val coordinates: ArrayList<Coord>
):Serializable{
}
