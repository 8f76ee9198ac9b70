package offlineselection

import android.content.res.Resources
import app.bottomsheet2.BottomSheetType
import app.layers.OfflineMapHelper

/**
 * The sheets that select an area for an offline map (rectangle, route, tour or track).
 */
class OfflineSelection {
    companion object {
        /**
         * Only these four sheet types count as selections. A new selection sheet must be added to
         * this set.
         */
        private val SELECTION_TYPES = setOf(
            BottomSheetType.PLUS_OFFLINE_SELECTION_RECT,
            BottomSheetType.PLUS_OFFLINE_SELECTION_ROUTE,
            BottomSheetType.PLUS_OFFLINE_SELECTION_TOUR,
            BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK,
        )

        /**
         * JvmStatic lets Java call this without Companion. A null type is never in the set, so it
         * yields false.
         */
        @JvmStatic
        fun isSelection(type: BottomSheetType?): Boolean = type in SELECTION_TYPES

        /** The default name of an offline map created at [timestamp]. */
        fun formatName(resources: Resources, timestamp: Long): String =
            OfflineMapHelper.buildDefaultMapName(resources, timestamp)
    }
}
