/*
 * One entry of the filter list; confirm returns the identifier of the single selected entry.
 */
package tour.tags

data class TourFilterSelection(val identifier: Long?, val name: String?, val isSelected: Boolean)
