/*
 * Shows a two-button confirmation dialog and returns the user's choice through the Fragment Result
 * API. newInstance packs the request key and all texts into the arguments, onCreate reads the key
 * and onViewCreated fills the views. Each button, or a cancel, posts a bundle to that request key
 * in which KEY_DIALOG_RESULT holds one of the three result constants. The caller must register a
 * result listener under the same key to receive it.
 */
package views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.ui.binding.ActionDialogFragmentBinding
import ch.syritra.R

/**
 * Shows a customizable confirmation dialog with a title, an optional subtitle and two buttons asking for confirmation.
 */
class ConfirmationDialog : DialogFragment() {

    private var _binding: ActionDialogFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onCreate, which runs before any click or cancel that reads it.
     */
    private lateinit var requestKey: String

    companion object DeleteTrackDialogCompanion {
        /**
         * Inside the companion, this::class is the companion object's class, so the value is its
         * simple name, not the dialog's.
         */
        val tag: String = this::class.java.simpleName
        val TAG: String get() = tag
        const val KEY_DIALOG_RESULT = "KEY_DIALOG_RESULT"
        const val DIALOG_RESULT_POSITIVE = "DIALOG_RESULT_POSITIVE"
        const val DIALOG_RESULT_NEGATIVE = "DIALOG_RESULT_NEGATIVE"
        const val DIALOG_RESULT_CANCELLED = "DIALOG_RESULT_CANCELLED"
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_SUBTITLE = "ARG_SUBTITLE"
        private const val ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT"
        private const val ARG_NEGATIVE_BUTTON_TEXT = "ARG_NEGATIVE_BUTTON_TEXT"

        /**
         * @param requestKey A unique key used to identify this dialog instance.
         */
        fun newInstance(
            requestKey: String,
            title: String,
            subtitle: String?,
            positiveButtonText: String,
            negativeButtonText: String,
        ): ConfirmationDialog {
            val fragment = ConfirmationDialog()
            // subtitle may be null; it is stored as null, and onViewCreated then hides the
            // subtitle label.
            val args = bundleOf(
                ARG_REQUEST_KEY to requestKey,
                ARG_TITLE to title,
                ARG_SUBTITLE to subtitle,
                ARG_POSITIVE_BUTTON_TEXT to positiveButtonText,
                ARG_NEGATIVE_BUTTON_TEXT to negativeButtonText,
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frame style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragment)
        // Throws IllegalArgumentException when the key is missing, so an instance not built
        // through newInstance fails on creation.
        requestKey = requireArgument(ARG_REQUEST_KEY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ActionDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment itself lives
        // on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            title.text = requireArgument<CharSequence>(ARG_TITLE)

            val subtitleText = requireArguments().getString(ARG_SUBTITLE)
            // The label is hidden for a null, empty or whitespace-only subtitle such as " ".
            actionDialogFragmentLabel.isVisible = !subtitleText.isNullOrBlank()
            actionDialogFragmentLabel.text = subtitleText

            positiveButton.text = requireArgument<CharSequence>(ARG_POSITIVE_BUTTON_TEXT)
            negativeButton.text = requireArgument<CharSequence>(ARG_NEGATIVE_BUTTON_TEXT)
            
            positiveButton.setOnClickListener(::onPositiveClicked)
            negativeButton.setOnClickListener(::onNegativeClicked)
        }
    }

    private fun onPositiveClicked(view: View) {
        // The result is posted before dismiss, so the listener gets DIALOG_RESULT_POSITIVE under
        // KEY_DIALOG_RESULT.
        setFragmentResult(requestKey, bundleOf(KEY_DIALOG_RESULT to DIALOG_RESULT_POSITIVE))
        dismiss()
    }

    private fun onNegativeClicked(view: View) {
        setFragmentResult(requestKey, bundleOf(KEY_DIALOG_RESULT to DIALOG_RESULT_NEGATIVE))
        dismiss()
    }

    /**
     * Runs on a back press or an outside touch; the buttons' dismiss() does not trigger it, so
     * they post no second result.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        setFragmentResult(requestKey, bundleOf(KEY_DIALOG_RESULT to DIALOG_RESULT_CANCELLED))
    }
}

/**
 * Reads a fragment argument of the given type, failing if it is missing.
 */
@Suppress("DEPRECATION")
private inline fun <reified T> Fragment.requireArgument(key: String): T =
    (arguments?.get(key) ?: throw IllegalArgumentException("Argument '$key' not found")) as T
