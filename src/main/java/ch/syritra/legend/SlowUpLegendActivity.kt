/*
 * Supplies the slowUp legend: a fixed list built at construction time and returned to the base
 * screen through getLegendItems, with no buttons or other behaviour of its own. Every entry is
 * followed by a divider, so the list alternates item and divider and ends with a divider.
 * Line-style keys come first, then point-of-interest symbols, then the map attribution.
 */
package ch.syritra.legend

import android.content.Context
import android.content.Intent
import ch.syritra.R
import adapter.SearchListItem
import legenditem.LegendDivider
import legenditem.LegendImageItem

class SlowUpLegendActivity : BaseLegendActivity() {

    companion object {
        /**
         * Explicit intent with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SlowUpLegendActivity::class.java)
        }
    }

    private val legendItems: List<SearchListItem>

    /**
     * Built in the constructor from resource ids only, so no context is needed; the base onCreate
     * reads it later through getLegendItems.
     */
    init {
        legendItems = buildList<SearchListItem> {

            // Line-style entries use the two-argument LegendImageItem form, with only a label and
            // an image.
            add(LegendImageItem(R.string.sma_slow_up_legend_key_line_direction,
                R.drawable.slowup_legend_direction
            ))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_slow_up_legend_key_line_normal,
                R.drawable.slowup_legend_normal
            ))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_slow_up_legend_key_line_unsurfaced,
                R.drawable.slowup_legend_unsurfaced
            ))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_slow_up_legend_key_line_skating,
                R.drawable.slowup_legend_skating
            ))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_slow_up_legend_key_line_ascent,
                R.drawable.slowup_legend_ascent
            ))
            add(LegendDivider())
            // ch.syritra.R is the same class as the imported R.
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_cycleservice,
                R.drawable.slowup_annotation_veloservice, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_rental,
                R.drawable.slowup_annotation_rental, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_parking,
                R.drawable.slowup_annotation_parking, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            // Railway, bus and ship stops reuse the general map annotation drawables rather than
            // slowup-specific ones.
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_station_railway,
                R.drawable.map_annotation_pubtrans_bahn, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_station_bus,
                R.drawable.map_annotation_pubtrans_bus, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_station_ship,
                R.drawable.map_annotation_pubtrans_schiff, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_wc,
                R.drawable.slowup_annotation_wc, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_wcHandicapped,
                R.drawable.slowup_annotation_wc_handicapped, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_first_aid,
                R.drawable.slowup_annotation_firstaid, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_information,
                R.drawable.slowup_annotation_info, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())
            add(LegendImageItem(R.string.sma_point_of_interest_type_slow_up_place,
                R.drawable.slowup_annotation_place, ch.syritra.R.drawable.ic_map_legend, R.dimen.spacing_medium))
            add(LegendDivider())

            // The attribution entry goes back to the two-argument form, and the closing divider
            // below keeps the item-divider alternation up to the end of the list.
            add(LegendImageItem(R.string.map_attribution,
                R.drawable.ic_map_legend
            ))
            add(LegendDivider())
        }
    }

    /**
     * Returns the same list built in init, without copying.
     */
    override fun getLegendItems(): List<SearchListItem> {
        return legendItems
    }
}
