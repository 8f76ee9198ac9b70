/*
 * Shows the details of one point of interest in a bottom sheet. onCreate reads the Poi from the
 * arguments written by newInstance, asks the view model to load its details and logs a screen
 * view. onViewCreated binds the layout and collects the view model's detail states into
 * onDetailStateChanged, which picks a renderer by the kind of detail. Each renderer fills the same
 * views through setTextOrHide and setupButton, which hide views that have no value.
 * showImageGallery saves the image URLs and captions, onImageClick reads them to open the image
 * viewer, and the viewer's result is passed back to onImagePicked.
 */
package poi.detail

import android.setTextOrHide
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import analytics.Analytics
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.metadata.models.details.PoiDetail
import ch.syritra.poi.PoiDetailViewModel
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import app.ui.binding.BulletItemBinding
import app.ui.binding.PoiDetailBinding
import ch.syritra.extensions.getLocalizedText
import ch.syritra.extensions.toLocalizedString
import gallery.GalleryListener
import network.RequestState
import android.collectWhenStarted
import android.setTextOrHide as setOptionalText
import app.bottomsheet.MarkdownHeadings
import app.bottomsheet.SbbTimetableIntents.createTimetableIntent

class PoiDetailFragment : Hilt_PoiDetailFragment(), GalleryListener {

    /**
     * Set in onViewCreated and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: PoiDetailBinding? = null

    // binding is valid in between onViewCreated and onDestroyView
    private val binding get() = _binding!!

    /**
     * Must be set in onCreate before onViewCreated and the state callbacks read it.
     */
    private lateinit var poi: Poi
    /**
     * Full-size URLs and captions from the last gallery shown; onImageClick stops early while
     * these are still null.
     */
    private var imageUrls: List<String>? = null
    private var imageCaptions: List<String>? = null

    private val viewModel: PoiDetailViewModel by viewModels()
    /**
     * Registered when the field is initialised, because AndroidX requires result launchers to be
     * registered before the fragment is started.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onImagePicked(result)
    }

    /**
     * Used for public transport stops: an alert text replaces the description, and two buttons
     * open timetable intents for the stop's localized title.
     */
    private fun showSbbExit() {
        // shows an alert message and buttons that open the SBB timetable
        binding.poiSbbExitButtonGroup.isVisible = true

        binding.poiDetailText.setTextOrHide(getString(R.string.sbb_exit_alert_message))

        val stationName = poi.title.toLocalizedString().getLocalizedText(requireContext()) ?: ""

        binding.sbbExitButtonArrival.setOnClickListener { openSbbTimetable(stationName, it) }
        binding.sbbExitButtonReturn.setOnClickListener { openSbbTickets(stationName, it) }
    }

    /**
     * Builds the timetable intent with from = false.
     */
    private fun openSbbTimetable(stationName: String, view: View) {
        val context = requireContext()
        val launchIntent = createTimetableIntent(context = context, targetStation = stationName, from = false)
        startActivity(launchIntent)
    }

    /**
     * Same as openSbbTimetable but with from = true.
     */
    private fun openSbbTickets(stationName: String, view: View) {
        val context = requireContext()
        val launchIntent = createTimetableIntent(context = context, targetStation = stationName, from = true)
        startActivity(launchIntent)
    }

    /**
     * Renders a service point. The gallery gets thumbnails to display, and full URLs to pass to
     * the viewer.
     */
    private fun showService(item: PoiDetail.Service) {
        val pgSrc = item.photoGallery
        @Suppress("ktlint:standard:property-naming")
        val pgThumbs: List<String> = pgSrc.mapNotNull { it.thumbnailUrl ?: it.url }
        // The reverse preference for the full-size list that the image viewer opens.
        val pgUrls: List<String> = pgSrc.mapNotNull { it.url ?: it.thumbnailUrl }
        // An author with no localized text gives an empty caption.
        val pgCaptions: List<String> = pgSrc.map { it.author?.getLocalizedText(requireContext()) ?: "" }
        showImageGallery(pgUrls, pgThumbs, pgCaptions)

        binding.poiDetailSubtitle.setTextOrHide(item.abstractText?.getLocalizedText(requireContext()))
        binding.poiDetailText.setTextOrHide(item.description?.getLocalizedText(requireContext()))

        item.highlights?.getLocalizedText(requireContext())?.let { highlights ->
            binding.poiHighlightsHeader.isVisible = true
            binding.poiHighlightsListLayout.apply {
                isVisible = true
                // A success state delivered again replaces the bullets of the last one.
                removeAllViews()
                // Splits on any run of CR/LF characters, so blank lines do not add items, and the
                // filter also drops lines that hold only whitespace. Each remaining line becomes
                // one inflated bullet row attached to this layout.
                highlights.split(Regex("[\r\n]+"))
                    .filter { it.trim().isNotEmpty() }
                    .forEach {
                        BulletItemBinding.inflate(layoutInflater, this, true).label.text = it
                    }
            }
        }

        val website = item.url?.getLocalizedText(requireContext())

        if (!item.addressUrl.isNullOrBlank()) {
            binding.poiDetailUrlButton.setupButton(
                binding.poiDetailUrlButtonText,
                R.string.poi_website_button_title_short,
                toHostName(website),
                true,
            ) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(website))
                    startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                }
            }
        }

        // A name equal to the POI title is left out of the address.
        binding.poiDetailAddress.setTextOrHide(formatAddress(item.name, item.street, item.postalCode, item.town))

        binding.poiDetailAddressCaption.setTextOrHide(
            item.organization?.let { org ->
                getString(R.string.poi_service_organized_by_prefix) + org
            },
        )

        // The web button links to addressUrl when it is set and to the localized website
        // otherwise.
        showContactButtons(item.phone, item.email, item.addressUrl ?: website)
    }

    /**
     * Gives only the host part of a URL for button labels. A string with no host, such as plain
     * text, comes back unchanged, and null stays null.
     */
    private fun toHostName(urlString: String?): String? {
        if (urlString == null) {
            return null
        }
        val uri = Uri.parse(urlString)
        return uri?.host ?: urlString
    }

    /**
     * Runs when the image viewer returns. The gallery jumps to the image picked there only when
     * the result is OK and the extra is present.
     */
    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data?.hasExtra("EXTRA_SELECTED_IMAGE") == true) {
            val selectedIndex = result.data?.getIntExtra("EXTRA_SELECTED_IMAGE", 0)
            binding.poiDetailImageGalleryView.setCurrentImage(selectedIndex!!)
        }
    }

    /**
     * The loading, content and error views are shown one at a time to match the state. A state of
     * any other type hides all three.
     */
    private fun onDetailStateChanged(state: RequestState<out PoiDetail>) {
        binding.loadingView.root.isVisible = state is RequestState.LoadingState
        binding.detailContent.isVisible = state is RequestState.SuccessState
        binding.errorView.isVisible = state is RequestState.ErrorState

        if (state is RequestState.SuccessState) {
            // Detail kinds not listed leave the content area as the layout defines it.
            when (state.data) {
                is PoiDetail.Accommodation -> {
                    showAccommodation(state.data)
                }

                is PoiDetail.Service -> {
                    showService(state.data)
                }

                is PoiDetail.AlpenTaxi -> {
                    showAlpenTaxi(state.data)
                }

                is PoiDetail.PublicTransport -> {
                    showSbbExit()
                }

                else -> Unit
            }
        }
    }

    /**
     * Hides the view for null or empty text. Null leaves the old text in place, and by default the
     * text goes through MarkdownHeadings first.
     */
    private fun TextView.setTextOrHide(text: String?, formatMarkdown: Boolean = true) {
        this.isVisible = !text.isNullOrEmpty()
        if (text != null) {
            this.text = if (formatMarkdown) MarkdownHeadings.formatHeadings(text) else text
        }
    }

    /**
     * Sets up the phone, email, web and booking buttons. Any button whose value is null or empty
     * is hidden by setupButton.
     */
    private fun showContactButtons(
        phone: String?,
        email: String?,
        website: String?,
        bookingUrl: String? = null,
    ) {
        binding.poiDetailTelButton.setupButton(binding.poiDetailTelButtonText, R.string.poiphone_button_title_short, phone, true) {
            try {
                // ACTION_DIAL only fills in the dialer and does not place the call. A device with
                // no dialer is ignored.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            } catch (_: ActivityNotFoundException) {
            }
        }
        binding.poiDetailEmailButton.setupButton(binding.poiDetailEmailButtonText, R.string.poiemail_button_title, email, true) {
            // The null fragment gives a plain mailto URI for the address.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
            startActivity(Intent.createChooser(intent, "Send email..."))
        }
        binding.poiDetailWebButton.setupButton(
            binding.poiDetailWebButtonText,
            R.string.poi_website_button_title_short,
            toHostName(website),
            true,
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(website))
                startActivity(intent)
            } catch (_: ActivityNotFoundException) {
            }
        }
        binding.poiDetailBookingUrlButton.setupButton(
            binding.poiDetailBookingUrlText,
            R.string.poi_website_button_title_short,
            toHostName(bookingUrl),
            true,
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bookingUrl))
                startActivity(intent)
            } catch (_: ActivityNotFoundException) {
            }
        }
    }

    /**
     * The gallery shows fallbackImages when given (thumbnails), otherwise images. images is stored
     * for the viewer, and an empty images list hides the gallery and keeps the previous stored
     * lists.
     */
    private fun showImageGallery(
        images: List<String>,
        fallbackImages: List<String>? = null,
        captions: List<String>? = null,
    ) {
        binding.poiDetailImageGalleryView.let { interactiveImages ->
            val imagesAvailable = images.isNotEmpty()
            interactiveImages.isVisible = imagesAvailable
            if (imagesAvailable) {
                imageUrls = images
                imageCaptions = captions
                // The fragment is the gallery's listener, so taps reach onImageClick.
                interactiveImages.setGalleryInterface(this)
                interactiveImages.setImageUrls(ArrayList((fallbackImages ?: images)))
            }
        }
    }

    /**
     * Writes the bold title into textView, followed by a space and the value when showValue is set
     * and the value is non-empty. The whole button stays hidden when the value is missing, even
     * though the title would still fit.
     */
    private fun ViewGroup.setupButton(
        textView: TextView,
        @StringRes title: Int,
        text: String?,
        showValue: Boolean,
        onClick: () -> Unit,
    ) {
        val builder = SpannableStringBuilder().apply {
            val boldSpan = StyleSpan(Typeface.BOLD)
            val start = length
            append(getString(title))
            // The bold span covers only the title, from start to the length just after the title
            // was appended.
            setSpan(boldSpan, start, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            if (showValue && !text.isNullOrEmpty()) {
                append(" ")
                append(text)
            }
        }
        // Copies the builder into an immutable SpannedString.
        textView.text = SpannedString(builder)

        isVisible = !text.isNullOrEmpty()
        setOnClickListener { onClick() }
    }

    /**
     * Picks the first bucket whose upper bound the rating does not exceed; for example 3.2 falls
     * in the 3.5 bucket, giving three stars superior, and anything above 5 gets five stars
     * superior. Null or zero sets nothing, so the image keeps its layout visibility.
     */
    private fun showStars(stars: Float?) {
        if (stars != null && stars != 0F) {
            when {
                stars <= 1f -> R.drawable.ic_poi_1_stern
                stars <= 2f -> R.drawable.ic_poi_2_stern
                stars <= 3f -> R.drawable.ic_poi_3_stern
                stars <= 3.5f -> R.drawable.ic_poi_3_stern_superior
                stars <= 4f -> R.drawable.ic_poi_4_stern
                stars <= 4.5f -> R.drawable.ic_poi_4_stern_superior
                stars <= 5f -> R.drawable.ic_poi_5_stern
                else -> R.drawable.ic_poi_5_stern_superior
            }.let { resource ->
                binding.starsImage
                    .apply {
                        setImageResource(resource)
                        this.isVisible = true
                    }
            }
        }
    }

    /**
     * Builds up to three lines: name, street, then postal code and town on one line, with a space
     * between them. Null parts are skipped, and the name is also skipped when it equals the POI's
     * localized title.
     */
    private fun formatAddress(name: String?, street: String?, postalCode: String?, town: String?) = buildString {
        name?.let { n ->
            if (n != poi.title.toLocalizedString().getLocalizedText(requireContext())) {
                append(n).append('\n')
            }
        }
        street?.let { s -> append(s).append('\n') }
        postalCode?.let { p -> append(p).append(" ") }
        town?.let { t -> append(t) }
    }

    private fun showAccommodation(item: PoiDetail.Accommodation) {
        // Accommodations have at most one photo, so the gallery gets a list of zero or one URLs.
        val urls = item.photoUrl?.let { listOf(it) } ?: listOf()
        showImageGallery(urls)
        // A rating string that does not parse as a number gives null, so no stars are shown.
        showStars(item.stars?.toFloatOrNull())

        // Gives, for example, "<beds label>: 4" on its own line, then the price, with the per-week
        // suffix after a space when priceWeek is set. With neither beds nor price the text is
        // empty and gets hidden.
        val longText = buildString {
            item.beds?.let { beds ->
                append(getString(R.string.accommodation_tag_beds)).append(": ").append(beds.toInt()).append('\n')
            }
            item.price?.let { p ->
                append(p)
                if (item.priceWeek) append(" ").append(getString(R.string.acc_price_per_week_suffix))
            }
        }

        binding.poiDetailText.setTextOrHide(longText)

        binding.poiDetailAddress.setTextOrHide(formatAddress(item.name, item.street, item.postalCode, item.town))

        // Joined with the default ", " separator; an empty group list gives empty text, which
        // hides the view.
        val groups = item.accomodationGroups.map { group -> group.getLocalizedText(requireContext()) }.joinToString()

        binding.bottomAccommodationGroups.setTextOrHide(groups)

        val website = item.url?.getLocalizedText(requireContext())
        showContactButtons(item.phone, item.email, website, item.bookingUrl)
    }

    private fun showAlpenTaxi(item: PoiDetail.AlpenTaxi) {
        binding.poiDetailText.setTextOrHide(getString(R.string.reservation_required))

        // The taxi's own title is passed as the name, so it appears only when it differs from the
        // POI title.
        binding.poiDetailAddress.setTextOrHide(formatAddress(item.title.getLocalizedText(requireContext()), item.street, item.postalCode, item.town))

        showContactButtons(item.phone, item.email, item.url?.getLocalizedText(requireContext()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one newInstance writes; a missing or wrong argument makes this
        // cast throw.
        poi = requireArguments().getSerializable("ARG_POI") as Poi
        viewModel.loadPoiDetails(poi)

        // Screen name depends on the category; several categories share "ServicePoi".
        val args = bundleOf("poiId" to poi.poiId, "title" to poi.title.toLocalizedString().getLocalizedText(requireContext()))
        when (poi.category) {
            PoiCategory.UEBERNACHTEN -> Analytics.trackScreen(this, "Uebernachten", args)
            PoiCategory.CANOE_CLUB -> Analytics.trackScreen(this, "ServicePoi", args)
            PoiCategory.PUBLIC_TRANSPORT -> Analytics.trackScreen(this, "PublicTransport", args)
            PoiCategory.VELO_SERVICE -> Analytics.trackScreen(this, "ServicePoi", args)
            PoiCategory.PLACE -> Analytics.trackScreen(this, "ServicePoi", args)
            PoiCategory.SIGHTSEEING -> Analytics.trackScreen(this, "ServicePoi", args)
            PoiCategory.VELO_RENTAL -> Analytics.trackScreen(this, "ServicePoi", args)
            PoiCategory.ALPEN_TAXI -> Analytics.trackScreen(this, "Alpentaxi", args)
            PoiCategory.SWIMMING -> Analytics.trackScreen(this, "ServicePoi", args)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_poi_detail, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = PoiDetailBinding.bind(view)
        // The title comes from the Poi argument, so it shows before any detail has loaded.
        binding.poiDetailTitle.setTextOrHide(poi.title.toLocalizedString().getLocalizedText(requireContext()))

        binding.errorView.setOnRetryClickListener {
            // A reload sends its new states through the same detail flow collected below.
            viewModel.loadPoiDetails(poi)
        }

        // Collection is tied to viewLifecycleOwner rather than to the fragment, following the view
        // that the binding belongs to.
        viewLifecycleOwner.collectWhenStarted(viewModel.detail, ::onDetailStateChanged)
    }

    override val sheetType = BottomSheetType.POI_DETAIL

    /**
     * Opens the image viewer at the tapped position with the full-size URLs. Missing captions are
     * sent as an empty list, and the picked index comes back through imagePickerLauncher.
     */
    override fun onImageClick(position: Int) {
        val images = this@PoiDetailFragment.imageUrls ?: return
        val captions = this@PoiDetailFragment.imageCaptions ?: emptyList()

        val launchIntent = ImageViewerActivity.createIntent(requireContext(), ArrayList(images), ArrayList(captions), position)
        imagePickerLauncher.launch(launchIntent)
    }

    companion object {
        @JvmStatic
        fun newInstance(poi: Poi) = PoiDetailFragment().apply {
            arguments = bundleOf("ARG_POI" to poi)
        }
    }
}
