package offlinemaps

import app.hilt.OfflineSelectionInfoFragment

/**
 * The kind of offline map whose download options the info sheet explains; [create] is a map of a
 * custom area.
 */
data class OfflineMapSource(val infoType: OfflineSelectionInfoFragment.InfoType) {
    companion object {
        /**
         * A custom-area source. Other kinds are built with their own InfoType.
         */
        fun create() = OfflineMapSource(OfflineSelectionInfoFragment.InfoType.CUSTOM)
    }
}
