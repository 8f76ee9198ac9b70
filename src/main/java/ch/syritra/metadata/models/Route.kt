/*
 * Route holds route metadata that Moshi reads from JSON and that Android passes between components
 * as a Parcelable with hand-written serialization. writeToParcel and RouteCreator.createFromParcel
 * must handle the same fields in the same order, because the parcel carries no names. Each
 * nullable field except end is preceded by an int flag, 0 for null and 1 for present. Nested
 * stages are written recursively as a count followed by each Route. mobilityType is not written;
 * it is derived again from landId.
 */
package ch.syritra.metadata.models

import android.os.Parcel
import android.os.Parcelable
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MobilityTypeConverter
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator
import category.Category

@JsonClass(generateAdapter = true)
data class Route(
    val routeId: Int,
    val stageId: Int?,
    val category: Category?,
    val title: LocalizedString,
    val start: String,
    val vias: List<String>,
    val end: String?,
    val length: Int?,
    val stages: List<Route>?,
    val landId: Int,
    val minE: Int,
    val maxE: Int,
    val minN: Int,
    val maxN: Int,
    val oneWay: Boolean?
) : Parcelable {
    /**
     * Computed in every constructor call, including unparcelling, so it always follows landId.
     */
    val mobilityType: MobilityType = MobilityTypeConverter.mobilityType(landId)

    class RouteCreator : Parcelable.Creator<Route> {
        // Kotlin evaluates these arguments left to right, which reproduces the write order: each
        // flag is read before the value it guards.
        override fun createFromParcel(parcel: Parcel): Route = Route(
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else Category.valueOf(parcel.readString()!!),
            parcelableCreator<LocalizedString>().createFromParcel(parcel),
            parcel.readString()!!,
            parcel.createStringArrayList()!!,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else mutableListOf<Route>().apply {
                // The count is read once as the range bound, and each stage is then read through
                // CREATOR, which recurses into this creator.
                for (i in 0 until parcel.readInt()) {
                    add(Route.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(routeId)
        if (stageId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(stageId)
        }
        if (category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The enum is stored by name; on reading, valueOf throws IllegalArgumentException if
            // no constant has that name.
            out.writeString(category.name)
        }
        // LocalizedString writes its own fields, and parcelableCreator reads them back, so both
        // sides must consume the same data.
        title.writeToParcel(out, flags)
        out.writeString(start)
        out.writeStringList(vias)
        // end needs no flag because writeString accepts null and readString returns it.
        out.writeString(end)
        if (length == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(length)
        }
        if (stages == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(stages.size)
            stages.forEach { it.writeToParcel(out, flags) }
        }
        out.writeInt(landId)
        out.writeInt(minE)
        out.writeInt(maxE)
        out.writeInt(minN)
        out.writeInt(maxN)
        // Two ints encode three states: null gives 0; true gives 1, 1; false gives 1, 0.
        if (oneWay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (oneWay) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = RouteCreator()
    }
}
