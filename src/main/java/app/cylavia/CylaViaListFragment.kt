/*
 * Shows the tour list in a RecyclerView and reacts to what the user does with it. onCreateView
 * inflates the binding. onViewCreated builds the adapter, starts a quiet first load, then collects
 * four flows from the list view model. The view-state flow fills the adapter and reports load
 * errors. The three RequestState flows (route detail, track detail, created tour id) toggle the
 * loading overlay, pass the result to the host activity through MapInteractionInterface, and then
 * clear that flow. Adapter events arrive in the callback object, which starts loads, uploads,
 * filtering and tour creation.
 */
package app.cylavia

import app.tracking.FragmentInjector

import app.hilt.HiltFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import app.loader.ApiException
import app.bottomsheet.ExternalLinkDialog
import app.bottomsheet.MapInteractionInterface
import app.ui.base.BaseFragment
import app.ui.binding.TourListBinding
import app.login.TourTrackViewModel
import app.map.environment.EnvironmentCache
import app.map.environment.UserDatabaseHolder
import tourlist2.TourListAdapter
import app.tracker.TrackUploadManager
import app.tracker.TrackerDatabaseHolder
import app.tracker.TrackerViewModel
import tour.sync.TourUploadManager
import ch.syritra.extensions.KeyboardUtils
import android.collectWhenStarted
import ch.syritra.map.MapViewModel
import ch.syritra.plus.tour.list.CylaViaListViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.database.UserDatabase
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import network.ErrorDialogs
import network.NetworkUtils
import network.RequestState
import views.SelectionDialogFragment

/**
 * Tour list of plus. Supports searching and filtering.
 */
class CylaViaListFragment : HiltFragment() {

    /**
     * The component must implement FragmentInjector; any other type makes this cast throw a
     * ClassCastException.
     */
    override fun inject(component: Any) = (component as FragmentInjector).injectCylaViaListFragment(this)
    private var _binding: TourListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws, which
     * is why the async callbacks in openNewTour use _binding?. instead.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var tourUploadManager: TourUploadManager

    /**
     * Handed to TourListAdapter in setupAdapter; each override runs when the adapter reports the
     * matching event.
     */
    private val callback = object : CylaViaListCallbacks {
        override fun onItemSelected(trackId: Long, trackName: String) {
            val db = TrackerDatabaseHolder.getInstance(requireContext()).database
            // Checks the tracker database for a pending upload with this id. If one is found, the
            // track opens with recordOnComplete set to true. Otherwise only the shared refresh is
            // triggered.
            if (db.getPendingForUploadTracks().any { it.identifier == trackId }) {
                getMapInteraction().openRecordedTrack(
                    identifier = trackId,
                    name = trackName,
                    recordOnComplete = true
                )
            } else {
                modelViewModel.refresh()
            }
        }

        override fun onRetryClicked() {
            openNewTour()
        }

        // Both branches only start a download. The result comes back through
        // recordedTrackDetailFlow or myRouteDetailFlow, whose handlers open it on the map.
        override fun onToggleFavorite(trackId: Long, addToFavorites: Boolean) {
            if (addToFavorites) {
                tourListViewModel.downloadRecordedTrackDetail(requireContext(), trackId)
            } else {
                tourListViewModel.downloadTourDetail(requireContext(), trackId)
            }
        }

        override fun onBackClicked() {
            // Reloads at once with errors shown, then reloads again below once uploads report.
            tourListViewModel.loadTours(requireContext(), showErrors = true, force = true)
            val uploadManager = TrackUploadManager.getInstance(requireContext())
            // The coroutine runs in the view lifecycle scope, so it is cancelled if the view is
            // destroyed before both upload sources emit. combine emits only after each source has
            // emitted at least once.
            viewLifecycleOwner.lifecycleScope.launch {
                combine(
                    uploadManager.uploadResults.asFlow(),
                    tourUploadManager.uploadResultsFlow
                ) { a, b -> a to b }.first()?.let {
                    // Once both upload sources have reported, refresh the tour list
                    tourListViewModel.loadTours(requireContext(), showErrors = true, force = true)
                }
            }
            // Uploads start only after the waiting coroutine has been launched.
            uploadManager.startPendingUploads(requireContext())
            tourUploadManager.startUploading()
        }

        override fun onSearchQueryChanged(searchText: String) {
            tourListViewModel.setSearchText(searchText)
        }

        override fun onMapClicked() {
            getMapInteraction().showMap()
        }

        // Opens the filter dialog with the current filters and selected id. The chosen id comes
        // back through the activity-scoped filterTriggerLive.
        override fun onShowDetails() {
            // Filter
            SelectionDialogFragment.newInstance(
                tourListViewModel.filters.toCollection(ArrayList()),
                tourListViewModel.currentFilterId,
                showOthersFilter = true
            ).show(childFragmentManager, SelectionDialogFragment::class.java.canonicalName)

            // Update trigger
            modelViewModel.filterTriggerLive.observe(viewLifecycleOwner) { filterId2 ->
                modelViewModel.filterTriggerLive.removeObservers(viewLifecycleOwner)
                // The observer removes itself on its first value, so each dialog applies exactly
                // one filter id.
                tourListViewModel.setFilterId(filterId2)
            }
        }

        override fun onDismiss() {
            // Falls back to WANDERLAND when no mobility type has been set yet. The new tour's id
            // arrives through createdTourIdFlow and is handled in onTourCreated.
            val mobility = mapViewModel.mobilityTypeLiveData.value ?: MobilityType.WANDERLAND
            tourListViewModel.createNewTour(requireContext(), mobility)
        }
    }
    /**
     * Assigned in setupAdapter, which has to run before the view-state flow is collected.
     */
    private lateinit var tourListAdapter: TourListAdapter

    private lateinit var userDatabase: UserDatabase

    /**
     * The three activity-scoped models are shared with the host activity and other fragments. The
     * list model is scoped to this fragment.
     */
    private val mapViewModel: MapViewModel by activityViewModels()
    private val modelViewModel: TourTrackViewModel by activityViewModels()
    private val uploadViewModel: TrackerViewModel by activityViewModels()
    private val tourListViewModel: CylaViaListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logScreen(this, "PlusHome")
        userDatabase = UserDatabaseHolder.getInstance(requireContext()).userDatabase
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TourListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep a destroyed view alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before the collectors below, because onViewStateChanged calls tourListAdapter.
        setupAdapter()
        // The first load shows no errors and does not force a reload; explicit reloads set force.
        tourListViewModel.loadTours(requireContext(), showErrors = false)

        collectWhenStarted(viewLifecycleOwner, tourListViewModel.viewState, ::onViewStateChanged)
        collectWhenStarted(viewLifecycleOwner, tourListViewModel.myRouteDetailFlow, ::onTourDownloaded)
        collectWhenStarted(viewLifecycleOwner, tourListViewModel.recordedTrackDetailFlow, ::onTrackDownloaded)
        collectWhenStarted(viewLifecycleOwner, tourListViewModel.createdTourIdFlow, ::onTourCreated)

        // Passes each tracking state change through to the list view model.
        uploadViewModel.stateLive.observe(viewLifecycleOwner) { trackingState ->
            tourListViewModel.setTrackingState(trackingState)
        }

        // Any refresh signal triggers a forced reload that shows no errors.
        modelViewModel.refreshTriggerLive.observe(viewLifecycleOwner) {
            reloadTours()
        }
    }

    /**
     * Loading shows the overlay; every other state hides it. On success, the new tour opens with
     * the third argument true. After a success or an error, the view model is asked to clear the
     * value; the null branch covers that cleared state.
     */
    private fun onTourCreated(requestState: RequestState<Long>?) {
        when (requestState) {
            is RequestState.LoadingState -> {
                binding.loadingView.root.visibility = View.VISIBLE
            }
            is RequestState.SuccessState -> {
                binding.loadingView.root.isVisible = false
                getMapInteraction().openTour(requestState.data, null, true)
                tourListViewModel.clearCreatedTourId()
            }
            is RequestState.ErrorState -> {
                binding.loadingView.root.isVisible = false
                showError(requestState.exception)
                tourListViewModel.clearCreatedTourId()
            }
            null -> {
                binding.loadingView.root.isVisible = false
            }
        }
    }

    /**
     * Same pattern as onTourCreated, but the downloaded route opens with the third argument false.
     */
    private fun onTourDownloaded(requestState: RequestState<MyRouteDetail>?) {
        when (requestState) {
            is RequestState.LoadingState -> {
                binding.loadingView.root.visibility = View.VISIBLE
            }
            is RequestState.SuccessState -> {
                binding.loadingView.root.isVisible = false
                getMapInteraction().openTour(requestState.data.identifier, null, false)
                tourListViewModel.clearMyRouteDetail()
            }
            is RequestState.ErrorState -> {
                binding.loadingView.root.isVisible = false
                showError(requestState.exception)
                tourListViewModel.clearMyRouteDetail()
            }
            null -> {
                binding.loadingView.root.isVisible = false
            }
        }
    }

    private fun onTrackDownloaded(requestState: RequestState<RecordedTrackDetail>?) {
        when (requestState) {
            is RequestState.LoadingState -> {
                binding.loadingView.root.visibility = View.VISIBLE
            }
            is RequestState.SuccessState -> {
                binding.loadingView.root.isVisible = false
                getMapInteraction().openRecordedTrack(
                    requestState.data.identifier,
                    requestState.data.name.orEmpty(),
                    false
                )
                tourListViewModel.clearRecordedTrackDetail()
            }
            is RequestState.ErrorState -> {
                binding.loadingView.root.isVisible = false
                showError(requestState.exception)
                tourListViewModel.clearRecordedTrackDetail()
            }
            null -> {
                binding.loadingView.root.isVisible = false
            }
        }
    }

    /**
     * Sorts errors into three cases. An ApiException with status 401 goes to the activity's
     * unauthorized handling. Any other ApiException, for example status 500, gets the
     * request-error dialog. Every other exception shows the generic network-error dialog.
     */
    private fun showError(e: Exception) {
        if (e is ApiException) {
            if (e.statusCode == 401) {
                getMapInteraction().handleUnauthorized(e, true)
            } else {
                ErrorDialogs.showRequestError(e, childFragmentManager, TAG)
            }
        } else {
            ErrorDialogs.showNetworkError(requireContext(), childFragmentManager, TAG)
        }
    }

    /**
     * The overlay uses GONE rather than INVISIBLE when not loading, so it takes no space in the
     * layout.
     */
    private fun onViewStateChanged(viewState: CylaViaListViewState) {
        binding.loadingView.root.visibility = if (viewState.isLoading) View.VISIBLE else View.GONE

        tourListAdapter.submitItems(viewState.listItems)

        // Sorts errors the same way as showError. resetRefresh is called after every reported
        // error.
        viewState.loadingError?.let { e ->
            if (e is ApiException) {
                if (e.statusCode == 401) {
                    getMapInteraction().handleUnauthorized(e, true)
                } else {
                    ErrorDialogs.showRequestError(e, childFragmentManager, TAG)
                }
            } else {
                ErrorDialogs.showNetworkError(requireContext(), childFragmentManager, TAG)
            }
            tourListViewModel.resetRefresh()
        }
    }

    /**
     * Throws if the host activity does not implement MapInteractionInterface.
     */
    private fun getMapInteraction() = requireActivity() as MapInteractionInterface

    private fun setupAdapter() {
        tourListAdapter = TourListAdapter(callback)
        binding.recyclerView.adapter = tourListAdapter
        // Hide the keyboard as soon as the list is scrolled vertically
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Purely horizontal scrolls (dy == 0) leave the keyboard open.
                if (dy != 0) KeyboardUtils.hideKeyboard(recyclerView)
            }
        })
    }

    private fun reloadTours() {
        tourListViewModel.loadTours(requireContext(), showErrors = false, force = true)
    }

    /**
     * Fetches a web token and opens the web editor for a new tour at the current map position,
     * zoom level and mobility type.
     */
    private fun openNewTour() {
        if (!isAdded) {
            return
        }

        binding.loadingView.root.visibility = View.VISIBLE

        NetworkUtils.loadWebToken(
            requireContext(),
            { model, _ ->
                if (model == null || !isAdded) {
                    // A null model or a detached fragment ends here without touching the UI.
                    return@loadWebToken
                }

                _binding?.loadingView?.root?.isVisible = false
                // Builds no URL, and so shows no dialog, if no environment manager is available.
                val url = EnvironmentCache.getEnvironmentManager(requireContext())?.run {
                    webNewTourUrl(
                        model.webToken,
                        getMapInteraction().getCoordinate(),
                        getMapInteraction().getZoomLevel(),
                        mapViewModel.mobilityTypeLiveData.value
                            ?: MobilityType.WANDERLAND
                    )
                }
                if (url != null) {
                    ExternalLinkDialog.showExternalLinkDialog(requireContext(), url)
                }
            },
            { e ->
                if (!isAdded) {
                    return@loadWebToken
                }
                _binding?.loadingView?.root?.isVisible = false
                // The error branch hides the overlay and sorts the error in the same way as the
                // other failures.
                showError(e!!)
            })
    }

    companion object {
        /**
         * Tag under which the error dialogs are shown in the child fragment manager.
         */
        private val TAG = CylaViaListFragment::class.java.canonicalName!!

        /**
         * Needs no arguments; all state comes from the view models and the injected manager.
         */
        fun newInstance() = CylaViaListFragment()
    }
}
