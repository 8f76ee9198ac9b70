/*
 * Parcelable holder for one formatted operating-day range, written and read field by field in a
 * fixed order.
 */
package publictransport

import android.os.Parcel
import android.os.Parcelable

data class ParsedOperatingDay(
  val formattedDateRange: String,
  val rangeDescription: String,
  val isInThePast: Boolean
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(formattedDateRange)
    out.writeString(rangeDescription)
    // The flag travels as an int, and any nonzero value reads back as true.
    out.writeInt(if (isInThePast) 1 else 0)
  }

  companion object CREATOR : Parcelable.Creator<ParsedOperatingDay> {
    override fun createFromParcel(parcel: Parcel): ParsedOperatingDay {
      // Reads must follow the write order exactly; a null string read here throws.
      return ParsedOperatingDay(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<ParsedOperatingDay?> {
      return arrayOfNulls(size)
    }
  }
}
