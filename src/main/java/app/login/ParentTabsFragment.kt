/*
 * Hosts two pages, offline maps and a tour list, in a ViewPager2 whose swiping is off, so only the
 * two clickable options switch pages. The chosen tab is persisted through PlusDialogPrefs and
 * restored each time the view is created. Selecting a tab updates the option highlight and toggles
 * map interaction on the host activity; the maps tab also reloads offline data in the
 * activity-scoped view model. Closing the sheet fires a refresh on the shared TourTrackViewModel.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import app.offlinemaps.ui.OfflineMapsFragment
import app.cylavia.CylaViaListFragment
import app.ui.binding.PlusParentBinding
import ch.syritra.R
import ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel

class ParentTabsFragment : BottomSheetHostFragment() {

    private var _binding: PlusParentBinding? = null
    private val binding get() = _binding!!
    /**
     * The lazy delegate defers requireContext until first use in onViewCreated, when the fragment
     * is attached.
     */
    private val prefs: PlusDialogPrefs by lazy { PlusDialogPrefs.get(requireContext()) }
    /**
     * Scoped to the activity, so a refresh sent here reaches observers in other fragments of the
     * same activity.
     */
    private val mapsViewModel: TourTrackViewModel by activityViewModels()
    private val offlineMapsViewModel: PlusOfflineMapsViewModel by activityViewModels()
    private var pagerAdapter: FragmentStateAdapter? = null

    override val sheetType: BottomSheetType get() = BottomSheetType.PLUS_MAIN

    /**
     * Opening the sheet disables map interaction. Only selecting the maps tab enables it again.
     */
    override fun onSheetOpened() {
        (activity as MapInteractionInterface?)?.setMapInteractionEnabled(false)
    }

    override fun onSheetClosed() {
        // Fires the single-shot refresh event when the sheet closes.
        mapsViewModel.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chplus_parent, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = PlusParentBinding.bind(view)
        setupClickListeners()
        setupPager()
        // Restores the last chosen tab. If none was stored, the tours tab (1) is the default from
        // PlusDialogPrefs.
        selectTab(prefs.getStartFragment())
    }

    private fun setupPager() {
        // Pages change only through selectTab, never by swiping.
        binding.plusParentViewpager.isUserInputEnabled = false
        pagerAdapter = TabsAdapter(this)
        binding.plusParentViewpager.adapter = pagerAdapter
    }

    private fun selectTab(index: Int) {
        updateTabSelection(index)
        updateMapsState(index)
        // Switches the page without animation, after the highlight and map state are updated.
        binding.plusParentViewpager.setCurrentItem(index, false)
    }

    private fun updateTabSelection(index: Int) {
        binding.plusParentOptionMapsClickable.isSelected = index == MAPS_INDEX
        binding.plusParentOptionToursClickable.isSelected = index == TOURS_INDEX
    }

    private fun updateMapsState(index: Int) {
        // A detached fragment has no activity and returns early. Otherwise the activity must
        // implement MapInteractionInterface for this cast.
        val maps = (activity as MapInteractionInterface?) ?: return
        when (index) {
            MAPS_INDEX -> {
                maps.setMapInteractionEnabled(true)
                offlineMapsViewModel.reloadOfflineData(true)
            }
            TOURS_INDEX -> {
                maps.setMapInteractionEnabled(false)
            }
        }
    }

    private fun setupClickListeners() =
        binding.run {
            plusParentOptionMapsClickable.setOnClickListener(::onMapsTabClick)
            plusParentOptionToursClickable.setOnClickListener(::onToursTabClick)
        }

    private fun onMapsTabClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The tab is stored before switching, so the sheet opens on this tab next time.
        prefs.setStartFragment(MAPS_INDEX)
        selectTab(MAPS_INDEX)
    }

    private fun onToursTabClick(@Suppress("UNUSED_PARAMETER") view: View) {
        prefs.setStartFragment(TOURS_INDEX)
        selectTab(TOURS_INDEX)
    }

    companion object {
        /**
         * Must equal the number of positions createFragment handles, which are 0 and 1.
         */
        private const val PAGE_COUNT = 2
        private const val MAPS_INDEX = 0
        private const val TOURS_INDEX = 1

        /**
         * Exposed to Java callers as a static field. The keys are the tab indices.
         */
        @JvmField
        @Suppress("MagicNumber")
        val PAGE_INDEX_MAP = mapOf(
            MAPS_INDEX to 6,
            TOURS_INDEX to 3
        )

        @JvmStatic
        fun newInstance(): ParentTabsFragment {
            return ParentTabsFragment()
        }
    }

    /**
     * FragmentStateAdapter creates each page on demand by position. Any position other than the
     * two tab indices throws.
     */
    private class TabsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = PAGE_COUNT

        override fun createFragment(position: Int): Fragment = when (position) {
            MAPS_INDEX -> OfflineMapsFragment.create()
            TOURS_INDEX -> CylaViaListFragment.newInstance()
            else -> throw IllegalArgumentException("No Fragment specified for position $position")
        }
    }
}
