/*
 * Shows a route's photos in a horizontally paged bottom sheet and keeps the map in step with the
 * page on screen. onViewCreated reads the photo list and the starting index from the
 * activity-scoped RouteDetailViewModel and builds the pager. After that, each page change updates
 * the "n / total" label and passes the photo to the host activity through MapInteraction. A
 * PhotoItem's callback opens the image viewer for all photos, and the page chosen there comes back
 * through the activity-result launcher and moves the pager. photoPois and currentPage are shared
 * by these paths, and photoPois is set only when the list is non-empty.
 */
package routedetail

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adapter.RouteListAdapter
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.detail.RouteDetailViewModel
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.map.MapViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.PhotoPoi
import app.ui.recycler.HorizontalMarginDecoration
import items.PhotoItem
import ch.syritra.extensions.getLocalizedText
import ch.syritra.extensions.toLocalizedString
import mapinteraction.MapInteraction

class RouteGalleryFragment : BottomSheetHostFragment() {

    override val sheetType: BottomSheetType
        get() = BottomSheetType.ROUTE_GALLERY
    private val routeDetailViewModel: RouteDetailViewModel by activityViewModels()
    private val mapViewModel: MapViewModel by activityViewModels()
    private lateinit var viewPager: ViewPager2
    private lateinit var numberLabelView: TextView
    private lateinit var photoPois: List<PhotoPoi>
    /**
     * The page whose photo was last sent to the map. The page callback compares against it so the
     * same photo is not selected again.
     */
    private var currentPage: Int = 0

    /**
     * Created as a field initializer because activity-result launchers must be registered before
     * the fragment is started.
     */
    private val imageViewerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data
            // Only a result that carries the selected index moves the pager. A cancelled viewer or
            // a missing extra leaves the page unchanged.
            if (data?.hasExtra("EXTRA_SELECTED_IMAGE") == true) {
                val position = data.getIntExtra("EXTRA_SELECTED_IMAGE", currentPage)
                // When more than one photo exists and the page actually changes, this fires
                // onPageSelected below, so the label and the map follow the returned page.
                viewPager.setCurrentItem(position)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_detail_gallery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val photoPois = routeDetailViewModel.photoPois
        // With no photos the pager is never built and the lateinit fields stay uninitialized. The
        // host is asked to show this sheet type instead.
        if (photoPois.isNullOrEmpty()) {
            (activity as? MapInteraction)?.showBottomSheet(BottomSheetType.ROUTE_GALLERY)
        } else {
            this.photoPois = photoPois
            val photoCount = photoPois.size

            // Starts on the previously selected photo, or on the first one. The index is used on
            // photoPois without a bounds check, so it must be below photoCount.
            currentPage = routeDetailViewModel.selectedPhotoPoi ?: 0
            viewPager = requireView().findViewById(R.id.route_gallery_pager)
            viewPager.offscreenPageLimit = 1

            val pageSpacing = resources.getDimensionPixelSize(R.dimen.spacing_large_smaller)
            // Shifts each page against its scroll offset. For example, with pageSpacing 16 px, the
            // next page (position 1) moves -48 px and the previous page (position -1) moves +48
            // px, pulling neighbours toward the current page.
            viewPager.setPageTransformer { page, position ->
                page.translationX = -3 * pageSpacing * position
            }
            viewPager.addItemDecoration(HorizontalMarginDecoration(pageSpacing))
            (viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER

            viewPager.adapter = RouteListAdapter(requireContext()).apply {
                // Each item carries its index, which launchImageViewer receives as the viewer's
                // starting position.
                setItems(photoPois.mapIndexed { index, photoPoi ->
                    PhotoItem(index, photoPoi.url, this@RouteGalleryFragment::launchImageViewer)
                })
            }
            viewPager.setCurrentItem(currentPage)
            // The starting photo is pushed to the map here because no page callback exists yet,
            // and with a single photo none is ever registered.
            selectPhoto(photoPois[currentPage])

            numberLabelView = requireView().findViewById(R.id.route_gallery_number_label)
            // A single photo gets neither a label nor a page callback.
            if (photoCount > 1) {
                updateNumberLabel(viewPager.currentItem, photoCount)
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        updateNumberLabel(position, photoCount)
                        if (position != currentPage) {
                            selectPhoto(photoPois[position])
                            currentPage = position
                        }
                    }
                })
            } else {
                numberLabelView.visibility = View.GONE
            }
        }
    }

    private fun updateNumberLabel(index: Int, photoCount: Int) {
        // Shows a one-based position, so index 2 of 5 photos reads "3 / 5".
        numberLabelView.text = "${index + 1} / $photoCount"
    }

    /**
     * Runs for the starting page and for every later page change, and hands the photo (or null) to
     * the host's MapInteraction.
     */
    private fun selectPhoto(photoPoi: PhotoPoi) {
        // A photo at (0, 0) has no position on the map
        (activity as? MapInteraction)?.showPhotoPoi(photoPoi.takeUnless { it.x == 0.0 && it.y == 0.0 })
    }

    private fun launchImageViewer(photoIndex: Int) {
        // Returns without opening the viewer when the fragment is detached, has no context, no
        // mobility type is set, or the type is NONE.
        if (!isAdded) return
        val context = context ?: return
        val mobilityType = mapViewModel.mobilityTypeLiveData.value ?: return
        if (mobilityType == MobilityType.NONE) return
        val urls = photoPois.map { it.url }
        // An author without localized text becomes an empty string, so descriptions keeps the same
        // length and order as urls.
        val descriptions = photoPois.map { it.author.toLocalizedString().getLocalizedText(context) ?: "" }
        val intent =
            ImageViewerActivity.createIntent(context, ArrayList(urls), ArrayList(descriptions), photoIndex)
        imageViewerLauncher.launch(intent)
    }

    companion object {
        @JvmStatic
        fun getInstance() = RouteGalleryFragment()
    }
}
