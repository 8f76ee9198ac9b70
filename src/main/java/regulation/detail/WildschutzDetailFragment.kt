/*
 * Builds a regulation detail sheet for wildlife-protection areas. It fixes the area type the base
 * class uses for its sheet type and analytics name, and puts the area list into the fragment
 * arguments.
 */
package regulation.detail

import androidx.core.os.bundleOf
import app.bottomsheet2.BottomSheetType
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RegulationAreaType

class WildschutzDetailFragment : RegulationAreaDetailFragment() {

    /**
     * Only selects the sheet and the "Wildschutz" screen name; row headers still follow each
     * area's own type.
     */
    override val regulationAreaType: RegulationAreaType = RegulationAreaType.WILDSCHUTZ

    override val sheetType: BottomSheetType
        get() = BottomSheetType.WILDSCHUTZ

    companion object {

        /**
         * The key must match ARG_REGULATION_AREAS in the base class.
         */
        fun newInstance(regulationAreas: List<RegulationArea>): WildschutzDetailFragment {
            return WildschutzDetailFragment().apply {
                // Must use the same literal key the base class reads privately, or the argument
                // lookup in onCreate fails.
                arguments = bundleOf(
                    "ARG_REGULATION_AREAS" to regulationAreas
                )
            }
        }

        /**
         * Exposes create() to Java callers as a static method on the class itself.
         */
        @JvmStatic
        fun create(regulationAreas: List<RegulationArea>): WildschutzDetailFragment = newInstance(regulationAreas)
    }
}
