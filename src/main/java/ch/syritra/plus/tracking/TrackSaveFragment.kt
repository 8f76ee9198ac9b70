/*
 * Lets the user name a finished recording and optionally tie it to one of their stored filters,
 * then hands the choice back to the parent through a "track_save" fragment result and pops itself
 * off the back stack. The selected filter id lives in the activity-scoped TrackerViewModel's
 * startTime, which refreshFilterState resets to null and the picker observer updates. The picker's
 * answer arrives through TourTrackViewModel.filterTriggerLive. The status bar is switched to white
 * with dark icons in onResume and set back in onPause.
 */
package ch.syritra.plus.tracking

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import app.ui.base.BaseFragment
import ch.syritra.R
import ch.syritra.shared.database.MyFilter
import ch.syritra.shared.database.UserDatabase
import com.google.android.material.textfield.TextInputLayout
import app.map.environment.UserDatabaseHolder
import app.login.TourTrackViewModel
import app.tracker.TrackerViewModel
import views.SelectionDialogFragment
import kotlin.math.max

class TrackSaveFragment : BaseFragment(R.layout.fragment_chplus_tracking_save) {

    /**
     * Both view models are scoped to the activity, so the selection dialog and the parent screen
     * see the same instances as this fragment.
     */
    private val trackViewModel: TourTrackViewModel by activityViewModels()
    private val filterViewModel: TrackerViewModel by activityViewModels()

    private lateinit var userDatabase: UserDatabase

    private lateinit var closeButton: ImageButton
    private lateinit var trackNameField: EditText
    private lateinit var trackFilterView: ViewGroup
    private lateinit var trackFilterText: TextView
    private lateinit var trackFilterIcon: ImageView
    private lateinit var saveButton: Button

    /**
     * Loaded from the database in refreshFilterState and handed to the picker; an empty list
     * disables the filter row.
     */
    private var myFilters: List<MyFilter> = emptyList<MyFilter>()
    private var selectedFilterId: Long? = null

    /**
     * Shown as the name field's hint and used as the saved name when the field is left blank.
     */
    private lateinit var defaultName: String
    private var savedStatusBarColor = Color.TRANSPARENT

    companion object {
        fun newInstance() = TrackSaveFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched in onCreate so it is ready before onViewCreated calls refreshFilterState.
        userDatabase = UserDatabaseHolder.getInstance(requireContext()).userDatabase
    }

    override fun onResume() {
        super.onResume()
        val window = requireActivity().window
        // Captured before overriding it so onPause can put the same color back.
        savedStatusBarColor = window.statusBarColor
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setStatusBarColor(Color.WHITE)
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else window.apply {
            setStatusBarColor(Color.WHITE)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onPause() {
        super.onPause()
        val window = requireActivity().window
        window.setStatusBarColor(savedStatusBarColor)
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The second argument is the mask and the first the value, so passing 0 clears only
            // the light-status-bar bit.
            window.insetsController?.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        } else window.apply {
            // xor flips the light-status-bar bit that onResume set, leaving the other bits as they
            // are at this point.
            decorView.systemUiVisibility = decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton = view.findViewById(R.id.tracking_save_track_close_button)
        trackNameField = view.findViewById(R.id.tracking_save_track_name)
        // Read once per view creation; as a hint it shows what name an empty field will produce.
        defaultName = filterViewModel.recordingName.also {
            trackNameField.setHint(it)
        }
        trackFilterView = view.findViewById(R.id.tracking_save_track_filter)
        trackFilterText = view.findViewById(R.id.tracking_save_track_filter_text)
        trackFilterIcon = view.findViewById(R.id.tracking_save_track_filter_icon)
        saveButton = view.findViewById(R.id.tracking_save_track_button)

        // Both calls use the views bound above, so they must come after the findViewById lines.
        setupNameValidation(view)
        refreshFilterState()

        closeButton.setOnClickListener(::onCloseClicked)
        trackFilterView.setOnClickListener(::onFilterClicked)
        saveButton.setOnClickListener(::onSaveClicked)
    }

    private fun onCloseClicked(view: View) {
        returnCancelled()
    }

    private fun onFilterClicked(view: View) {
        showFilterPicker()
    }

    private fun onSaveClicked(view: View) {
        saveTrack()
    }

    /**
     * A blank or whitespace-only entry such as "  " falls back to defaultName; if that is blank
     * too, nothing is posted and the screen stays open.
     */
    private fun saveTrack() {
        var name = trackNameField.text.toString()

        if (name.isBlank()) {
            name = defaultName
        }

        if (name.isBlank()) {
            return
        }

        // This is the id the picker observer last stored, or null when no filter was chosen since
        // refreshFilterState.
        val filterId = filterViewModel.startTime

        // result_filter_id may be null, and the listener registered for "track_save" gets all
        // three keys.
        setFragmentResult(
            "track_save",
            bundleOf(
                "result_successful" to true,
                "result_track_name" to name,
                "result_filter_id" to filterId
            )
        )

        // Popped only after the result is set, so the parent receives it as this fragment leaves.
        parentFragmentManager.popBackStack()
    }

    /**
     * Show the filter selection dialog and apply the filter picked for this track
     */
    private fun showFilterPicker() {
        // The dialog gets a copy of the filter list, the preselected id and a false flag.
        SelectionDialogFragment.newInstance(
            ArrayList(myFilters),
            selectedFilterId,
            false
        ).show(childFragmentManager, SelectionDialogFragment::class.java.canonicalName)

        // observe the filter selection and update the UI when it changes.
        trackViewModel.filterTriggerLive.observe(viewLifecycleOwner, object :
            Observer<Long?> {
            override fun onChanged(selectedId: Long?) {
                trackViewModel.filterTriggerLive.removeObservers(viewLifecycleOwner)

                val current = filterViewModel.startTime
                // The three branches amount to selectedId != current with nulls included: current
                // null and selected 5 updates the row, both null skips it.
                if ((selectedId == null && current != null) ||
                    (selectedId != null && current == null) ||
                    (selectedId != null && current != null && selectedId != current)
                ) {
                    // use current (new) selection id to show the correct view text
                    val title = if (selectedId != null) {
                        userDatabase.filterName(selectedId)
                    } else {
                        null
                    }
                    // A null or empty name from the database shows the all-tours title instead.
                    trackFilterText.text = if (title.isNullOrEmpty()) {
                        getString(R.string.filter_title_all_tours)
                    } else title
                    // remember the new selection
                    filterViewModel.startTime = selectedId
                }
                trackViewModel.filterTriggerLive.removeObserver(this)
            }
        })
    }

    private fun setupNameValidation(view: View) {
        val container = view.findViewById<TextInputLayout>(R.id.tracking_save_track_name_layout)

        val hintColorNormal = ColorStateList.valueOf(
            ContextCompat.getColor(
                view.context,
                R.color.grey_01
            )
        )

        val hintColorTransparent = ColorStateList.valueOf(
            ContextCompat.getColor(
                view.context,
                android.R.color.transparent
            )
        )

        val maxNameLength = view.resources.getInteger(R.integer.max_length_track_name)
        // The counter is tinted visible only near the limit: with a maximum of 50 the threshold is
        // 45, so lengths of 45 and more show a grey counter and shorter names a transparent one;
        // max keeps the threshold at 0 or above.
        val maxNameHintLimit = max(0, maxNameLength - 5)

        trackNameField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val nameLength = s?.length ?: 0
                val color = if (nameLength >= maxNameHintLimit) {
                    hintColorNormal
                } else {
                    hintColorTransparent
                }
                container.setCounterTextColor(color)
            }
        })
    }

    /**
     * Refresh the filter.
     */
    private fun refreshFilterState() {
        myFilters = userDatabase.myFilters()
        // default: no filter selected
        filterViewModel.startTime = null
        // Without stored filters the row cannot be clicked or focused, and its text and icon
        // switch to grey styles.
        val enabled = myFilters.isNotEmpty()
        trackFilterView.setClickable(enabled)
        trackFilterView.setFocusable(enabled)
        trackFilterText.setEnabled(enabled)
        trackFilterText.setTextAppearance(
            if (enabled) R.style.Text_Bold else R.style.Text_Bold_Grey
        )
        trackFilterText.setText(R.string.filter_title_all_tours)
        trackFilterIcon.setColorFilter(
            requireContext().getColor(if (enabled) R.color.grey_01 else R.color.grey_03)
        )
    }

    /**
     * When the base class reports no visible child, the screen cancels itself. The getter returns
     * true in both cases.
     */
    override val hasVisibleChildFragment: Boolean get() {
        val active = super.hasVisibleChildFragment
        if (!active) returnCancelled()
        return true
    }

    /**
     * The cancel result carries only result_successful false, with no name or filter id.
     */
    private fun returnCancelled() {
        setFragmentResult(
            "track_save",
            bundleOf(
                "result_successful" to false
            )
        )
        parentFragmentManager.popBackStack()
    }
}
