/*
 * Shows a tour's offline map, pois and edit-in-web controls and forwards their clicks to
 * TourActions. Construction sets container visibility and wires the listeners once. bind then
 * derives the label, icon, enabled state and an outdated badge from the item's upload flag and
 * dataUpToDateInfo.
 */
package app.zensadex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.MapIcons
import app.tourdetail.TourActions
import app.ui.binding.TourControlListBinding
import ch.syritra.R
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import tour.detail.TourDetailControlListItem

internal class OfflineMapViewHolder(
    private val binding: TourControlListBinding,
    private val callback: TourActions
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.tourControlPoisContainer.visibility = View.VISIBLE
        binding.tourControlEditInWebContainer.visibility = View.GONE
        // Clicks map as follows: offline map goes to onUndo, pois to onPause and edit-in-web to
        // onSave.
        binding.offlineMapButton.setOnClickListener {
            callback.onUndo()
        }
        binding.poisButton.setOnClickListener {
            callback.onPause()
        }
        binding.editInWebButton.setOnClickListener {
            callback.onSave()
        }
    }

    fun bind(item: TourDetailControlListItem) {
        with(binding) {
            poisButton.isEnabled = item.isAlreadyUploaded
            // A null dataUpToDateInfo selects the download label and icon. Any non-null value,
            // even one needing no update, selects the edit label and the offline map icon.
            offlineMapLabel.setText(
                if (item.dataUpToDateInfo == null) R.string.offline_map_download_tour_button else R.string.offline_map_edit_offline_map
            )

            offlineMapButton.setImageResource(
                if (item.dataUpToDateInfo == null) R.drawable.ic_map_download else R.drawable.ic_offline_map
            )
            // Only UPDATE_AVAILABLE, URL_CHANGED and OUT_DATED count as outdated; null and all
            // other values hide the badge.
            val isUpdateAvailable =
                item.dataUpToDateInfo == DataUpToDateInfo.UPDATE_AVAILABLE || item.dataUpToDateInfo == DataUpToDateInfo.URL_CHANGED || item.dataUpToDateInfo == DataUpToDateInfo.OUT_DATED

            if (isUpdateAvailable) {
                tourControlOfflineMapOutdated.setImageBitmap(
                    MapIcons.createMobilityBitmap(
                        context = binding.root.context
                    )
                )
                tourControlOfflineMapOutdated.visibility = View.VISIBLE
            } else {
                // Hiding the badge explicitly clears one left from a previous item when the holder
                // is recycled.
                tourControlOfflineMapOutdated.visibility = View.GONE
            }
        }
    }
}
