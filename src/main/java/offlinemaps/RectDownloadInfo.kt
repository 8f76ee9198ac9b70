/*
 * Carries a rectangular download's optional set id, timestamp and corner coordinates between
 * Android components as a Parcelable; getBounds turns the corners into a RectCoord only when all
 * five coordinate fields are present.
 */
package offlinemaps

import android.os.Parcel
import android.os.Parcelable
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord

data class RectDownloadInfo(
    val offlineSetId: Long?,
    val timestamp: Long,
    val coordSystemIdentifier: Int?,
    val xTopLeft: Double?,
    val yTopLeft: Double?,
    val xBottomRight: Double?,
    val yBottomRight: Double?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RectDownloadInfo> {
            override fun createFromParcel(parcel: Parcel): RectDownloadInfo {
                return RectDownloadInfo(parcel)
            }

            override fun newArray(size: Int): Array<RectDownloadInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readLong(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readSerializable() as Double?,
        parcel.readSerializable() as Double?,
        parcel.readSerializable() as Double?,
        parcel.readSerializable() as Double?
    )

    fun getBounds(): RectCoord? {
        return if (coordSystemIdentifier != null &&
            xTopLeft != null &&
            yTopLeft != null &&
            xBottomRight != null &&
            yBottomRight != null
        ) {
            // Both corners share the coordinate system and use 0.0 as their third coordinate.
            RectCoord(
                Coord(coordSystemIdentifier, xTopLeft, yTopLeft, 0.0),
                Coord(coordSystemIdentifier, xBottomRight, yBottomRight, 0.0)
            )
        } else {
            null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value's type, so a null offlineSetId or coordSystemIdentifier reads
        // back as null.
        parcel.writeValue(offlineSetId)
        parcel.writeLong(timestamp)
        parcel.writeValue(coordSystemIdentifier)
        parcel.writeSerializable(xTopLeft)
        parcel.writeSerializable(yTopLeft)
        parcel.writeSerializable(xBottomRight)
        parcel.writeSerializable(yBottomRight)
    }

    override fun describeContents(): Int {
        return 0
    }
}
