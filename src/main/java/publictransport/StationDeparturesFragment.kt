/*
 * Shows the departures of one station inside a bottom sheet. The station comes from a Poi passed
 * as a fragment argument and is handed to the view model by id, or by localized name when there is
 * no id. The Compose screen renders from the view model's repository. A separate header is bound
 * when the bottom sheet layout is created: it shows the station icon and name, and each response
 * that carries data updates its operating-days control. Tapping that control opens a dialog of
 * parsed timetable periods, and the share toggle starts a timetable intent for the station name.
 */
package publictransport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.publictransport.StationDeparturesViewModel
import ch.syritra.shared.database.Poi
import ch.ubique.viadi.sdk.departures.DeparturesResponse
import app.ui.binding.ComposeContentBinding
import app.ui.binding.PublicTransportHeaderBinding
import ch.syritra.extensions.getLocalizedText
import ch.syritra.extensions.toLocalizedString
import app.bottomsheet.MapIcons
import app.bottomsheet.SbbTimetableIntents
import app.theme.AppTheme
import android.collectWhenStarted

class StationDeparturesFragment : InjectableFragment() {

    private val viewModel: StationDeparturesViewModel by viewModels()

    private val shareListener = ShareListener()

    private lateinit var poi: Poi

    private var binding: ComposeContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the `!!` throws.
     */
    private val requireBinding get() = binding!!
    private var bottomSheetBinding: PublicTransportHeaderBinding? = null
    /**
     * Set only by onBottomSheetLayoutCreated, so the response collector and bindHeader depend on
     * that callback having run.
     */
    private val requireBottomSheetBinding get() = bottomSheetBinding!!

    companion object {
        @JvmStatic
        fun newInstance(poi: Poi): StationDeparturesFragment = StationDeparturesFragment().apply {
            // Stored under the same key that onCreate reads back.
            arguments = bundleOf("ARG_POI" to poi)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one that is not a Poi, fails immediately, so the lateinit poi is
        // set before the header or share listener read it.
        poi = arguments?.get("ARG_POI") as? Poi
            ?: throw IllegalArgumentException("Argument 'ARG_POI' not found")
        val stationId = poi.stationId
        val stationName = poi.title.toLocalizedString().getLocalizedText(requireContext())
        // The id wins when present; if both id and name are null, the view model receives neither.
        if (stationId != null) {
            viewModel.setStationId(stationId)
        } else if (stationName != null) {
            viewModel.setStationName(stationName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComposeContentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both bindings are dropped together, so header and content accessors throw until views
        // exist again.
        binding = null
        bottomSheetBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.composeView.setContent {
            AppTheme {
                StationDeparturesScreen(
                    stationDeparturesHandler = viewModel.repository,
                    callback = shareListener
                )
            }
        }

        // Null results, or results without data, leave the header as it was.
        viewLifecycleOwner.collectWhenStarted(viewModel.repository.responses) { result ->
            val departures = result?.dataOrNull
            if (departures != null) {
                requireBottomSheetBinding.headerPublicTransportStationOperatingDays.apply {
                    // The listener is rebound on every response, so a tap always opens the dialog
                    // for the latest departures.
                    visibility = if (departures.timetableAvailable) View.VISIBLE else View.GONE
                    setOnClickListener { view -> onResponse(departures, view) }
                }
            }
        }
    }

    private fun onResponse(response: DeparturesResponse, view: View) {
        // A null structuredOperatingDays becomes an empty list, so the dialog still opens, just
        // with no periods.
        val parsedTimetablePeriods = response.structuredOperatingDays?.map { periods ->
            ParsedTimetablePeriod(
                period = periods.timetablePeriod,
                operatingDays = periods.operatingDays.toParsedOperatingDays()
            )
        }.orEmpty()

        StationOperatingDaysDialogFragment.newInstance(parsedTimetablePeriods)
            .show(parentFragmentManager, StationOperatingDaysDialogFragment.getTag())
    }

    private inner class ShareListener : ToggleListener {
        override fun onToggled(isChecked: Boolean) {
            // If the title has no localized text, the toggle does nothing.
            val stationName = poi.title.toLocalizedString().getLocalizedText(requireContext()) ?: return
            startActivity(SbbTimetableIntents.createTimetableIntent(requireContext(), stationName, isChecked))
        }
    }

    override val sheetType: BottomSheetType get() {
        return BottomSheetType.PUBLIC_TRANSPORT_STATION
    }

    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        super.onBottomSheetLayoutCreated(bottomSheetLayout)
        // The header root is located by id inside the bottom sheet layout rather than in this
        // fragment's own view.
        bottomSheetBinding = PublicTransportHeaderBinding.bind(
            bottomSheetLayout.findViewById(R.id.header_public_transport_station_root)
        )
        bindHeader()
    }

    private fun bindHeader() {
        requireBottomSheetBinding.headerPublicTransportStationType.setImageResource(
            MapIcons.getPoiIconId(requireContext(), poi)
        )
        // Uses the same localized title that onCreate may pass to the view model as the station
        // name.
        requireBottomSheetBinding.headerPublicTransportStationName.text =
            poi.title.toLocalizedString().getLocalizedText(requireContext())
    }
}
