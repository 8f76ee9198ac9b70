/*
 * Supplies a drawable resource for each transport type, letting the transport code obtain icons
 * without depending on this app's resources.
 */
package publictransport

import androidx.annotation.DrawableRes
import ch.syritra.R
import transport.TransportIconProvider
import transport.TransportType

class TransportIconMapper : TransportIconProvider {
  @DrawableRes
  override fun getIconRes(transportType: TransportType): Int {
    // There is no else branch, so the when must name every TransportType value and stops compiling
    // if one is added.
    return when (transportType) {
      TransportType.TRAIN -> R.drawable.ic_public_transport_train
      TransportType.BUS -> R.drawable.ic_public_transport_bus
      TransportType.BOAT -> R.drawable.ic_public_transport_boat
      TransportType.TRAM -> R.drawable.ic_public_transport_tram
      TransportType.CHAIR_LIFT -> R.drawable.ic_public_transport_chairlift
      TransportType.SMALL_TELECABIN -> R.drawable.ic_public_transport_telecabin
      // Gondolas share the cable car drawable.
      TransportType.GONDOLA -> R.drawable.ic_public_transport_cablecar
      TransportType.FUNICULAR -> R.drawable.ic_public_transport_funicular

      // No icon for unknown transport types
      TransportType.UNKNOWN -> 0
    }
  }
}
