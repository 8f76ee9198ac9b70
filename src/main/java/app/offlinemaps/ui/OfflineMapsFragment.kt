/*
 * Shows the offline-maps overview in the bottom sheet: saved-map cards, used and free disk space,
 * the storage location, and buttons to update, delete or move offline data. onViewCreated binds
 * the views, wires the click handlers and starts the observers on the activity-scoped offline view
 * models. It also reopens a deletion or SD-card dialog whose work is still running. Three modal
 * flows (update progress, delete all, SD-card move) each keep their AlertDialog in a field and
 * clean up their own observers when they close. onResume uses those fields: it asks the activity
 * for the offline sheet only while none of them is open.
 */
package app.offlinemaps.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import ch.syritra.R
import ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel
import ch.syritra.plus.offlinemaps.sdcard.CopyState
import ch.syritra.plus.offlinemaps.sdcard.SdCardCopyViewModel
import ch.syritra.plus.offlinemaps.service.OfflineDownloadService
import app.bottomsheet.BottomSheetManager
import app.bottomsheet.HtmlText
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.UnitFormatter
import app.bottomsheet2.BottomSheetType
import app.ui.binding.BeforeStartProgressBinding
import app.ui.binding.MyOfflineCardsBinding
import app.ui.binding.SdcardCopyingProgressBinding
import app.ui.binding.SdcardStatesBinding
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import app.hilt.HiltFragment
import app.tracking.FragmentInjector
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import offlinemaps.data.OfflineDataRepository
import util.ListUtils
import offlinemaps.OfflineMapSource
import storage.StorageChecker
import kotlin.math.max
import kotlin.math.roundToInt

class OfflineMapsFragment : HiltFragment(R.layout.fragment_plus_offline_maps) {

    override fun inject(component: Any) = (component as FragmentInjector).injectOfflineMapsFragment(this)

    @Inject lateinit var offlineDataRepository: OfflineDataRepository

    companion object Factory {
        fun create() = OfflineMapsFragment()
    }

    /**
     * Only non-null between onViewCreated and view teardown; `binding` throws if read outside that
     * window.
     */
    private var _binding: MyOfflineCardsBinding? = null
    private val binding: MyOfflineCardsBinding
        get() = _binding!!
    /**
     * Each dialog field is non-null exactly while its dialog is shown; onResume and the update
     * observer read them to decide whether a dialog is already open.
     */
    private var sdCardDialog: AlertDialog? = null
    private var deletionDialog: AlertDialog? = null
    private var updateDialog: AlertDialog? = null

    /**
     * Scoped to this fragment, unlike the two activity-scoped models below, so copy state lives as
     * long as the fragment does.
     */
    private val sdCardCopyViewModel: SdCardCopyViewModel by viewModels()
    private val offlineMapsViewModel: PlusOfflineMapsViewModel by activityViewModels()
    private val offlineSetInfoViewModel: PlusOfflineSetInfoViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        // With a dialog on screen, ensuring the sheet is skipped so the open flow is left
        // undisturbed.
        if (sdCardDialog == null && deletionDialog == null && updateDialog == null) {
           (activity as MapInteractionInterface?)?.ensureOfflineSheet()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = MyOfflineCardsBinding.bind(view.findViewById(R.id.my_offline_cards_root))
        binding.downloadButton.setOnClickListener(::onOfflineMapsClick)

        binding.infoButton.setOnClickListener(::onDownloadClick)

        binding.zoomActionGroup.setOnClickListener(::onSettingsClick)

        observeOfflineData()
        setupUpdateHandling()

        // Restores the deletion dialog when a delete was already running before the view was
        // recreated; its observer then gets the current true value and goes straight to the
        // progress layout.
        if (offlineMapsViewModel.deleteInProgress.value == true) showDeletionDialog()

        offlineSetInfoViewModel.refresh()
        updateStorageLabels()

        // Any non-Idle copy state (running, error or done) means a move flow was under way, so its
        // dialog is shown again and resumes from that state.
        if (sdCardCopyViewModel.getState().value?.let { it !is CopyState.Idle } == true) {
            showSdCardDialog()
        }

        // Emits true only when all three sources agree: savedMapsAvailable is true and both
        // offline-data values are non-null. Each source's callback combines its new value with the
        // others' current values. Until all three have arrived, the cards stay hidden and the
        // progress view shows.
        val savedMapsCardsLiveData = MediatorLiveData<Boolean>().apply {
            addSource(offlineSetInfoViewModel.savedMapsAvailable) { exists ->
                value = exists
                    && offlineSetInfoViewModel.offlineData.value != null
                    && offlineMapsViewModel.offlineDataLive.value != null
            }

            addSource(offlineSetInfoViewModel.offlineData) { offlineData ->
                value = offlineData != null
                    && offlineMapsViewModel.offlineDataLive.value != null
                    && offlineSetInfoViewModel.savedMapsAvailable.value == true
            }

            addSource(offlineMapsViewModel.offlineDataLive) { offlineData ->
                value = offlineData != null
                    && offlineSetInfoViewModel.offlineData.value != null
                    && offlineSetInfoViewModel.savedMapsAvailable.value == true
            }
        }

        savedMapsCardsLiveData.observe(viewLifecycleOwner) { show ->
            binding.savedMapsGroup.isVisible = show
            // The progress view and the saved-maps group are always in opposite visibility states.
            binding.progressView.isGone = show
        }
    }

    private fun onOfflineMapsClick(view: View) {
        (activity as? MapInteractionInterface)?.openOfflineMaps(null, false)
    }

    private fun onDownloadClick(view: View) {
        (activity as MapInteractionInterface?)?.openOfflineMapSource(OfflineMapSource.create())
    }

    private fun onSettingsClick(view: View) {
        (activity as BottomSheetManager.Host?)?.onStateRequested(6)
        (activity as MapInteractionInterface?)?.openMapSettings()
    }


    // ---------- Data observation ----------

    private fun observeOfflineData() {
        offlineSetInfoViewModel.offlineData.observe(viewLifecycleOwner) { offlineItems ->
            updateStorageLabels()

            // With a null or empty list the delete button is invisible and has no listener, so it
            // cannot open the deletion dialog.
            binding.deleteCardsButton.run {
                isInvisible = offlineItems.isNullOrEmpty()
                if (isInvisible) setOnClickListener(null) else setOnClickListener { showDeletionDialog() }
            }
        }
    }

    /**
     * Fills the used, free and storage-location labels; it is called again after data changes and
     * after the SD-card dialog closes.
     */
    private fun updateStorageLabels() {
        val ctx = context ?: return
        val isOnSdCard = StorageChecker.create(ctx).isSdCard
        val isSdAndEmpty = isOnSdCard && !offlineMapsViewModel.hasLocalOfflineData(ctx)

        // The "-" placeholder stays if the repository returns null, because the coroutine then
        // returns without touching the label.
        binding.usedSpaceLabel.text = getString(R.string.offline_map_disk_space_usage).replace("{SPACE}", "-")
        lifecycleScope.launch(Dispatchers.IO) {
            val usedSpaceValue = offlineDataRepository.getUsedDiskSpace() ?: return@launch
            // The size is read on the IO dispatcher, but the view is only written back on Main.
            withContext(Dispatchers.Main) {
                binding.usedSpaceLabel.text = getString(R.string.offline_map_disk_space_usage)
                    .replace("{SPACE}", UnitFormatter.formatStorage(requireContext(), usedSpaceValue))
            }
        }

        val freeSpace = getString(R.string.offline_map_disk_space_free)
        // When data is meant to be on the SD card but none is there, free space shows "-" instead
        // of a number for that storage.
        binding.freeSpaceLabel.text =
            if (isSdAndEmpty) freeSpace.replace("{SPACE}", "-")
            else freeSpace.replace(
                "{SPACE}",
                UnitFormatter.formatStorage(requireContext(),
                    offlineDataRepository.getRemainingDiskSpace(requireContext()))
            )

        val nativeSd = findRemovableSdCardNative()
        // The location label, which can start a move, appears only if a removable volume exists or
        // the data is already marked as on SD; otherwise it is gone.
        if(nativeSd != null || isOnSdCard) {
            binding.sdCardLabel.run {
                isVisible = true
                text = buildStorageLabel()
                setOnClickListener(::onStorageLabelClick)
            }
        }
        binding.sdCardLabel.isGone = (nativeSd == null && !isOnSdCard)
        // The warning shows in exactly the case where free space shows "-".
        binding.sdCardWarning.isVisible = isSdAndEmpty

    }

    /**
     * We'll rely on `getExternalFilesDirs(null)` plus 'Environment.isExternalStorageRemovable()`
     * to roughly detect a removable external SD.
     */
    private fun findRemovableSdCardNative(): File? {
        val ctx = requireContext()
        val externalDirs = ctx.getExternalFilesDirs(null)
        for (dir in externalDirs) {
            // getExternalFilesDirs can hold null entries for storage that is not available, so
            // those are skipped.
            if (dir == null) continue
            // Returns the first removable volume in array order; null if there is none.
            if (Environment.isExternalStorageRemovable(dir)) {
              return dir
            }
        }
        return null
    }

    /**
     * Builds "<place label>: <SD card|internal storage> (<change>)", where only the underlined
     * "change" part reacts to taps and opens the SD-card dialog.
     */
    private fun buildStorageLabel(): SpannableStringBuilder {
        val ctx = requireContext()
        val isOnSdCard = StorageChecker.create(ctx).isSdCard


        val storagePlaceClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showSdCardDialog()
            }
            // Draws the link in the brand red with no underline, so the underline from the markup
            // is used only to find the range.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(ctx, R.color.red_syritra)
                ds.isUnderlineText = false
            }
        }

        val chosenStorage = if (isOnSdCard) getString(R.string.label_sd_card)
                            else getString(R.string.label_internal_storage)

        val originalLabel = getString(R.string.label_storage_place) + ": " + chosenStorage + " (<u>" + getString(R.string.label_change) + "</u>)"
        val storagePlaceString = HtmlText.toSpanned(originalLabel)

        // Each UnderlineSpan in the converted text gets the clickable span over the same start,
        // end and flags. The text's own <u> tag marks the change word, so that is where those
        // spans come from.
        return SpannableStringBuilder(storagePlaceString).also { spannableSb ->
            // Make the underlined part clickable
            spannableSb.getSpans(0, storagePlaceString.length, UnderlineSpan::class.java).forEach { span ->
                spannableSb.setSpan(
                    storagePlaceClickable,
                    spannableSb.getSpanStart(span),
                    spannableSb.getSpanEnd(span),
                    spannableSb.getSpanFlags(span)
                )
            }
        }
    }

    private fun onStorageLabelClick(v: View) {
        showSdCardDialog()
    }

    // ---------- Update handling ----------

    private fun setupUpdateHandling() {
        val updateButton = binding.updateCardsButton

        // Does nothing when data is marked as on SD but none is there. Otherwise it starts the
        // download service in the foreground with the update-all action.
        fun onUpdateAllClick(btn: LinearLayout) {
            if(StorageChecker.create(btn.context).isSdCard && !offlineMapsViewModel.hasLocalOfflineData(btn.context)) return
            val i = Intent(btn.context, OfflineDownloadService::class.java).apply {
                action = "ch.syritra.ACTION_UPDATE_ALL"
            }
            ContextCompat.startForegroundService(btn.context, i)
        }

        // Stays hidden until updateInfo reports an update, a changed URL or outdated data.
        updateButton.isInvisible = true
        updateButton.setOnClickListener { onUpdateAllClick(updateButton) }


        // Update progress dialog
        offlineDataRepository.updatedIdsLiveData.observe(viewLifecycleOwner) { updatedIds ->
            val sheet = (activity as MapInteractionInterface?)?.getCurrentSheetType()

            // A progress dialog opens only while the main plus sheet is shown, no update dialog is
            // open yet, and some ids are being updated. Any other emission while a dialog is open
            // closes it.
            if (sheet == BottomSheetType.PLUS_MAIN && updateDialog == null && !updatedIds.isNullOrEmpty()) {
                val ctx = context ?: return@observe
                val dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_progress, null)
                val progressBinding = SdcardCopyingProgressBinding.bind(dialogView)

                lifecycleScope.launch {
                    val startTime = System.currentTimeMillis()
                    offlineDataRepository.downloadStatesFlow.collect { states ->
                        val ongoingIds = offlineDataRepository.updatedIdsLiveData.value
                        // Only states whose ids are in the current updating set count. The set is
                        // re-read on every emission, so finished ids drop out of the average.
                        val ongoingStates = states.filterKeys { id -> ongoingIds?.contains(id) ?: false }
                        // The mean of the non-null totalProgress fractions, with 0.0 if there are
                        // none. For example 0.2 and 0.5 give 0.35, shown as "35%".
                        val progress = ListUtils.average(
                            ongoingStates.mapNotNull { it.value.totalProgress })
                            ?: 0.0

                        progressBinding.percentage.text = "${(progress * 100).roundToInt()}%"

                        // The remaining time is only shown once the estimate had a few seconds to settle
                        val totalRemainingEstimate = ongoingStates.values.firstNotNullOfOrNull { it.totalRemainingEstimate }
                            .takeIf { it != null && !it.isNaN() && System.currentTimeMillis() - startTime > 4000 }
                        val timeString = if(totalRemainingEstimate != null) {
                            // Negative estimates are clamped to zero seconds before formatting.
                            UnitFormatter.formatDurationText(ctx, max(0, totalRemainingEstimate.roundToInt()))
                        } else "-"
                        progressBinding.time.text = timeString ?: "-"

                        // Scales the fraction to the bar's range. For example 0.35 with max 100
                        // gives 35, truncated toward zero.
                        progressBinding.progressBar.progress = (progress * progressBinding.progressBar.max.toDouble()).toInt()

                        // An empty updating set inside the flow also ends the dialog and refreshes
                        // set info, apart from the LiveData branch below.
                        if(ongoingIds.isNullOrEmpty()) {
                            updateDialog?.dismiss()
                            updateDialog = null
                            offlineSetInfoViewModel.refresh()
                        }
                    }
                }

                // Cancel sends the cancel action to the download service and dismisses the dialog;
                // closing from the progress side happens through the paths above.
                val cancelButton = DialogInterface.OnClickListener { dialog, _ ->
                    val i = Intent(ctx, OfflineDownloadService::class.java).apply {
                        action = "ch.syritra.ACTION_CANCEL"
                    }
                    ContextCompat.startForegroundService(ctx, i)
                    dialog.dismiss()
                }

                // Not cancelable, so back or outside taps do not close it; only the cancel button
                // or the end of the update does.
                updateDialog = AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setTitle(R.string.offline_map_update_button)
                    .setView(dialogView)
                    .setNegativeButton(R.string.cancel, cancelButton)
                    .show()
            } else if(updateDialog != null) {
                updateDialog?.dismiss()
                updateDialog = null
                offlineSetInfoViewModel.refresh()
            }
        }

        // Any other update state, including null, keeps the update button invisible.
        offlineSetInfoViewModel.updateInfo.observe(viewLifecycleOwner) { updateInfo ->
            binding.updateCardsButton.isInvisible = !(updateInfo == DataUpToDateInfo.UPDATE_AVAILABLE ||
                updateInfo == DataUpToDateInfo.URL_CHANGED ||
                updateInfo == DataUpToDateInfo.OUT_DATED)
        }
    }


    // ---------- Deletion ----------

    private fun showDeletionDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_deletion, null)
        val deletionBinding = BeforeStartProgressBinding.bind(view)

        deletionDialog = AlertDialog.Builder(requireContext()).setCancelable(false).create()

        // Only a true value switches from the confirmation layout to the progress layout; false
        // leaves the layout as it is.
        val deletionObserver = Observer<Boolean> {
            if(it) {
                deletionBinding.progress.root.isVisible = true
                deletionBinding.beforeStartLayout.root.isVisible = false
            }
        }
        offlineMapsViewModel.deleteInProgress.observe(viewLifecycleOwner, deletionObserver)

        // On completion, offline data is prepared again and set info refreshed before the dialog
        // closes and both observers are detached.
        offlineMapsViewModel.completionEvent.observe(viewLifecycleOwner) {
            sdCardCopyViewModel.prepareOfflineData(requireContext())
            offlineSetInfoViewModel.refresh()
            dismissDeletionDialog()
            offlineMapsViewModel.deleteInProgress.removeObserver(deletionObserver)
            // Removes every completionEvent observer tied to the view lifecycle, not only the one
            // added here.
            offlineMapsViewModel.completionEvent.removeObservers(viewLifecycleOwner)
        }

        deletionBinding.beforeStartLayout.run {

            deletionBeforeStartCancel.setOnClickListener { onDeletionCancelClick(deletionObserver, it) }

            deletionBeforeStartOk.setOnClickListener(::onDeletionConfirmClick)
        }

        deletionDialog?.setView(view)
        deletionDialog?.show()
    }

    private fun onDeletionCancelClick(deletionObserver: Observer<Boolean>, view: View) {
        dismissDeletionDialog()
        offlineMapsViewModel.deleteInProgress.removeObserver(deletionObserver)
        offlineMapsViewModel.completionEvent.removeObservers(viewLifecycleOwner)
    }

    /**
     * Clears the delete button's listener so the dialog cannot be opened again while deletion
     * runs. The offline-data observer sets it again on the next list change.
     */
    private fun onDeletionConfirmClick(view: View) {
        binding.deleteCardsButton.setOnClickListener(null)
        offlineMapsViewModel.deleteAllOfflineData()
    }

    private fun dismissDeletionDialog() {
        deletionDialog?.dismiss()
        deletionDialog = null
    }

    // ---------- SDcard dialog ----------

    private fun showSdCardDialog() {
        val storageChecker = StorageChecker.create(requireContext())
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sd_card, null)
        val sdCardBinding = SdcardStatesBinding.bind(view)

        sdCardDialog = AlertDialog.Builder(requireContext()).setCancelable(false).create()
        // Taken before observing. LiveData sends the current value right away, so a dialog
        // reopened on an earlier Done would otherwise flip the storage flag a second time.
        val openedOnDone = sdCardCopyViewModel.getState().value is CopyState.Done

        val sdCardObserver = object : Observer<CopyState> {
            override fun onChanged(it: CopyState) {
                when(it) {
                    is CopyState.ERROR -> {
                        sdCardBinding.let { sdBinding ->
                            sdBinding.errorLayout.root.run {
                                isVisible = true
                            }
                            sdBinding.beforeStartLayout.root.isVisible = false
                            sdBinding.copyLayout.root.isVisible = false
                            sdBinding.errorLayout.text.run {
                                // An error resource id of -1 or null counts as absent, and the
                                // plain errorText is shown instead.
                                text = it.errorTextRes?.takeIf { res -> res != -1 }?.let(::getString) ?: it.errorText
                            }
                        }
                    }
                    is CopyState.RUNNING -> {
                        sdCardBinding.let { sdBinding ->
                            sdBinding.copyLayout.run {
                                root.isVisible = true
                                progressBar.run {
                                    // progress is a fraction of 1. For example 0.5 with a bar max
                                    // of 1000 gives 500, and the label shows "50%".
                                    this.progress = (it.progress * this.max).roundToInt()
                                }
                                percentage.run {
                                    this.text = "${(it.progress*100).roundToInt()}%"
                                }
                                time.run {
                                    this.text =
                                        UnitFormatter.formatDurationText(
                                            this.context,
                                            max(0, it.remainingTime.toInt())
                                        )
                                }
                            }
                            sdBinding.errorLayout.root.isVisible = false
                            sdBinding.beforeStartLayout.root.isVisible = false
                        }
                    }
                    is CopyState.Done -> {
                        // Done means the data now lives on the other storage, so the stored
                        // location flag is flipped (unless the dialog was reopened on an earlier
                        // Done) before offline data is prepared again from the new place.
                        if (!openedOnDone) storageChecker.isSdCard = !storageChecker.isSdCard
                        // Runs after the flag flip, so the data is prepared from the new location.
                        sdCardCopyViewModel.prepareOfflineData(requireContext())

                        sdCardBinding.let { sdBinding ->
                            sdBinding.finishedLayout.root.run {
                                isVisible = true
                            }
                            sdBinding.copyLayout.root.isVisible = false
                            sdBinding.errorLayout.root.isVisible = false
                            sdBinding.beforeStartLayout.root.isVisible = false
                        }

                        // The observer detaches itself after the first handled Done, so later
                        // emissions do not flip the flag again.
                        sdCardCopyViewModel.getState().removeObserver(this)
                        offlineSetInfoViewModel.refresh()
                    }
                    else -> {}
                }
            }
        }
        sdCardCopyViewModel.getState().observe(viewLifecycleOwner, sdCardObserver)

        // The observer is registered before this check, so it stays attached even if no context is
        // available here.
        val ctx = context ?: return
        val isOnSdCard = storageChecker.isSdCard
        // Named as SD presence, but it comes from hasLocalOfflineData. When false, the invalid-SD
        // texts are used and copy progress, info and cancel are hidden.
        val sdCardPresent = offlineMapsViewModel.hasLocalOfflineData(ctx)
        // Only the move-to-internal direction changes texts here; for the other direction the
        // layouts keep the texts from their XML.
        if(isOnSdCard) {
            sdCardBinding.beforeStartLayout.topImage.setImageResource(R.drawable.ic_storage_phone)
            sdCardBinding.beforeStartLayout.title.text = getString(R.string.dialog_sd_card_before_start_move_to_internal_storage_title)
            sdCardBinding.beforeStartLayout.text.run {
                text = getString(
                    if (sdCardPresent) R.string.dialog_sd_card_before_start_move_to_internal_storage_text
                    else R.string.dialog_sd_card_before_start_move_to_internal_storage_text_invalid_sd
                )
            }
            sdCardBinding.copyLayout.text.run {
                text = getString(if(sdCardPresent) {
                    R.string.dialog_sdcard_moving_to_internal_storage
                } else {
                    R.string.dialog_sdcard_moving_to_internal_storage_invalid_sd
                })
            }
            sdCardBinding.copyLayout.infoGroup.isVisible = sdCardPresent
            sdCardBinding.copyLayout.progressBar.isVisible = sdCardPresent
            sdCardBinding.copyLayout.cancel.isVisible = sdCardPresent
        }

        sdCardBinding.beforeStartLayout.cancel.setOnClickListener { onSdCardCancelClick(sdCardObserver, it) }

        // This button cancels a running copy first, then resets the state like the other three
        // close handlers.
        sdCardBinding.copyLayout.cancel.setOnClickListener { onSdCardRetryClick(sdCardObserver, it) }

        sdCardBinding.finishedLayout.sdcardFinishedOk.setOnClickListener { onSdCardDismissClick(sdCardObserver, it) }

        sdCardBinding.errorLayout.ok.setOnClickListener { onSdCardCloseClick(sdCardObserver, it) }

        sdCardBinding.beforeStartLayout.ok.setOnClickListener {
            onSdCardStartClick(isOnSdCard, sdCardPresent, sdCardBinding, it)
        }

        sdCardDialog?.setView(view)
        sdCardDialog?.show()
    }

    /**
     * The four close handlers all reset the copy state to its start, close the dialog and detach
     * this dialog's observer. Without the reset, the next onViewCreated would reopen the dialog
     * from the old state.
     */
    private fun onSdCardCancelClick(observer: Observer<CopyState>, view: View) {
        sdCardCopyViewModel.reset()
        dismissSdCardDialog()
        sdCardCopyViewModel.getState().removeObserver(observer)
    }

    private fun onSdCardRetryClick(observer: Observer<CopyState>, view: View) {
        sdCardCopyViewModel.cancelCopying()
        sdCardCopyViewModel.reset()
        dismissSdCardDialog()
        sdCardCopyViewModel.getState().removeObserver(observer)
    }

    private fun onSdCardDismissClick(observer: Observer<CopyState>, view: View) {
        sdCardCopyViewModel.reset()
        dismissSdCardDialog()
        sdCardCopyViewModel.getState().removeObserver(observer)
    }

    private fun onSdCardCloseClick(observer: Observer<CopyState>, view: View) {
        sdCardCopyViewModel.reset()
        dismissSdCardDialog()
        sdCardCopyViewModel.getState().removeObserver(observer)
    }

    /**
     * Marked as on SD with no local data, there is nothing to copy: all offline data is deleted
     * and the move counts as done once deletion completes. Otherwise a background check decides
     * between a real copy and marking the move done at once. In both paths, Done then flips the
     * storage flag in the dialog's observer.
     */
    private fun onSdCardStartClick(isOnSdCard: Boolean, hasLocalOfflineData: Boolean, dialogBinding: SdcardStatesBinding, view: View) {
        sdCardCopyViewModel.prepareOfflineData(requireContext())
        if(isOnSdCard && !hasLocalOfflineData) {
            offlineMapsViewModel.completionEvent.observe(viewLifecycleOwner) { onSdCardMoveFinished() }
            dialogBinding.beforeStartLayout.root.isVisible = false
            dialogBinding.copyLayout.root.isVisible = true
            offlineMapsViewModel.deleteAllOfflineData()
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                // The check runs on the IO dispatcher; the layout switch and the start call are
                // made back on Main.
                val copyProcessNeeded = sdCardCopyViewModel.copyProcessNeeded(requireContext())

                withContext(Dispatchers.Main) {
                    if (copyProcessNeeded) {
                        dialogBinding.beforeStartLayout.root.isVisible = false
                        dialogBinding.copyLayout.root.isVisible = true
                        sdCardCopyViewModel.startCopying()
                    } else sdCardCopyViewModel.markDone()
                }
            }
        }
    }

    /**
     * Detaches every view-lifecycle observer of completionEvent, then sends Done through the copy
     * state so the dialog's observer finishes the move.
     */
    private fun onSdCardMoveFinished() {
        offlineMapsViewModel.completionEvent.removeObservers(viewLifecycleOwner)
        sdCardCopyViewModel.markDone()
    }

    private fun dismissSdCardDialog() {
        sdCardDialog?.dismiss()
        sdCardDialog = null
        // The labels are refreshed because the storage location or free space may have changed
        // during the move.
        updateStorageLabels()
    }
}
