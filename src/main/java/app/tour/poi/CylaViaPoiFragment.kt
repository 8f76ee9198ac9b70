/*
 * Edits one tour point inside a bottom sheet: its map coordinate, title, description and an
 * optional photo. The arguments from newInstance seed the fragment-scoped POI view model. Its
 * draft flow drives the Compose body and also the header and floating-control views, which are
 * bound once the sheet layout exists. A picked or captured photo is copied into the cache, rotated
 * according to its EXIF orientation and passed to the view model. Saving and deleting report
 * progress and errors through separate flows, and confirmation dialogs answer through fragment
 * results keyed by the request strings registered in onCreate.
 */
package app.tour.poi

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.loader.ApiException
import app.bottomsheet.ContentUriCopier
import app.bottomsheet.DrawableHelper
import app.bottomsheet.ImageUtils
import app.bottomsheet2.BottomSheetType
import ch.syritra.extensions.toCoord
import app.theme.AppTheme
import app.ui.binding.PoiNameSheetBinding
import app.ui.binding.ScrollableComposeViewBinding
import app.ui.binding.ZensaDexBinding
import android.collectWhenStarted
import ch.syritra.R
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel
import ch.syritra.plus.tour.poi.CylaViaPoiViewModel
import ch.syritra.shared.database.MyRoutePoi
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import network.ErrorDialogs
import views.ConfirmationDialog
import poi.CylaViaPoiScreen

class CylaViaPoiFragment : HiltBaseFragment() {

    /**
     * Shared with the activity, so a successful save can reload the tour that the detail screen
     * holds.
     */
    private val detailViewModel: CylaViaDetailViewModel by activityViewModels()

    /**
     * Scoped to this fragment; holds the draft plus the change, saving and deleting state observed
     * below.
     */
    private val poiViewModel: CylaViaPoiViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * span.
     */
    private var binding: ScrollableComposeViewBinding? = null
    private val requireBinding get() = checkNotNull(binding)
    /**
     * Set in onBottomSheetLayoutCreated and null before then, so the update methods skip or return
     * while it is missing.
     */
    private var headerBinding: PoiNameSheetBinding? = null
    private var floatingControlsBinding: ZensaDexBinding? = null
    /**
     * Created disabled and enabled only while hasChanges is true, so back with no edits takes the
     * default path and back with edits asks whether to discard them.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            showDiscardDialog()
        }
    }
    /**
     * Registered as a property initializer, so the launcher exists before the fragment is started,
     * which the activity result API requires.
     */
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onPhotoResult(result) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every argument is required, and a missing or wrongly typed value throws here;
        // newInstance stores them as Long, String and Int to match these casts.
        val tourId = (arguments?.get("ARG_TOUR_ID") as? Long)
            ?: throw IllegalArgumentException("Argument 'ARG_TOUR_ID' not found")
        val tourColor = (arguments?.get("ARG_TOUR_COLOR") as? String)
            ?: throw IllegalArgumentException("Argument 'ARG_TOUR_COLOR' not found")
        val poiIndex = (arguments?.get("ARG_TOUR_POI_INDEX") as? Int)
            ?: throw IllegalArgumentException("Argument 'ARG_TOUR_POI_INDEX' not found")
        poiViewModel.setRouteStyle(tourId, tourColor, poiIndex)

        (requireArguments().getSerializable("ARG_TOUR_POI") as? MyRoutePoi)?.let {
            poiViewModel.updateFromPoi(it)
            val coordinate = it.coordinate.toCoord()
            mapInteraction.showPoi(poiIndex, coordinate)
        }

        // Registered in onCreate, so a dialog answer is still delivered after the view is
        // recreated; only the positive answer reopens the tour and leaves, and any other answer
        // keeps the user editing.
        setFragmentResultListener("REQUEST_KEY_DISCARD_CHANGES") { _, data ->
            val result = data.getString("KEY_DIALOG_RESULT")
            if (result == "DIALOG_RESULT_POSITIVE") {
                mapInteraction.openTour(tourId, false)
                mapInteraction.navigateBack()
            }
        }
        // Answered only by the large-file warning from onSavePhotoClick; a positive answer saves
        // despite the size.
        setFragmentResultListener("REQUEST_KEY_SAVE_PHOTO") { _, data ->
            if (data.getString("KEY_DIALOG_RESULT") == "DIALOG_RESULT_POSITIVE") {
                poiViewModel.savePoi(requireContext())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollableComposeViewBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Always returns true, so the caller treats every selected coordinate as handled.
     */
    fun onCoordinateSelected(coord: Coord): Boolean {
        poiViewModel.setCoordinate(coord)
        return true
    }

    /** The name the map screen calls on a long press. */
    fun onMapClicked(coord: Coord): Boolean = onCoordinateSelected(coord)

    /**
     * Binds data to the layout views
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        requireBinding.composeContent.setContent {
            AppTheme {
                CylaViaPoiScreen(
                    poiDataState = poiViewModel.draft.collectAsState(),
                    onPickPhotoClicked = { takeOrPickPhoto() },
                    onRemovePhotoClicked = poiViewModel::resetDraft,
                    onDescriptionChanged = poiViewModel::setDescription
                )
            }
        }

        // The header, the floating controls and the marker are classic views and map calls rather
        // than Compose, so each draft emission refreshes them explicitly.
        collectWhenStarted(viewLifecycleOwner, poiViewModel.draft) {
            updateHeader()
            updateFloatingControls()
            showPoiOnMap()
        }
        collectWhenStarted(viewLifecycleOwner, poiViewModel.hasChanges) {
            backPressedCallback.isEnabled = it
        }
        collectWhenStarted(viewLifecycleOwner, poiViewModel.saving) { saving ->
            onIsSavingPoiChanged(saving)
        }
        // Per handleSavingException, null means the save succeeded and leads away from the screen,
        // while an exception keeps the user here with a dialog or an unauthorized handling.
        collectWhenStarted(viewLifecycleOwner, poiViewModel.saveErrors) {
            handleSavingException(it)
        }
        collectWhenStarted(viewLifecycleOwner, poiViewModel.deleting) { deleting ->
            onIsDeletingPoiChanged(deleting)
        }
        collectWhenStarted(viewLifecycleOwner, poiViewModel.deleteErrors) {
            handleDeletingException(it)
        }
    }

    override val sheetType: BottomSheetType get() {
        return BottomSheetType.PLUS_TOUR_POI
    }

    /**
     * The header and the controls belong to the sheet layout rather than this fragment's view, so
     * they are bound here, before the setup calls that need them.
     */
    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        super.onBottomSheetLayoutCreated(bottomSheetLayout)

        headerBinding = PoiNameSheetBinding.bind(
            bottomSheetLayout.findViewById(R.id.tour_poi_header_root)
        )
        floatingControlsBinding = ZensaDexBinding.bind(
            bottomSheetLayout.findViewById(R.id.tour_poi_floating_controls)
        )

        setupNameInput()
        setupPhotoButtons()
    }

    /**
     * The marker follows the sheet's visibility: it is hidden while the sheet is hidden and drawn
     * again from the current draft when the sheet reappears.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            showPoiOnMap()
        } else {
            mapInteraction.hidePoi()
        }
    }

    /**
     * The answer returns through the REQUEST_KEY_DISCARD_CHANGES listener set in onCreate.
     */
    private fun showDiscardDialog() {
        ConfirmationDialog
            .newInstance(
                requestKey = "REQUEST_KEY_DISCARD_CHANGES",
                title = getString(R.string.addphoto_changes_discard_title),
                subtitle = null,
                positiveButtonText = getString(R.string.addphoto_content_discard_button),
                negativeButtonText = getString(R.string.cancel)
            )
            .show(parentFragmentManager, ConfirmationDialog.TAG)
    }

    /**
     * Null means the delete succeeded, so the screen closes. A 401 ApiException goes to
     * handleUnauthorized, any other ApiException gets the request error dialog, and any other
     * exception gets the generic delete error dialog.
     */
    private fun handleDeletingException(e: Exception?) {
        if (e == null) {
            mapInteraction.navigateBack()
        } else if (e is ApiException) {
            if (e.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                mapInteraction.handleUnauthorized(e, true)
            } else {
                ErrorDialogs.showRequestError(e, childFragmentManager, TAG)
            }
        } else {
            ErrorDialogs.showDialog(
                errorTitleResId = R.string.addphoto_delete_error_title,
                errorMessageResId = R.string.addphoto_delete_error_message,
                tryAgainResId = R.string.tour_detail_network_error_popup_try_again_button,
                parentFragmentManager = childFragmentManager,
                fragmentTag = TAG
            )
        }
    }

    /**
     * Branches the same way as deletion, but a success first reloads the tour in the shared detail
     * view model, using the draft's tourId, before leaving.
     */
    private fun handleSavingException(e: Exception?) {
        if (e == null) {
            detailViewModel.loadTour(requireContext(), poiViewModel.draft.value.tourId, true)
            mapInteraction.navigateBack()
        } else if (e is ApiException) {
            if (e.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                mapInteraction.handleUnauthorized(e, true)
            } else {
                ErrorDialogs.showRequestError(e, childFragmentManager, TAG)
            }
        } else {
            ErrorDialogs.showDialog(
                errorTitleResId = R.string.addphoto_save_error_title,
                errorMessageResId = R.string.addphoto_save_error_message,
                tryAgainResId = R.string.tour_detail_network_error_popup_try_again_button,
                parentFragmentManager = childFragmentManager,
                fragmentTag = TAG
            )
        }
    }

    /**
     * While the delete runs the button is disabled and shows a progress drawable, and afterwards
     * the delete icon comes back; nothing happens if the controls are not bound yet.
     */
    private fun onIsDeletingPoiChanged(deleting: Boolean) {
        floatingControlsBinding?.deleteButton?.also { deleteButton ->
            deleteButton.isEnabled = !deleting
            deleteButton.icon = if (deleting) {
                DrawableHelper.createProgressDrawable(requireContext(), R.color.grey_02)
            } else {
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_delete
                )
            }
        }
    }

    /**
     * Mirrors the delete button for the save button, restoring the save icon when saving ends.
     */
    private fun onIsSavingPoiChanged(saving: Boolean) {
        floatingControlsBinding?.saveButton?.also { saveButton ->
            saveButton.isEnabled = !saving
            saveButton.icon = if (saving) {
                DrawableHelper.createProgressDrawable(requireContext(), R.color.grey_02)
            } else {
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_done_save
                )
            }
        }
    }

    /**
     * Only RESULT_OK is handled. When the result carries a content Uri, it is copied into the temp
     * cache file; otherwise the cache file handed to the chooser in takeOrPickPhoto is read as it
     * is.
     */
    private fun onPhotoResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val cacheFile = ImageUtils.getCacheFile(requireContext(), "temp_poi_image")
            val targetFile = File(requireContext().cacheDir, "poi_image")
            val uri = result.data?.data
            if (uri != null) {
                ContentUriCopier.copyToFile(
                    context = requireContext(),
                    uri = uri,
                    externalFilePath = cacheFile
                )
            }
            // Orientation maps to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180 and
            // 270, and any other value, undefined included, gives 0.
            val exif = ExifInterface(cacheFile)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            val rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }

            // If rotating throws IOException, the unrotated cache file is used instead, so a photo
            // is still offered.
            val imageUri =
                try {
                    ImageUtils.rotateImage(requireContext(), cacheFile, rotation)
                } catch (e: IOException) {
                    Uri.fromFile(cacheFile)
                }

            // The final image lands in the fixed poi_image file, and the draft gets it only if
            // that file exists, so a failed copy leaves the current photo unchanged.
            val targetUri =
                ContentUriCopier.copyToFile(
                    context = requireContext(),
                    uri = imageUri,
                    externalFilePath = targetFile
                )
            if (targetUri.exists()) {
                poiViewModel.setPhoto(targetUri)
            }
        }
    }

    /**
     * Visibility is set right away because the draft may already have emitted before the controls
     * were bound.
     */
    private fun setupPhotoButtons() {
        floatingControlsBinding?.also {
            it.deleteButton.setOnClickListener(::onTakePhotoClick)
            it.saveButton.setOnClickListener(::onSavePhotoClick)
        }
        updateFloatingControls()
    }

    /**
     * Wired to the delete button; progress and outcome arrive through the deleting and
     * deleteErrors flows.
     */
    private fun onTakePhotoClick(view: View) {
        poiViewModel.deletePoi()
    }

    private fun onSavePhotoClick(view: View) {
        val imageUri = poiViewModel.draft.value.localPhotoUri
        if (imageUri != null) {
            BitmapFactory.Options().apply { inJustDecodeBounds = true }
        }
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly that size saves
        // directly, and a larger one shows the warning. No photo, or a null size, also saves
        // directly.
        val size = imageUri?.let { ImageUtils.getFileSize(it) }
        if (size != null && size > 5 * 1024 * 1024) {
            ConfirmationDialog
                .newInstance(
                    requestKey = "REQUEST_KEY_SAVE_PHOTO",
                    title = getString(R.string.tour_poi_maximum_filesize_popup_title),
                    subtitle = getString(R.string.tour_poi_maximum_filesize_popup_text),
                    positiveButtonText = getString(R.string.tour_poi_maximum_filesize_popup_continue_button),
                    negativeButtonText = getString(R.string.cancel)
                )
                .show(parentFragmentManager, ConfirmationDialog.TAG)
        } else {
            poiViewModel.savePoi(requireContext())
        }
    }

    /**
     * Each edit pushes the whole text to setTitle, with null text sent as an empty string.
     */
    private fun setupNameInput() {
        val root = headerBinding ?: return

        root.nameInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                poiViewModel.setTitle(s?.toString() ?: "")
            }
        })
        // The close icon uses the same check as back: unsaved changes lead to the discard dialog.
        root.closeIcon.setOnClickListener(::onSaveClick)

        updateHeader()
    }

    /**
     * Asks to discard only when hasChanges is true; otherwise it leaves at once.
     */
    private fun onSaveClick(view: View) {
        if (poiViewModel.hasChanges.value) {
            showDiscardDialog()
        } else {
            mapInteraction.navigateBack()
        }
    }

    /**
     * The temp file is deleted first, so an image from an earlier pick cannot be read back if this
     * launch leaves the file unwritten.
     */
    private fun takeOrPickPhoto() {
        val cacheFile = ImageUtils.getCacheFile(requireContext(), "temp_poi_image")
        cacheFile.delete()
        val cameraIntent = ImageUtils.createImageChooserIntent(context = requireContext(), externalFile = cacheFile)

        photoPickerLauncher.launch(cameraIntent)
    }

    /**
     * The whole control row stays hidden until the draft has a coordinate, and the delete button
     * shows only when the draft has a poiId.
     */
    private fun updateFloatingControls() {
        val state = poiViewModel.draft.value
        floatingControlsBinding?.also {
            it.root.visibility = if (state.coordinate != null) View.VISIBLE else View.GONE
            it.deleteButton.visibility = if (state.poiId != null) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Without a coordinate only the header title shows; with one, the tinted icon, the index and
     * the name field show instead.
     */
    private fun updateHeader() {
        val state = poiViewModel.draft.value
        val hasCoordinate = state.coordinate != null
        val root = headerBinding ?: return

        root.apply {
            iconContainer.visibility = if (hasCoordinate) View.VISIBLE else View.GONE
            nameInputLayout.visibility = if (hasCoordinate) View.VISIBLE else View.GONE
            headerTitle.visibility = if (hasCoordinate) View.GONE else View.VISIBLE

            if (hasCoordinate) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // tourColor must be a color string it accepts.
                val tourColor = Color.parseColor(state.tourColor)
                headerIcon.imageTintList = ColorStateList.valueOf(tourColor)
                iconIndex.text = state.poiIndex.toString()
                // Setting the text only when it differs stops the user's own typing, echoed back
                // through setTitle and the draft, from rewriting the field and moving the cursor.
                if (nameInputField.text?.toString() != state.title) {
                    nameInputField.setText(state.title)
                }
            }
        }
    }

    /**
     * Does nothing until the draft has a coordinate.
     */
    private fun showPoiOnMap() {
        val state = poiViewModel.draft.value
        state.coordinate?.let {
            mapInteraction.showPoi(state.poiIndex, it.toCoord())
        }
    }

    companion object {

        private val TAG = this::class.java.canonicalName!!

        /**
         * A null POI is passed for a point without stored data, and a non-null one is read back
         * with getSerializable in onCreate.
         */
        @JvmStatic
        fun newInstance(tourId: Long, tourColor: String, poi: MyRoutePoi?, poiIndex: Int): CylaViaPoiFragment =
            CylaViaPoiFragment().apply {
                arguments = bundleOf(
                    "ARG_TOUR_ID" to tourId,
                    "ARG_TOUR_COLOR" to tourColor,
                    "ARG_TOUR_POI" to poi,
                    "ARG_TOUR_POI_INDEX" to poiIndex
                )
            }
    }
}
