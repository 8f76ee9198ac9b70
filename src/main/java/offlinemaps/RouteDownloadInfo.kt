/*
 * Parcelable wrapper for a route download: the route, its external identifier and optional offline
 * set id, written and read in that order.
 */
package offlinemaps

import android.os.Parcel
import android.os.Parcelable
import ch.syritra.metadata.models.Route

data class RouteDownloadInfo(
    val route: Route,
    val externalId: String,
    val offlineSetId: Long?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteDownloadInfo> = object : Parcelable.Creator<RouteDownloadInfo> {
            override fun createFromParcel(parcel: Parcel): RouteDownloadInfo {
                return RouteDownloadInfo(
                    Route.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    }
                )
            }

            override fun newArray(size: Int): Array<RouteDownloadInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Route writes itself first since createFromParcel reads it first through Route.CREATOR.
        route.writeToParcel(out, flags)
        out.writeString(externalId)
        if (offlineSetId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(offlineSetId)
        }
    }
}
