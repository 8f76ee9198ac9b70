/*
 * A dialog lists tour filters as tappable rows: an "all tours" row with a null id, then the
 * supplied filters, then an optional "others" row with id 0. onCreate reads the arguments,
 * onViewCreated builds the list and sizes the window once after the first layout pass. Tapping a
 * row marks it selected, sends its id to the activity-scoped view model and dismisses the dialog.
 * Cancelling sends the id the dialog was opened with.
 */
package views

import adapter.RouteListAdapter
import adapter.SearchListItem
import adapter.SimpleViewHolder
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ch.syritra.R
import ch.syritra.shared.database.MyFilter
import app.ui.binding.SelectableBinding
import app.ui.binding.SelectionDialogBinding
import app.login.TourTrackViewModel
import kotlin.math.min
import kotlin.math.roundToInt

class SelectionDialogFragment : DialogFragment(R.layout.dialog_fragment_selection) {
    /**
     * Set in onCreateView and cleared in onDestroyView, so getBinding throws if used outside the
     * view's lifetime.
     */
    private var binding: SelectionDialogBinding? = null
    private val getBinding
        get() = binding!!

    private lateinit var filterAdapter: RouteListAdapter

    private val viewModel: TourTrackViewModel by activityViewModels()

    private var filters: ArrayList<MyFilter>? = null
    /**
     * Null means "all tours" is selected and 0 means "others"; any other value is a filter id.
     */
    private var selectedFilterId: Long? = null

    private var showOthers: Boolean = false

    /**
     * A null id matches only the "all tours" row, and a non-null id matches rows with an equal id.
     * For example, clicking id 0 selects just the "others" row.
     */
    private fun onClickFilter(filterId: Long?) {
        filterAdapter.items.forEach {
            it as FilterItem
            it.selected = filterId == null && it.filterId == null || filterId != null && filterId == it.filterId
        }
        filterAdapter.notifyDataSetChanged()
        selectedFilterId = filterId
        viewModel.selectFilter(selectedFilterId)
        dismiss()
    }

    /**
     * The width is the smaller of 65% of the screen width and the max-width dimension. On a 1080
     * px wide screen that gives 702 px, unless the dimension is smaller. The list is then measured
     * at that exact width with an unspecified height, and the window height is its content height
     * capped at 75% of the screen height.
     */
    private fun setupSizeListener() {
        getBinding.selectionRecyclerView.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // While the dialog window is still null, nothing is done and the listener
                    // stays registered, so it runs again on the next layout.
                    dialog?.window?.let { window ->
                        val size = Point()
                        @Suppress("DEPRECATION")
                        window.windowManager.defaultDisplay.getSize(size)
                        // set window size according to screen size
                        val windowWidth = min(
                            size.x * 0.65f,
                            this@SelectionDialogFragment.resources.getDimension(R.dimen.selection_dialog_max_width),
                        ).roundToInt()
                        measure(View.MeasureSpec.makeMeasureSpec(windowWidth, View.MeasureSpec.EXACTLY), 0)
                        val windowHeight = measuredHeight
                        window.setLayout(
                            windowWidth,
                            min(size.y * 0.75, windowHeight.toDouble()).roundToInt(),
                        )
                        window.setGravity(Gravity.CENTER)

                        // remove listener
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    /**
     * Row order is fixed: "all tours" first, then the filters in argument order, then "others"
     * when showOthers is set. The first two components of each MyFilter are used as the id and the
     * name.
     */
    private fun setupRecyclerView() {
        filterAdapter = RouteListAdapter(requireContext())
        // add list of filters
        val filterItems = filters?.map { (filterId, filterName) ->
            FilterItem(
                filterId,
                filterName,
                selectedFilterId != null && selectedFilterId == filterId,
                this::onClickFilter,
            )
        } ?: emptyList()
        // add 'all tours' item
        filterAdapter.addItem(
            FilterItem(null, this.getString(R.string.filter_title_all_tours), selectedFilterId == null, this::onClickFilter),
        )
        filterAdapter.addItems(filterItems)
        // add 'others' item
        if (showOthers) {
            filterAdapter.addItem(
                FilterItem(
                    0L,
                    this.getString(R.string.filter_title_others),
                    selectedFilterId == 0L,
                    this::onClickFilter,
                ),
            )
        }
        // setup divider line
        getBinding.selectionRecyclerView.apply {
            // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager, or
            // it throws ClassCastException.
            addItemDecoration(DividerItemDecoration(requireContext(), layoutManager.let { it as LinearLayoutManager }.orientation).apply {
                setDrawable(requireNotNull(ContextCompat.getDrawable(requireContext(), R.drawable.divider_list)))
            })
            adapter = filterAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When recreated from saved state, the dialog dismisses itself rather than reappearing.
        // The arguments are still read below.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentUnsized)
        isCancelable = true

        // A missing filter list or show-others flag throws IllegalArgumentException. A missing
        // selected id is read as null, which means "all tours".
        val args = requireArguments()
        with(args) {
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            filters = get(ARG_FILTERS) as ArrayList<MyFilter>? ?: throw IllegalArgumentException("Argument 'ARG_FILTERS' not found")
            selectedFilterId = if (containsKey(ARG_SELECTED_ID)) getLong(ARG_SELECTED_ID) else null
            @Suppress("DEPRECATION")
            showOthers = get(ARG_SHOW_OTHERS) as Boolean? ?: throw IllegalArgumentException("Argument 'ARG_SHOW_OTHERS' not found")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelectionDialogBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        setupSizeListener()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Back presses and outside touches land here, so observers still receive the current
        // selection without a row being clicked.
        viewModel.selectFilter(selectedFilterId)
    }

    companion object {
        private const val ARG_FILTERS = "ARG_FILTERS"
        private const val ARG_SELECTED_ID = "ARG_SELECTED_ID"
        private const val ARG_SHOW_OTHERS = "ARG_SHOW_OTHERS"

        /**
         * @param selectedFilterId null when all tours are selected, 0 when others are selected
         */
        fun newInstance(filters: ArrayList<MyFilter>, selectedFilterId: Long?, showOthersFilter: Boolean): SelectionDialogFragment =
            SelectionDialogFragment().apply {
                // The selected id is stored only when non-null, because a Bundle long cannot hold
                // null. onCreate reads its absence back as null.
                arguments = Bundle().apply {
                    putSerializable(ARG_FILTERS, filters)
                    if (selectedFilterId != null) {
                        putLong(ARG_SELECTED_ID, selectedFilterId)
                    }
                    putBoolean(ARG_SHOW_OTHERS, showOthersFilter)
                }
            }
    }

    /**
     * One row bound to item_selectable. onClickFilter changes selected in place and then calls
     * notifyDataSetChanged, so rebinding updates the bold text and the checkmark.
     */
    private class FilterItem(
        val filterId: Long?,
        private val filterName: String,
        var selected: Boolean,
        private val onFilterClicked: (Long?) -> Unit,
    ) : SearchListItem() {
        override fun getLayoutId() = R.layout.item_selectable

        override fun bind(viewHolder: SimpleViewHolder) {
            with(SelectableBinding.bind(viewHolder.containerView)) {
                // The listener is set again on every bind because recycled views may belong to
                // another row.
                group.setOnClickListener { onFilterClicked(filterId) }
                label.apply {
                    setTextAppearance(if (selected) R.style.Text_Bold else R.style.Text)
                    text = filterName
                }
                selectableCheckmark.visibility = when {
                    selected -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }
    }
}
