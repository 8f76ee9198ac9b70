/*
 * Drives a bottom-sheet panel where the user edits how a drawn tour looks and is timed: color,
 * opacity, time type, cycling speed and a tag filter. Input from the views goes to the
 * activity-scoped CylaViaDetailViewModel through its setters. The fragment collects the model's
 * tourSettings and tourSettingsDetails flows back into the views, and pushes color, opacity, tour
 * type and paused state to the smart drawing controller. Settings are applied only while the sheet
 * is expanded, because visibleState gates that flow. Results from the time-type confirmation and
 * the filter dialog arrive through fragment result listeners registered in onCreate.
 */
package ch.syritra.plus.tour.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener

import app.bottomsheet2.BottomSheetType

import ch.syritra.R
import ch.syritra.map.MapViewModel
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.helpers.SmartDrawingConversionHelper

import app.ui.binding.TourSettingsBinding
import app.ui.binding.TourSettingsHeaderBinding

import drawing.SmartDrawingListener

import ch.syritra.extensions.labelId
import ch.syritra.extensions.showDialog

import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

import android.collectWhenStarted

import tour.tags.TourFilterDialogBottomSheetFragment

import toursettings.BaseTourSheetFragment
import settings.SpeedSettings
import tour.TourColor
import tour.TourSettings
import tour.TourSettingsDetails

import views.OptionGroup

/**
 * Bottom sheet fragment for tour settings, allowing users to customize tour appearance,
 * speed, opacity, and filters.
 * Uses CylaViaDetailViewModel for state management.
 */
class CylaViaSettingsFragment :
    BaseTourSheetFragment(),
    SmartDrawingListener {
    companion object {
        /**
         * The canonical name prefixes the filter request key so it stays distinct from other keys
         * in the same fragment manager; the !! throws only for classes without a canonical name,
         * such as anonymous or local ones.
         */
        private val CLASS_NAME = CylaViaSettingsFragment::class.java.canonicalName!!
        private val FILTER_TAG_REQUEST_KEY = CLASS_NAME + "REQUEST_KEY_FILTER_TAG"

        @JvmStatic
        fun newInstance(): CylaViaSettingsFragment {
            return CylaViaSettingsFragment()
        }
    }
    /**
     * Set in onCreateView and cleared in onDestroyView, so views are held only while the
     * fragment's view exists.
     */
    private var binding: TourSettingsBinding? = null
    /**
     * Bound from the sheet layout passed to setupBottomSheetHeader, not from this fragment's own
     * view.
     */
    private var headerBinding: TourSettingsHeaderBinding? = null

    /**
     * Holds the type last picked in the time-type group until a "REQUEST_KEY_CHANGE_TYPE" result
     * applies or reverts it; the result listener then clears it to null.
     */
    private var selectedTimeType: MyRouteTimeType? = null
    private val mapViewModel: MapViewModel by activityViewModels()

    override fun getTrackingScreen(): BottomSheetType = BottomSheetType.PLUS_TOUR_SETTINGS

    /**
     * Constructed disabled; while disabled the dispatcher skips it, and once enabled a back press
     * hides the sheet instead of going further.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                closeSheet()
            }
        }

    /**
     * Built from the binding on each access, so it must not be touched before onCreateView; the
     * held views belong to the current view instance.
     */
    private val colorIconMap: Map<ImageView, TourColor> get() = run {
        with(requireBinding()) {
            mapOf(
                colorRed to TourColor.RED,
                colorOrange to TourColor.ORANGE,
                colorYellow to TourColor.YELLOW,
                colorLightGreen to TourColor.LIGHT_GREEN,
                colorGreen to TourColor.GREEN,
                colorDarkGreen to TourColor.DARK_GREEN,
                colorLightBlue to TourColor.LIGHT_BLUE,
                colorBlue to TourColor.BLUE,
                colorPurple to TourColor.PURPLE,
                colorBlack to TourColor.BLACK,
            )
        }
    }
    /**
     * Like colorIconMap, rebuilt from the current binding on every access, so each lookup sees the
     * live views.
     */
    private val timeTypeViewMap: Map<View, MyRouteTimeType> get() = run {
        with(requireBinding()) {
            mapOf(
                typeHiking to MyRouteTimeType.WALKING,
                typeBiking to MyRouteTimeType.BIKING,
                typeWinterHiking to MyRouteTimeType.WINTER_HIKING,
                typeSnowshoeing to MyRouteTimeType.SNOWSHOE_TREKKING,
                typeNoTime to MyRouteTimeType.NO_TIME,
            )
        }
    }

    /**
     * Scoped to the activity, so this fragment reads and writes the same instance as any other
     * fragment of the activity that requests it.
     */
    private val tourDetailViewModel: CylaViaDetailViewModel by activityViewModels()

    /**
     * Starts false and follows onSheetExpandedChanged; it gates the tourSettings collection in
     * onViewCreated.
     */
    private val visibleState = MutableStateFlow(false)

    private fun closeSheet() {
        requireBottomSheetHost().hideBottomSheet()
    }
    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): TourSettingsBinding {
        return binding!!
    }

    // Event handlers
    private fun onHeaderClick(view: View) {
        closeSheet()
    }

    /**
     * Not gated by visibleState, so the filter row and time label update even while the sheet is
     * collapsed.
     */
    private fun onTourSettingsDetailsChanged(details: TourSettingsDetails) {
        val isFilterSet = details.filter != null
        // Update the filter button
        requireBinding().let {
            it.filterNotSet.visibility = if (isFilterSet) View.GONE else View.VISIBLE
            it.filterName.visibility = if (isFilterSet) View.VISIBLE else View.GONE
            it.filterName.text = details.filter?.name
            it.filterButton.setText(
                if (isFilterSet) {
                    R.string.my_tour_settings_filter_tag_edit_button
                } else {
                    R.string.my_tour_settings_filter_tag_add_button
                },
            )
            // Hours are shown only when above zero and carry a trailing space. For 2 h 5 min the
            // text is the hours string, a space, then the minutes string; for 0 h 45 min only the
            // minutes string is used. The combined text replaces {TIME} in the label.
            val hours = if (details.duration.hours > 0) "${getString(R.string.legend_stat_suffixformat_hours, details.duration.hours.toString())} " else ""
            val minutes = getString(R.string.legend_stat_suffixformat_minutes, details.duration.minutes.toString())
            it.typeTime.setText(getString(R.string.smart_drawing_settings_drawer_time_label).replace("{TIME}", hours + minutes))
        }
    }
    /**
     * Runs only while the sheet is expanded, and updates both the views and the drawing controller
     * from one TourSettings snapshot.
     */
    private fun onTourSettingsViewStateChanged(state: TourSettings) {
        val binding = requireBinding()
        // Update color selection
        colorIconMap.filter { it.value == state.color }.let {
            // If no view maps to the state's color, no view is marked.
            it.keys.firstOrNull()?.isSelected = true
        }

        requireSmartDrawingController().setTourColor(state.color.value)
        // Update opacity
        binding.opacityValue.text = "${(state.opacity * 100f).roundToInt()}%"
        binding.opacitySlider.value = state.opacity * 100f
        requireSmartDrawingController().setTourOpacity(state.opacity)

        timeTypeViewMap.filter { it.value == state.timeType }.let {
            it.keys.firstOrNull()?.isSelected = true
        }

        binding.typeLabel.setText(state.timeType.labelId)

        val type = SmartDrawingConversionHelper.Companion.timeTypeToSmartDrawingTourType(state.timeType)
        // Only the bicycle tour type passes the stored speed; any other type sends 1.0 whatever
        // state.speed holds.
        val speed = when (type) {
            SmartDrawingTourType.BICYCLE -> state.speed
            else -> 1.0
        }
        requireSmartDrawingController().setTourType(
            tourType = type,
            mobilityType = mapViewModel.mobilityTypeLiveData.value ?: MobilityType.WANDERLAND,
            speed = speed,
            shouldUpdateTourType = false,
        )
        // Reads the paused flag from the state flow's current value, so re-applying settings
        // passes on the pause state as it is now.
        requireSmartDrawingController().setPaused(tourDetailViewModel.smartDrawingState.value.isPaused)

        // Update speed slider visibility
        val showTime = state.timeType == MyRouteTimeType.BIKING
        binding.typeTime.isVisible = showTime
        binding.speedSlider.isVisible = showTime
        binding.typeSpeed.isVisible = showTime
        binding.speedSlider.setSpeed(state.speed)
        binding.typeSpeed.text = requireContext().getString(R.string.legend_stat_suffixformat_speed_kph, state.speed.roundToInt().toString())
    }

    private fun setupColorSelection() {
        val binding = requireBinding()
        // The listener gets a view id and looks up the color whose view has that id; first()
        // throws NoSuchElementException if none does.
        OptionGroup(colorIconMap.keys).setOnSelectedListener { id ->
            val selectedColor = colorIconMap.filterKeys { it.id == id }.values.first()
            tourDetailViewModel.setColor(selectedColor.value)
        }
    }
    private fun setupPercentSlider() {
        with(requireBinding().opacitySlider) {
            // Set up percentage indicator
            setLabelFormatter { value: Float -> "${value.roundToInt()}%" }

            // The fromUser check ignores changes made in code, such as the value set in
            // onTourSettingsViewStateChanged, so only a drag writes back. A value of 75 is stored
            // as 0.75.
            addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    tourDetailViewModel.setOpacity(value / 100)
                }
            }
        }
    }
    private fun setupFilterButton() {
        requireBinding().let {
            it.filterButton.setOnClickListener {
                onFilterButtonClicked(it)
            }
        }
    }

    private fun onFilterButtonClicked(view: View) {
        // Passes the current filter id, or null when none is set, so the dialog can mark the
        // selection; its answer comes back under FILTER_TAG_REQUEST_KEY.
        val selectedFilterId = tourDetailViewModel.tourSettingsDetails.value.filter?.identifier
        parentFragmentManager.showDialog(
            TourFilterDialogBottomSheetFragment.newInstance(requestKey = FILTER_TAG_REQUEST_KEY, selectedFilterId = selectedFilterId),
            TourFilterDialogBottomSheetFragment.TAG,
        )
    }

    private fun setupSpeedSlider() {
        val binding = requireBinding()
        // Bounds the slider to 5 through 40; the value is shown with the kph speed label.
        val speedSettings =
            SpeedSettings(
                minSpeed = 5.0,
                maxSpeed = 40.0,
            )

        // Configure the speed slider
        binding.speedSlider.setSpeedSettings(speedSettings)

        // Set up the speed change listener
        binding.speedSlider.setOnSpeedChangeListener { newSpeed ->
            onSpeedChanged(newSpeed)
        }
    }

    private fun onSpeedChanged(newSpeed: Float) {
        tourDetailViewModel.setSpeed(newSpeed)
    }
    private fun setupTimeTypeSelection() {
        val binding = requireBinding()
        // A pick updates the label and the view model at once and is kept in selectedTimeType, so
        // a later change-type result can apply it again or revert it.
        OptionGroup(timeTypeViewMap.keys).setOnSelectedListener { id ->
            val selectedType = timeTypeViewMap.filterKeys { it.id == id }.values.first()
            selectedTimeType = selectedType
            binding.typeLabel.setText(selectedType.labelId)
            selectedTimeType?.let { tourDetailViewModel.setTimeType(it) }
        }
    }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Registered in onCreate rather than on the view, so the listener outlives view
        // recreation. A positive result applies the pending type; a negative one selects the view
        // for the model's current type, restores its label and deselects the pending view. Any
        // other result only clears the pending type.
        setFragmentResultListener(
            "REQUEST_KEY_CHANGE_TYPE",
        ) { _, result ->
            if (result.getString("KEY_DIALOG_RESULT") == "DIALOG_RESULT_POSITIVE") {
                selectedTimeType?.let { tourDetailViewModel.setTimeType(it) }
            } else if (result.getString("KEY_DIALOG_RESULT") == "DIALOG_RESULT_NEGATIVE") {
                val revertedType = tourDetailViewModel.tourSettings.value.timeType
                timeTypeViewMap.filter { it.value == revertedType }.keys.firstOrNull()?.let {
                    it.isSelected = true
                }
                requireBinding().typeLabel.setText(revertedType.labelId)
                // Runs after the revert so the pending view loses its selection; when the pending
                // type is null, no view matches and nothing changes.
                timeTypeViewMap.filter { it.value == selectedTimeType }.keys.firstOrNull()?.let {
                    it.isSelected = false
                }
            }
            selectedTimeType = null
        }

        setFragmentResultListener(
            FILTER_TAG_REQUEST_KEY,
        ) { _, result ->
            val selectedFilterId = result.getLong("KEY_SELECTED_FILTER_ID", -1)
            tourDetailViewModel.setFilterId(
                if (selectedFilterId == -1L) {
                    null
                } else {
                    selectedFilterId
                },
            )
        }
    }

    // Lifecycle methods
    // UI creation methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the container adds the root view itself.
        binding = TourSettingsBinding.inflate(inflater, container, false)
        return requireBinding().root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onTourSelected(
        tour: SmartDrawingTour?,
        selected: Boolean,
    ) {
        // A null tour leaves the model unchanged; the selected flag is not used.
        tour?.let { tourDetailViewModel.setSmartDrawingTour(it) }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(
                viewLifecycleOwner,
                backPressedCallback,
            )
        // Setup runs here because each helper needs the binding created in onCreateView.
        setupColorSelection()
        setupPercentSlider()
        setupTimeTypeSelection()
        setupSpeedSlider()
        setupFilterButton()

        // The combine yields null while collapsed, and filterNotNull drops it. When the sheet
        // expands, the latest settings are emitted again, so the views and controller catch up on
        // changes made while it was hidden.
        viewLifecycleOwner
            .collectWhenStarted(
                combine(
                    visibleState,
                    tourDetailViewModel.tourSettings,
                ) { visible, settings ->
                    if (visible) {
                        settings
                    } else {
                        null
                    }
                }.filterNotNull(),
                ::onTourSettingsViewStateChanged,
            )
        viewLifecycleOwner
            .collectWhenStarted(tourDetailViewModel.tourSettingsDetails, ::onTourSettingsDetailsChanged)
    }

    // SmartDrawingListener overrides
    override fun onDetailsToggled(toggled: Boolean) = tourDetailViewModel.toggleDetails(toggled)

    override fun onExpandedChanged(expanded: Boolean) {
        // Calls the interface default explicitly, since the supertype call must name
        // SmartDrawingListener.
        super<SmartDrawingListener>.onExpandedChanged(expanded)
    }

    /* Auto routing */
    override fun onAutoRouteChanged(enabled: Boolean) {
        tourDetailViewModel.setAutoRouteEnabled(enabled)
    }

    /**
     * The header is found by id in the sheet layout; its close button hides the sheet.
     */
    override fun setupBottomSheetHeader(bottomSheetLayout: View) {
        headerBinding =
            TourSettingsHeaderBinding.bind(
                bottomSheetLayout.findViewById(R.id.tour_settings_header_root),
            )
        headerBinding?.let {
            it.closeButton.setOnClickListener(::onHeaderClick)
        }
    }

    override fun onSheetExpandedChanged(expanded: Boolean) {
        super.onSheetExpandedChanged(expanded)
        // Feeds visibleState, which starts or stops applying tourSettings to the views and
        // controller.
        visibleState.value = expanded
    }
}
