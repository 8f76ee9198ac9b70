/*
 * Holds two visibility flags for map controls, both shown by default.
 */
package ch.syritra.map

data class MapControlsViewState(
    val showLayersButton: Boolean = true,
    val showSearchButton: Boolean = true,
)
