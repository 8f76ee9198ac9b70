/*
 * Builds the offline map row of a route or stage. It derives a single up-to-date state from the
 * offline data of this route stage, and that state drives the row. If a state is found, the map
 * counts as downloaded, and the title, icon and hidden instruction switch to edit. An update mark
 * appears when that state reports an update, a changed URL or outdated data. The stage count shows
 * only for an expanded whole route.
 */
package app.detail.items

import android.view.View
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import app.bottomsheet.MapIcons
import app.layers.OfflineMapHelper.aggregateUpToDateInfo
import app.layers.OfflineMapHelper.filterByRouteStage
import app.ui.binding.StageDetailOfflineItemBinding
import ch.syritra.R
import ch.syritra.shared.database.RouteStageInfo
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import io.ralmetra.offlinemap.offline.OfflineData
import routedetail.StageDetailFragment

/**
 * Offline map of the shown route or stage: offers the download, or the edit of a saved map with
 * a mark when it is out of date. The button opens the offline selection of this route stage.
 */
class OfflineMapItem(
    private val routeStageInfo: RouteStageInfo,
    private val expanded: Boolean,
    private val numStages: Int?,
    offlineData: List<OfflineData>?,
    private val listener: StageDetailFragment.StageActionListener,
) : DetailItem() {
    /**
     * Null when offlineData is null or has no entry for this route stage; takeIf turns an empty
     * match into null before aggregation, so null means nothing is downloaded.
     */
    private val upToDateInfo: DataUpToDateInfo? =
        offlineData?.filterByRouteStage(routeStageInfo)?.takeIf { it.isNotEmpty() }.aggregateUpToDateInfo()

    override val layout = R.layout.list_detail_offline_map

    /**
     * A fixed id, so only one row of this kind fits in a list without clashing ids.
     */
    override val itemId = 600L

    override fun bind(viewHolder: DetailViewHolder) {
        val binding = StageDetailOfflineItemBinding.bind(viewHolder.itemView)
        val context = viewHolder.itemView.context
        val isDownloaded = upToDateInfo != null
        binding.stageDetailOfflineItemTitle.setText(
            if (isDownloaded) R.string.list_offline_map_edit else R.string.list_offline_map_download,
        )
        binding.stageDetailOfflineItemButtonIcon.setImageResource(
            if (isDownloaded) R.drawable.ic_offline_map else R.drawable.ic_map_download,
        )
        binding.stageDetailOfflineItemInstructionLabel.visibility = if (isDownloaded) View.GONE else View.VISIBLE
        // the whole route of a route with stages is saved with all its stages
        val stages = numStages
        // Shown only for an expanded route with no stage id and a positive count; for example,
        // numStages 3 shows the plural text for 3 stages, while a null or 0 hides it.
        if (expanded && routeStageInfo.stageId == null && stages != null && stages > 0) {
            binding.stageDetailOfflineItemStatusRouteStages.text =
                context.resources.getQuantityString(R.plurals.list_offline_map_stages, stages, stages)
            binding.stageDetailOfflineItemStatusRouteStages.visibility = View.VISIBLE
        } else {
            binding.stageDetailOfflineItemStatusRouteStages.visibility = View.GONE
        }
        // Any other state, including null for a map that is not downloaded, leaves the update mark
        // hidden.
        val isUpdateAvailable = upToDateInfo == DataUpToDateInfo.UPDATE_AVAILABLE ||
            upToDateInfo == DataUpToDateInfo.URL_CHANGED || upToDateInfo == DataUpToDateInfo.OUT_DATED
        if (isUpdateAvailable) {
            binding.stageDetailOfflineItemButtonUpdateIcon.setImageBitmap(MapIcons.createMobilityBitmap(context = context))
            binding.stageDetailOfflineItemButtonUpdateIcon.visibility = View.VISIBLE
        } else {
            binding.stageDetailOfflineItemButtonUpdateIcon.visibility = View.GONE
        }
        binding.stageDetailOfflineItemButton.setOnClickListener { listener.onStageSelected(routeStageInfo) }
    }

    /**
     * Compares the aggregated state too, so a newly downloaded or outdated map makes an otherwise
     * identical item unequal; the listener is ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is OfflineMapItem && other.routeStageInfo == routeStageInfo && other.expanded == expanded &&
            other.numStages == numStages && other.upToDateInfo == upToDateInfo

    /**
     * Uses only routeStageInfo, which stays consistent with equals, since equal items always have
     * equal route stages.
     */
    override fun hashCode() = routeStageInfo.hashCode()
}
