/*
 * Parcelable snapshot of one sheet: fragment tag, type, container id, state int and optional
 * arguments bundle. createFromParcel must read the fields in exactly the order writeToParcel
 * writes them.
 */
package app.bottomsheet2

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * the State of the sheet
 */
data class BottomSheetState (val fragmentTag: String?, val type: BottomSheetType, val containerId: Int, val state: Int, val bundle: Bundle?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fragmentTag)
        // The type is stored by enum name, so renaming a constant breaks restoring older parcels.
        out.writeString(type.name)
        out.writeInt(containerId)
        out.writeInt(state)
        out.writeBundle(bundle)
    }

    class BottomSheetStateCreator: Parcelable.Creator<BottomSheetState> {
        override fun createFromParcel(parcel: Parcel): BottomSheetState {
            return BottomSheetState(
                fragmentTag = parcel.readString(),
                type = BottomSheetType.valueOf(parcel.readString()!!),
                containerId = parcel.readInt(),
                state = parcel.readInt(),
                bundle = parcel.readBundle(BottomSheetState::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<BottomSheetState?> {
            return arrayOfNulls<BottomSheetState>(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomSheetState> = BottomSheetStateCreator()
    }
}
