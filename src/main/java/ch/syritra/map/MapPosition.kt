/*
 * Makes a map camera position, a coordinate plus a zoom level, Parcelable so it can travel in
 * Android bundles. Coord cannot be parcelled on its own, so the private companion Parceler writes
 * it by hand. It writes an int and four doubles, and create reads them back in the same order.
 */
package ch.syritra.map

import android.os.Parcel
import android.os.Parcelable
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
data class MapPosition(
    val coord: Coord,
    val zoom: Double
) : Parcelable {

    private companion object : Parceler<MapPosition> {
        override fun MapPosition.write(parcel: Parcel, flags: Int) {
            parcel.writeInt(coord.systemIdentifier)
            parcel.writeDouble(coord.x)
            parcel.writeDouble(coord.y)
            parcel.writeDouble(coord.z)
            parcel.writeDouble(zoom)
        }

        override fun create(parcel: Parcel): MapPosition {
            // Kotlin evaluates arguments left to right, so the reads run in write order:
            // identifier, x, y, z, then zoom. Reordering either side would silently swap values.
            return MapPosition(
                Coord(
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                ),
                parcel.readDouble(),
            )
        }
    }
}
