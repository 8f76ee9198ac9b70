/*
 * Shows the regulation details for a list of areas in a bottom sheet. onCreate reads the area list
 * from the arguments, starts loading in the view model and logs the screen. onViewCreated binds
 * the views and collects the view model's detail state. Each state switches between loading,
 * content and error views. A success state is turned into rows for the list adapter. Subclasses
 * supply only the area type and a factory that writes the arguments.
 */
package regulation.detail

import app.hilt.HiltSheetFragment

import android.collectWhenStarted
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.bottomsheet.LinkType
import app.bottomsheet2.BottomSheetType
import app.regulation.RegulationHeaderItem
import app.regulation.RegulationInfoItem
import app.regulation.RegulationLabelItem
import app.regulation.RegulationLinkItem
import adapter.RouteListAdapter
import adapter.SearchListItem
import app.ui.binding.PoiDetailListBinding
import ch.syritra.R
import analytics.Analytics
import ch.syritra.extensions.getLocalizedText
import ch.syritra.metadata.models.details.RegulationAreaDetail
import ch.syritra.regulation.RegulationAreaDetailViewModel
import app.regulation2.RegulationAreaTypeDetail
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RegulationAreaType
import network.RequestState

abstract class RegulationAreaDetailFragment : HiltSheetFragment() {

    companion object {
        private val TAG = javaClass.canonicalName
        private const val ARG_REGULATION_AREAS = "ARG_REGULATION_AREAS"
    }

    private val viewModel: RegulationAreaDetailViewModel by viewModels()
    private var _binding: PoiDetailListBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Drives both the default sheetType mapping and the analytics screen name; WILDSCHUTZ and
     * WILDRUHE share the Wildschutz sheet and name.
     */
    protected abstract val regulationAreaType: RegulationAreaType
    private lateinit var adapter: RouteListAdapter
    private lateinit var regulationAreas: List<RegulationArea>

    override val sheetType: BottomSheetType
        get() {
            return when (regulationAreaType) {
                RegulationAreaType.HERDENSCHUTZ -> BottomSheetType.HERDENSCHUTZ
                RegulationAreaType.WILDSCHUTZ, RegulationAreaType.WILDRUHE -> BottomSheetType.WILDSCHUTZ
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast needs the argument to be stored as a serializable list under this exact key. The
        // subclass factories write it with the same literal key.
        @Suppress("UNCHECKED_CAST")
        regulationAreas = requireArguments().getSerializable(ARG_REGULATION_AREAS) as List<RegulationArea>
        // Runs in onCreate, so loading happens once per fragment instance and not again when only
        // the view is recreated; the retry button is the other trigger.
        viewModel.loadRegulationAreaDetails(regulationAreas)

        val screenName = regulationAreaType.let {
            when (it) {
                RegulationAreaType.HERDENSCHUTZ -> "Herdenschutz"
                RegulationAreaType.WILDSCHUTZ, RegulationAreaType.WILDRUHE -> "Wildschutz"
            }
        }
        Analytics.trackScreen(this, screenName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_regulation_area_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view hierarchy
        // alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = PoiDetailListBinding.bind(view)

        // Retry reuses the list read in onCreate, so it repeats the same request.
        binding.errorView.setOnRetryClickListener { viewModel.loadRegulationAreaDetails(regulationAreas) }
        adapter = RouteListAdapter(requireContext())
        binding.detailContent.adapter = adapter
        // Tied to viewLifecycleOwner so handling stops with the view that binding points to.
        collectWhenStarted(viewLifecycleOwner, viewModel.details, ::onDetailStateChanged)
    }

    private fun onDetailStateChanged(state: RequestState<List<RegulationAreaTypeDetail>>) {
        // Exactly one of the three views is visible for these states. Any other state hides all
        // three. The adapter items change only on success, so loading and error keep the previous
        // rows.
        binding.loadingView.root.isVisible = state is RequestState.LoadingState
        binding.detailContent.isVisible = state is RequestState.SuccessState
        binding.errorView.isVisible = state is RequestState.ErrorState

        if (state is RequestState.SuccessState) {
            adapter.items = buildList<SearchListItem> {
                // Each entry is split into its area type and detail, and the rows of all entries
                // are joined in the order the view model delivers them.
                for ((type, detail) in state.data) {
                    when (detail) {
                        is RegulationAreaDetail.GuardianDogDetail -> addAll(buildGuardianDogItems(detail))

                        is RegulationAreaDetail.WildlifeDetail -> addAll(buildWildlifeItems(type, detail))
                    }
                }
            }
        }
    }

    private fun MutableList<SearchListItem>.addLabeledText(labelId: Int?, text: String?) {
        // `text ?: return` leaves the function before add, so a null value adds no row at all; a
        // null labelId still adds the row, just without a title. For example, (R.string.x, null)
        // adds nothing and (null, "Anna") adds an untitled row.
        add(RegulationInfoItem(title = labelId?.let { getString(it) }, text = text ?: return))
    }

    private fun MutableList<SearchListItem>.addHeader(textId: Int) {
        add(RegulationLabelItem(label = getString(textId)))
    }

    private fun MutableList<SearchListItem>.addLink(labelId: Int?, url: String?, type: LinkType) {
        // Same rule as addLabeledText: a null url means no link row, and a null labelId gives an
        // untitled link.
        add(RegulationLinkItem(title = labelId?.let { getString(it) }, url = url ?: return, type = type))
    }

    private fun buildGuardianDogItems(detail: RegulationAreaDetail.GuardianDogDetail): List<SearchListItem> = buildList<SearchListItem> {
        add(RegulationHeaderItem(getString(R.string.herdenschutz_title), getString(R.string.herdenschutz_subtitle)))
        addLabeledText(labelId = R.string.herdenschutz_section_name, detail.name)
        addLink(labelId = R.string.herdenschutz_section_behavior, detail.rulesUrl?.getLocalizedText(requireContext()), type = LinkType.URL)
        addLabeledText(labelId = R.string.herdenschutz_section_presencedogs, detail.guardDogPresence?.getLocalizedText(requireContext()))
        addLabeledText(labelId = R.string.herdenschutz_section_notes, detail.note?.getLocalizedText(requireContext()))
        // The contact header appears only if at least one contact field is set. For example, if
        // only the email is present, the header and one email link are added, and the name and
        // phone rows are skipped.
        if (detail.contactName != null || detail.contactPhone != null || detail.contactEmail != null) {
            addHeader(textId = R.string.gtk_subcategory_contact_title)
            addLabeledText(labelId = null, detail.contactName)
            addLink(labelId = null, detail.contactPhone, type = LinkType.PHONE)
            addLink(labelId = null, detail.contactEmail, type = LinkType.EMAIL)
        }
    }

    /**
     * The type comes from each entry of the data, not from regulationAreaType, so a Wildschutz
     * fragment can still show Wildruhe headers for WILDRUHE entries.
     */
    private fun buildWildlifeItems(type: RegulationAreaType, detail: RegulationAreaDetail.WildlifeDetail): List<SearchListItem> = buildList<SearchListItem> {
        when (type) {
            RegulationAreaType.WILDSCHUTZ -> {
                add(RegulationHeaderItem(getString(R.string.wildschutz_jagdbann_title), getString(R.string.wildschutz_subtitle)))
                addLabeledText(labelId = R.string.wildschutz_jagdbann_section_gebiet, detail.zoneName)
            }
            RegulationAreaType.WILDRUHE -> {
                add(RegulationHeaderItem(getString(R.string.wildschutz_wildruhe_title), getString(R.string.wildschutz_subtitle)))
                addLabeledText(labelId = R.string.wildschutz_section_wildruhename, detail.zoneName)
            }
            else -> {
                // no header for other area types
            }
        }
        // These rows always follow in this order, and each one is skipped when its value is null.
        addLabeledText(labelId = R.string.wildschutz_section_status, detail.protectionStatus?.getLocalizedText(requireContext()))
        addLabeledText(labelId = R.string.wildschutz_section_disposition, detail.dispositions?.getLocalizedText(requireContext()))
        addLabeledText(labelId = R.string.wildschutz_section_additionalinfo, detail.additionalInformation)
        addLabeledText(labelId = R.string.wildschutz_section_protectionperiod, detail.protectionPeriod)
        addLabeledText(labelId = R.string.wildschutz_section_decisionbasis, detail.decisionBasis)
        addLabeledText(labelId = R.string.wildschutz_section_decisionyear, detail.decisionYear)
        addLabeledText(labelId = R.string.wildschutz_section_canton, detail.canton)
        addLink(labelId = R.string.wildschutz_section_onlineinfo, detail.cantonUrl, type = LinkType.URL)
    }
}
