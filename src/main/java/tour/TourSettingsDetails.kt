/*
 * Holds a tour's duration, defaulting to ActivityTime(0, 0), and an optional filter, with a plain
 * string form.
 */
package tour

import ch.syritra.shared.database.ActivityTime
import ch.syritra.shared.database.MyFilter

data class TourSettingsDetails(
  val duration: ActivityTime = ActivityTime(0, 0),
  val filter: MyFilter? = null,
) {
  override fun toString(): String {
    return "TourSettingsDetails(duration=$duration, filter=$filter)"
  }
}
