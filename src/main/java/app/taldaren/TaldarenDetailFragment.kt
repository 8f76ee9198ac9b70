/*
 * Shows the details of one Taldaren and hides each row whose value is blank. It also offers a PDF
 * download link and an additional-info link, but only when their URLs are present. The Taldaren
 * comes from the fragment arguments, so instances must be created through newInstance, and
 * onCreate reads it before any view exists. The binding lives from onViewCreated to onDestroyView.
 * The download subscription is disposed in onDestroyView as well. Downloads run on the io
 * scheduler and their results are handled on the main thread.
 */
package app.taldaren

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import analytics.Analytics
import helpers.PdfHelper
import app.bottomsheet.NoInternetDialog
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import app.ui.binding.TaldarenDetailBinding
import ch.syritra.R
import ch.syritra.shared.database.Taldaren
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TaldarenDetailFragment : BottomSheetHostFragment() {

    private var _binding: TaldarenDetailBinding? = null

    private var pdfDisposable: io.reactivex.rxjava3.disposables.Disposable? = null

    private lateinit var taldaren: Taldaren

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set, and the non-null cast throws when
        // the entry is absent, so a fragment not built by newInstance fails here.
        taldaren = requireArguments().getSerializable(ARG_TALDAREN) as Taldaren
        Analytics.trackScreen(this, "Taldaren")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_taldaren_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing before clearing _binding stops a pending download from calling back into
        // binding, whose getter would throw once _binding is null.
        pdfDisposable?.dispose()
        pdfDisposable = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding =
            TaldarenDetailBinding.bind(view)
        binding.taldarenDetailTitle.setTextOrHide(taldaren.title)
        // Passing the label hides it together with the value when the duration is null or blank.
        binding.taldarenDetailDurationValue.setTextOrHide(taldaren.duration, binding.taldarenDetailDurationLabel)
        binding.taldarenDetailReasonValue.setTextOrHide(taldaren.reason, binding.taldarenDetailReasonLabel)
        binding.taldarenDetailSummary.setTextOrHide(taldaren.summary)
        binding.taldarenDetailStatusValue.setTextOrHide(taldaren.stateValidate, binding.taldarenDetailStatusLabel)

        // For a provider of "  Foo ", the row reads as the source label, a space, then "Foo". A
        // null or blank provider yields null, which hides the row.
        val sourceText = taldaren.contentProvider
            ?.takeIf { it.isNotBlank() }
            ?.let { provider ->
                getString(R.string.taldaren_detail_source_label) + " " + provider.trim()
            }
        binding.taldarenDetailSource.setTextOrHide(sourceText)

        val hasPdf = !taldaren.pdfUrl.isNullOrBlank()
        binding.taldarenDetailDocumentGroup.visibility = if (hasPdf) View.VISIBLE else View.GONE

        // Falls back to the default download text when no custom text is given; the text is set
        // even when the document group is hidden.
        binding.linkPdf.text = if (taldaren.pdfText.isNullOrBlank())
            getString(R.string.taldaren_detail_document_download_button)
        else taldaren.pdfText

        // The listener is attached only for a non-blank URL, because downloadPdf calls
        // requireNotNull on it.
        if (hasPdf) {
            binding.linkPdf.setOnClickListener { view1 -> downloadPdf(this, taldaren.pdfUrl) }
        }

        val hasAddinfo = !taldaren.additionalInfoUrl.isNullOrBlank()
        binding.taldarenDetailLinkAdditional.visibility = if (hasAddinfo) View.VISIBLE else View.GONE
        if (hasAddinfo) {
            binding.taldarenDetailLinkAdditional.setOnClickListener { view1 -> openAdditionalInfo(this) }
        }
    }

    override val sheetType: BottomSheetType get() {
        return BottomSheetType.TALDAREN_DETAIL
    }

    /**
     * Valid only between onViewCreated and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding: TaldarenDetailBinding
        get() = _binding!!

    /**
     * Null or blank text sets this view and every passed view to GONE, leaving any earlier text in
     * place. Otherwise the trimmed text is shown and all of them become VISIBLE.
     */
    private fun TextView.setTextOrHide(text:String?, vararg parentView:View){
        val viewsVisibility = if (text != null && text.isNotBlank()) {
            this.text = text.trim()
            View.VISIBLE
        } else {
            View.GONE
        }
        this.visibility = viewsVisibility
        parentView.forEach {
            it.visibility = viewsVisibility
        }
    }

    companion object {

        private val TAG: String = TaldarenDetailFragment::class.java.getCanonicalName();

        val tag: String
            get() = TAG;

        private const val ARG_TALDAREN = "ARG_TALDAREN"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        @JvmStatic
        fun newInstance(taldaren: Taldaren): TaldarenDetailFragment {
            val fragment = TaldarenDetailFragment()

            val args = bundleOf(
                "$ARG_TALDAREN" to taldaren,
            )

            fragment.arguments = args
            return fragment
        }

        private fun downloadPdf(fragment:TaldarenDetailFragment, url: String?){
            fragment.binding.loadingView.root.visibility = View.VISIBLE
            // For a URL ending in "/y/file.pdf", the last two segments give "y_file.pdf". A string
            // with no slash splits into a single segment, which is used as is.
            val urlSplitter = requireNotNull(url).split("/")
            // File name is built from the last two path segments of the URL
            val fileName =
                if (urlSplitter.size > 1) urlSplitter[urlSplitter.size - 2] + "_" + urlSplitter[urlSplitter.size - 1] else urlSplitter[urlSplitter.size - 1]
            // Keeping the disposable lets onDestroyView cancel the download and its callbacks.
            fragment.pdfDisposable = PdfHelper.downloadPdf(fragment.requireContext(), url, fileName)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    PdfHelper.openPdf(fragment.requireContext(), file)
                    fragment.binding.loadingView.root.visibility = View.GONE
                }) { throwable: Throwable ->
                    fragment.binding.loadingView.root.visibility = View.GONE
                    Log.e(TAG, throwable.message, throwable)
                    // Only an unreachable host or a timeout brings up the no-internet dialog;
                    // other failures are only logged after the overlay is hidden.
                    if (throwable is UnknownHostException || throwable is SocketTimeoutException) {
                        // The error may arrive after the fragment has been detached, so the dialog
                        // is shown only while it is still attached to an activity.
                        if (fragment.activity != null && fragment.isAdded) {
                            NoInternetDialog.showNoInternetDialog(
                                fragment.activity, { intent ->
                                if (fragment.isAdded) {
                                    // The dialog callback can run later, so attachment is checked
                                    // again before the returned intent is started.
                                    fragment.requireActivity().startActivityForResult(intent, 16)
                                }
                            })
                        }
                    }
                }
        }

        private fun openAdditionalInfo(fragment: TaldarenDetailFragment) {
            // If no activity handles ACTION_VIEW for this URI, the exception is only logged and
            // the user sees nothing.
            val uri: Uri = Uri.parse(fragment.taldaren.additionalInfoUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("start Activity", "No Activity Found Exception")
            }
        }
    }
}
