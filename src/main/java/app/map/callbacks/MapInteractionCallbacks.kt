/*
 * Forwards the map layer's region-selection callbacks to an optional MapInteractionInterface. Each
 * list passes through unchanged, except that parks are reduced to their first entry; a null
 * interaction turns every callback into a no-op.
 */
package app.map.callbacks

import app.bottomsheet.MapInteractionInterface
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.LormeTo
import ch.syritra.shared.map.RegionLayerCallbacks

class MapInteractionCallbacks(private val interaction: MapInteractionInterface?): RegionLayerCallbacks() {

    override fun didSelectHerdenschutz(regionIds: ArrayList<RegulationArea>) {
        interaction?.onHerdenschutzSelected(regionIds)
    }

    /**
     * With a non-null interaction, an empty park list makes first() throw NoSuchElementException;
     * with a null interaction the safe call skips evaluating first() entirely.
     */
    override fun didSelectLormeto(swissParks: ArrayList<LormeTo>) {
        // Park list goes through first() before forwarding, unlike the other callbacks.
        interaction?.onLormeToSelected(swissParks.first())
    }

    override fun didSelectWildschutz(
        wildruhezonen: ArrayList<RegulationArea>,
        jagdbanngebiete: ArrayList<RegulationArea>,
        lines: ArrayList<RegulationArea>
    ) {
        interaction?.onWildschutzSelected(wildruhezonen, jagdbanngebiete, lines)
    }
}
