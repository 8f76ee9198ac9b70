/*
 * Parcelable pairing a period label with its operating days, flattened into the parcel as the
 * label, a count, then each day's own fields.
 */
package publictransport

import android.os.Parcel
import android.os.Parcelable

data class ParsedTimetablePeriod(
  val period: String,
  val operatingDays: List<ParsedOperatingDay>,
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(period)
    // The count is written first because the reader needs it to know how many days to read back.
    out.writeInt(operatingDays.size)
    // Days are written inline with no separators, so they must be read back one by one in the same
    // order.
    operatingDays.forEach { it.writeToParcel(out, flags) }
  }

  companion object CREATOR : Parcelable.Creator<ParsedTimetablePeriod> {
    override fun createFromParcel(parcel: Parcel): ParsedTimetablePeriod {
      val period = parcel.readString()
      val daysSize = parcel.readInt()
      val operatingDays = ArrayList<ParsedOperatingDay>(daysSize)
      for (i in 0 until daysSize) {
        operatingDays.add(ParsedOperatingDay.CREATOR.createFromParcel(parcel))
      }

      return ParsedTimetablePeriod(period!!, operatingDays)
    }

    override fun newArray(size: Int): Array<ParsedTimetablePeriod?> {
      return arrayOfNulls(size)
    }
  }
}
