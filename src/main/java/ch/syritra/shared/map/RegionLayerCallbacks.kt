/*
 * Abstract hooks that a caller implements to receive the region entries selected on a map layer,
 * with one method per region kind.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.LormeTo

abstract class RegionLayerCallbacks {

    abstract fun didSelectHerdenschutz(
            areas: ArrayList<RegulationArea>
    )

    /**
     * Wildschutz selections arrive as three separate lists rather than one.
     */
    abstract fun didSelectWildschutz(
            regionFullProtection: ArrayList<RegulationArea>,
            regionNoDogsBan: ArrayList<RegulationArea>,
            regionSpeciesProtection: ArrayList<RegulationArea>
    )

    abstract fun didSelectLormeto(
            parks: ArrayList<LormeTo>
    )
}
