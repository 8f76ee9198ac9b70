/*
 * Shows a bottom sheet with the details of one LormeTo passed in its arguments. onCreate reads the
 * argument and asks LormeToDetailViewModel to load its details. onViewCreated binds the view,
 * fills the title and subscribes to the view model's state, which onDetailStateChanged turns into
 * a loading, error or content panel. The content panel shows the abstract text, a one-photo
 * gallery and an optional external link. Tapping a gallery image opens ImageViewerActivity, and
 * imageLauncher pushes the image index it returns back into the gallery.
 */
package lormeto.detail

import app.hilt.HiltSheetFragment

import analytics.Analytics
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.bottomsheet2.BottomSheetType
import app.ui.binding.LormeToDetailBinding
import ch.syritra.R
import ch.syritra.extensions.getLocalizedText
import ch.syritra.extensions.toLocalizedString
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.metadata.models.details.LormeToDetail
import network.RequestState
import network.RequestState.ErrorState
import network.RequestState.LoadingState
import network.RequestState.SuccessState
import ch.syritra.shared.database.LormeTo
import ch.syritra.lormeto.LormeToDetailViewModel
import gallery.GalleryListener
import android.collectWhenStarted
import android.setTextOrHide

class LormeToDetailFragment : HiltSheetFragment(), GalleryListener {
    /**
     * Set in onCreate from the arguments; onViewCreated and the retry listener read it, so they
     * rely on onCreate having run first.
     */
    private lateinit var lormeTo: LormeTo
    /**
     * Non-null only between onViewCreated and onDestroyView; the !! reads below assume the view
     * exists.
     */
    private var binding: LormeToDetailBinding? = null

    /**
     * Registered while the fragment is constructed, because the Activity Result API requires
     * registration before the fragment is created. On RESULT_OK the gallery moves to the index the
     * viewer sends back, under the same key onImageClick used to launch it.
     */
    private val imageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                if (data.hasExtra("EXTRA_SELECTED_IMAGE")) {
                    // The default 0 is never taken here, since hasExtra was checked first.
                    val selectedImage = data.getIntExtra("EXTRA_SELECTED_IMAGE", 0)

                    if (isAdded) {
                        binding!!.gallery.setCurrentImage(selectedImage)
                    }
                }
            }
        }
    }

    /**
     * View model initialization
     */
    private val viewModel: LormeToDetailViewModel by viewModels()

    override val sheetType: BottomSheetType
        get() = BottomSheetType.LORMETO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one Factory.create writes; a missing bundle or entry makes this
        // line throw.
        lormeTo = requireArguments().getSerializable("ARG_SWISS_PARK") as LormeTo
        viewModel.loadLormeToDetails(lormeTo)
        Analytics.trackScreen(this, "Swissparks")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = LormeToDetailBinding.bind(view)
        val context = requireContext()

        binding?.title?.text = lormeTo.title.toLocalizedString().getLocalizedText(context)

        // Retry reruns the same load, and its result arrives through the state collection below.
        binding!!.errorView.setOnRetryClickListener { viewModel.loadLormeToDetails(lormeTo) }
        // Each state from viewModel.state is passed to onDetailStateChanged, collected under
        // viewLifecycleOwner rather than under the fragment itself.
        viewLifecycleOwner.collectWhenStarted(viewModel.state, ::onDetailStateChanged)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so that the fragment, which can outlive its view, keeps no reference to
        // destroyed views.
        binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_swiss_park_detail, container, false)
    }

    override fun onImageClick(index: Int) {
        // Only a loaded detail has a photo URL; in any other state the tap does nothing.
        val value = viewModel.state.value
        if (value is SuccessState) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            // The viewer gets the same single URL the gallery shows, so index refers to that
            // one-element list.
            val urls = arrayListOf(value.data.photoUrl)
            intent.putExtra("EXTRA_IMAGE_URLS", urls)
            intent.putExtra("EXTRA_SELECTED_IMAGE", index)
            imageLauncher.launch(intent)
        }
    }

    private fun onDetailStateChanged(state: RequestState<LormeToDetail>) {
        // Exactly one of the three panels is visible for loading, success or error; any other
        // state hides all three.
        binding!!.loadingView.root.visibility = if (state is LoadingState) View.VISIBLE else View.GONE
        binding!!.detailContent.visibility = if (state is SuccessState) View.VISIBLE else View.GONE
        binding!!.errorView.visibility = if (state is ErrorState) View.VISIBLE else View.GONE

        if (state is SuccessState) {
            val detail = state.data
            val context = requireContext()
            binding!!.text.setTextOrHide(detail.abstractText.getLocalizedText(context))

            // The gallery appears only for a photoUrl that is neither null nor blank.
            val hasGallery = !detail.photoUrl.isNullOrBlank()

            binding!!.gallery.visibility = if (hasGallery) View.VISIBLE else View.GONE

            if (hasGallery) {
                binding!!.gallery.setGalleryInterface(this)
                binding!!.gallery.setImageUrls(arrayListOf(detail.photoUrl))
            }

            val link = detail.url.getLocalizedText(context)
            // The link row and its click listener both depend on the localized URL being
            // non-blank.
            binding!!.additionalLink.visibility = if (link.isNullOrBlank()) View.GONE else View.VISIBLE

            if (!link.isNullOrBlank()) {
                binding!!.additionalLink.setOnClickListener { _ ->
                    val lormeto = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    // If no installed app can open the URI, startActivity throws; the click is
                    // then only logged.
                    try {
                        startActivity(lormeto)
                    } catch (e: ActivityNotFoundException) {
                        Log.e(TAG, "No Activity Found Exception")
                    }
                }
            }
        }
    }

    companion object Factory {
        /**
         * Inside the companion, this is the companion object, so TAG is the companion class's
         * canonical name.
         */
        private val TAG = this::class.java.canonicalName

        @JvmStatic
        fun create(lormeTo: LormeTo): LormeToDetailFragment {
            return LormeToDetailFragment().apply {
                arguments = bundleOf("ARG_SWISS_PARK" to lormeTo)
            }
        }
    }
}
