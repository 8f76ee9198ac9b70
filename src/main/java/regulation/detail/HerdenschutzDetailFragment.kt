/*
 * Builds a regulation detail sheet for herd-protection areas. It fixes the area type the base
 * class uses for its sheet type and analytics name, and puts the area list into the fragment
 * arguments.
 */
package regulation.detail

import androidx.core.os.bundleOf
import app.bottomsheet2.BottomSheetType
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RegulationAreaType

class HerdenschutzDetailFragment : RegulationAreaDetailFragment() {

    /**
     * The base class maps this value to the "Herdenschutz" analytics screen name.
     */
    override val regulationAreaType: RegulationAreaType = RegulationAreaType.HERDENSCHUTZ

    override val sheetType: BottomSheetType
        get() = BottomSheetType.HERDENSCHUTZ

    companion object {

        /**
         * The key must match ARG_REGULATION_AREAS in the base class.
         */
        fun newInstance(regulationAreas: List<RegulationArea>): HerdenschutzDetailFragment {
            return HerdenschutzDetailFragment().apply {
                // The base class reads this key with a private constant, so the literal has to
                // stay identical; a mismatch makes requireArguments() return no list and the cast
                // in onCreate fails.
                arguments = bundleOf(
                    "ARG_REGULATION_AREAS" to regulationAreas
                )
            }
        }

        /**
         * Lets Java callers call create() directly on the class instead of going through
         * Companion.
         */
        @JvmStatic
        fun create(regulationAreas: List<RegulationArea>): HerdenschutzDetailFragment = newInstance(regulationAreas)
    }
}
