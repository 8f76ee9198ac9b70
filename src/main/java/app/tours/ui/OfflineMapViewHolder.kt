/*
 * Binds the offline-map action row. The constructor hides the copy and edit-in-web containers and
 * wires three buttons to the TrackActionListener. bind then enables actions by upload state and
 * picks the offline map label, icon and outdated badge from the item's dataUpToDateInfo.
 */
package app.tours.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.MapIcons
import app.tracking.TrackActionListener
import app.trackdetail.TrackDetailControlListItem
import app.ui.binding.TrackDetailControlListBinding
import ch.syritra.R
import io.ralmetra.offlinemap.offline.DataUpToDateInfo

class OfflineMapViewHolder(
    private val binding: TrackDetailControlListBinding,
    private val callback: TrackActionListener,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.trackControlCopyContainer.visibility = View.GONE
        binding.trackControlEditInWebContainer.visibility = View.GONE
        binding.trackControlCopy.setOnClickListener(::onDownloadClick)
        binding.trackControlOfflineMap.setOnClickListener(::onOfflineMapClick)
        binding.trackControlEditInWeb.setOnClickListener(::onEditInWebClick)
    }

    private fun onDownloadClick(@Suppress("UNUSED_PARAMETER") v: View) = callback.onCopyClicked()
    private fun onOfflineMapClick(@Suppress("UNUSED_PARAMETER") v: View) = callback.onOfflineMapClicked()
    private fun onEditInWebClick(@Suppress("UNUSED_PARAMETER") v: View) = callback.onEditInWebClicked()

    fun bind(item: TrackDetailControlListItem) {
        // Copy and the edit-in-web container stay disabled until item.isUploaded is true.
        binding.trackControlCopy.isEnabled = item.isUploaded
        binding.trackControlEditInWebContainer.isEnabled = item.isUploaded

        // set offline map action title
        binding.trackControlOfflineMapLabel.setText(
            if (item.dataUpToDateInfo == null) R.string.offline_map_download_tour_button
            else R.string.offline_map_edit_offline_map
        )
        // As with the label above, a null dataUpToDateInfo selects the download icon, and any
        // non-null value, even one that is not outdated, selects the offline map icon.
        binding.trackControlOfflineMap.setImageResource(
            if (item.dataUpToDateInfo == null) R.drawable.ic_map_download else R.drawable.ic_offline_map
        )
        // The badge shows only for UPDATE_AVAILABLE, URL_CHANGED and OUT_DATED. Every other value,
        // null included, reaches the else branch, which also clears a badge left by an earlier
        // bind.
        if (item.dataUpToDateInfo == DataUpToDateInfo.UPDATE_AVAILABLE ||
            item.dataUpToDateInfo == DataUpToDateInfo.URL_CHANGED ||
            item.dataUpToDateInfo == DataUpToDateInfo.OUT_DATED
        ) {
            val orange = MapIcons.createMobilityBitmap(binding.root.context)
            binding.trackControlOfflineMapOutdated.setImageBitmap(orange)
            binding.trackControlOfflineMapOutdated.visibility = View.VISIBLE
        } else {
            binding.trackControlOfflineMapOutdated.visibility = View.GONE
        }
    }
}
