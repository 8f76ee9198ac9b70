/*
 * Stateless singleton; like the other rows, its id is its type's hash.
 */
package app.trackdetail

object TrackDetailLoadingIndicatorItem : TrackDetailItem {
    override val type = TrackDetailItem.TrackDetailItemType.LOADING_INDICATOR
    override val id = type.hashCode().toLong()
}
