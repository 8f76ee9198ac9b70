/*
 * Carries the deleting flag for the control-button row item.
 */
package app.trackdetail

data class TrackDetailControlButtonsItem(
    val isDeleting: Boolean,
) : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.TRACK_CONTROL_BUTTONS
    /**
     * The id comes only from the type, so every item of this type shares one id.
     */
    override val id = type.hashCode().toLong()
}
