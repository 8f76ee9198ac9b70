/*
 * Lets the user pick summer or winter, a mobility type and which POI layers the map shows. Each
 * choice is written to the activity-scoped MapViewModel and logged to Analytics. onViewCreated
 * wires two season toggles and three auto-fitting grids: mobility types, route POI layers and misc
 * POI layers. The season observer ties these together: each season value it receives resets the
 * mobility grid's season, re-applies that season's stored mobility type and rebuilds both layer
 * lists through updateLayerLists.
 */
package app.map.layers

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.ui.binding.LayersOptionsBinding
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.map.MapViewModel
import ch.syritra.map.PoiCategory2
import ch.syritra.map.PoisLayer
import ch.syritra.map.Season
import ch.syritra.shared.database.MobilityType
import ch.syritra.views.recycler.AutofitGridLayoutManager
import ch.syritra.extensions.showDialog
import app.bottomsheet.MobilityResources.getButtonIcon
import app.bottomsheet.PoiResourceMapper.getLayerIconRes
import info.InfoFragment

/**
 * Bottom sheet for choosing the season, the mobility type and the POI layers of the map
 */
class MapLayersFragment : BottomSheetHostFragment() {

    override val sheetType: BottomSheetType
        get() = BottomSheetType.MAP_LAYER_SETTINGS

    /**
     * These are fields because updateLayerLists fills them from the season observer. They stay
     * null until onViewCreated assigns them, so the safe calls there do nothing before that.
     */
    private var routePoisAdapter: PoisLayerAdapter? = null
    private var miscPoisAdapter: PoisLayerAdapter? = null

    /**
     * activityViewModels hands every fragment of the same activity one MapViewModel, so season,
     * mobility type and layer visibility set here are visible to them.
     */
    private val mapViewModel: MapViewModel by activityViewModels()

    /**
     * Maps the layer to a fixed label and logs selectOption or deselectOption depending on
     * visible. The when has no else branch, so a new PoisLayer value will not compile until it
     * gets a label here.
     */
    private fun trackPoisLayer(poisLayer: PoisLayer, visible: Boolean) {
        val poisLayerOption = when (poisLayer) {
            PoisLayer.POIS_TRANSPORT -> "ÖV"
            PoisLayer.POIS_HOTELS -> "Übernachten"
            PoisLayer.POIS_SERVICES -> "Services"
            PoisLayer.SWISSPARKS -> "Schweizer Pärke"
            PoisLayer.WILDLIFE -> "Wildschutz"
            PoisLayer.HERDDOGS -> "Herdenschutzhunde"
            PoisLayer.SLOPE -> "Hangneigung ab 30"
            PoisLayer.BERGSPORT -> "Bergsport"
            PoisLayer.SKITOUREN -> "Skitouren"
            PoisLayer.ROUTE_ICONS -> "routeIcons"
            PoisLayer.ROUTE_PHOTOS -> "routePhotos"
            PoisLayer.DETOURS -> "Umleitungen"
        }
        Analytics.logEvent(
            if (visible) "selectOption" else "deselectOption",
            "option",
            poisLayerOption
        )
    }

    /**
     * Logs every choice as selectOption with a short code per type; like trackPoisLayer, the when
     * must list every MobilityType value.
     */
    private fun trackMobilityType(mobilityType: MobilityType) {
        val mobilityTypeString = when (mobilityType) {
            MobilityType.WANDERLAND -> "WL"
            MobilityType.VELOLAND -> "VL"
            MobilityType.MOUNTAINBIKELAND -> "ML"
            MobilityType.SKATINGLAND -> "SL"
            MobilityType.KANULAND -> "KL"
            MobilityType.WINTERWANDERN -> "WW"
            MobilityType.SCHNEESCHUHWANDERN -> "SS"
            MobilityType.LANGLAUFEN -> "LL"
            MobilityType.SCHLITTELN -> "SC"
            MobilityType.SLOWUP -> "slowUp"
            MobilityType.NONE -> "NONE"
        }
        Analytics.logEvent("selectOption", "option", mobilityTypeString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logScreen(this, "Kartenoptionen")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_map_layers, container, false)
    }

    /**
     * Keeps only the layers for which isSeason(season) holds and pairs each with its icon. Each
     * item's visibility is copied from the view model, and false is used when that LiveData holds
     * no value yet. The items are then split by poiGroup, and a layer in any other group lands in
     * neither grid.
     */
    private fun updateLayerLists(season: Season) {
        val poIsLayers = PoisLayer.values().filter { it.isSeason(season) }
        val poIsLayerItems = poIsLayers.map {
            PoisLayerItem(
                it,
                getLayerIconRes(it)
            )
        }
        // onEach changes the items in place and returns the same list, so both filters below
        // already see the visibility.
        val poIsLayerItemsForActiveSeason = poIsLayerItems.onEach {
            it.visible = mapViewModel.getPoisLayerVisibility(it.poisLayer).value ?: false
        }
        val routePoisLayerItemsForActiveSeason =
            poIsLayerItemsForActiveSeason.filter { it.poisLayer.poiGroup == PoiCategory2.ROUTE_POIS }.toList()
        val miscPoisLayerItemsForActiveSeason =
            poIsLayerItemsForActiveSeason.filter { it.poisLayer.poiGroup == PoiCategory2.MISC_POIS }.toList()
        routePoisAdapter?.setItems(routePoisLayerItemsForActiveSeason)
        miscPoisAdapter?.setItems(miscPoisLayerItemsForActiveSeason)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = LayersOptionsBinding.bind(view)

        // land & mobility types

        val activeSeason =
            (mapViewModel.seasonLiveData.value == Season.SUMMER)

        // activeSeason is true only for SUMMER, so a season LiveData with no value yet also
        // selects the winter toggle.
        if (activeSeason) {
            binding.laenderSummer.isSelected = true
        } else {
            binding.laenderWinter.isSelected = true
        }

        // A click on the toggle that is already selected is ignored. Otherwise the season is set
        // and both toggles are flipped so exactly one stays selected, and the observer below
        // reacts to the new season.
        binding.laenderSummer.setOnClickListener {
            if (!binding.laenderSummer.isSelected) {
                mapViewModel.setSeason(Season.SUMMER)
                binding.laenderSummer.isSelected = true
                binding.laenderWinter.isSelected = false
            }
        }

        binding.laenderWinter.setOnClickListener {
            if (!binding.laenderWinter.isSelected) {
                mapViewModel.setSeason(Season.WINTER)
                binding.laenderSummer.isSelected = false
                binding.laenderWinter.isSelected = true
            }
        }

        // One minimum column width serves all three grids.
        val colMinWidth =
            resources.getDimensionPixelSize(R.dimen.bottom_sheet_laender_col_min_width)
        val mobilityTypeAdapter = MobilityTypeAdapter(requireContext()) {
            mapViewModel.setMobilityType(it)
            trackMobilityType(it)
        }
        binding.laenderRecyclerView.setLayoutManager(
            AutofitGridLayoutManager(
                requireContext(),
                colMinWidth
            )
        )
        binding.laenderRecyclerView.setAdapter(mobilityTypeAdapter)
        // An item is built for every MobilityType value, NONE included.
        val mobilityTypes =
            MobilityType.values().map { MobilityTypeItem(it, getButtonIcon(it)) }
        mobilityTypeAdapter.setItems(mobilityTypes)
        // The first selection matches activeSeason, and the observer repeats it once it receives a
        // season.
        mobilityTypeAdapter.setSelectedMobilityType(
            if (activeSeason) mapViewModel.summerMobilityType else mapViewModel.winterMobilityType
        )

        // route POIs layers

        routePoisAdapter = PoisLayerAdapter(requireContext()) { item, visible ->
            mapViewModel.setPoisLayerVisible(item, visible)
            trackPoisLayer(item, visible)
            // The lambda returns true when the change was applied to the view model; the misc grid
            // returns false when it opens a dialog instead.
            true
        }
        binding.routePoisRecyclerView.setLayoutManager(
            AutofitGridLayoutManager(
                requireContext(),
                colMinWidth
            )
        )
        binding.routePoisRecyclerView.setAdapter(routePoisAdapter)

        // misc POIs layers

        miscPoisAdapter = PoisLayerAdapter(requireContext()) { item: PoisLayer, visible: Boolean ->
            // switching on Bergsport or Skitouren opens an info dialog instead of showing the layer
            if (visible && (item == PoisLayer.BERGSPORT || item == PoisLayer.SKITOUREN)) {
                // Only switching BERGSPORT or SKITOUREN on takes this path: the view model and
                // analytics are not touched and false is returned. Switching them off takes the
                // normal else branch.
                parentFragmentManager.showDialog(InfoFragment.newInstance(), InfoFragment.dialogTag)
                false
            } else {
                mapViewModel.setPoisLayerVisible(item, visible)
                trackPoisLayer(item, visible)
                true
            }
        }
        binding.miscPoisRecyclerView.setLayoutManager(
            AutofitGridLayoutManager(
                requireContext(),
                colMinWidth
            )
        )
        binding.miscPoisRecyclerView.setAdapter(miscPoisAdapter)

        // Tied to viewLifecycleOwner so it stops with the view. LiveData delivers its current
        // value at once if set, and again after each setSeason from the toggles.
        mapViewModel.seasonLiveData.observe(viewLifecycleOwner) { season ->
            mobilityTypeAdapter.setSeason(season)
            val mobilityType = if (season === Season.SUMMER) {
                mapViewModel.summerMobilityType
            } else {
                mapViewModel.winterMobilityType
            }
            // Example: a switch to WINTER calls setMobilityType(winterMobilityType), so the map
            // follows the remembered winter choice rather than the summer one.
            mapViewModel.setMobilityType(mobilityType)
            mobilityTypeAdapter.setSelectedMobilityType(mobilityType)

            updateLayerLists(season)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MapLayersFragment = MapLayersFragment()
    }
}
