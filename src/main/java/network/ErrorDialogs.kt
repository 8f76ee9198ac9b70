/*
 * Shows error dialogs in a fragment manager and tracks one at a time. Every entry point ends in
 * one of three show methods. Each of them skips the work when state is already saved, dismisses
 * the dialog recorded under the last tag, shows the new one and records its tag. Higher-level
 * helpers choose the title and message, by connectivity for network failures or by HTTP status for
 * API exceptions. The recorded tag is a single field in this object, so dialogs shown from
 * different screens overwrite each other's record.
 */
package network

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.loader.ApiException
import app.tracker.MapMatchingErrorFragment
import ch.syritra.R
import views.ErrorDialogFragment as MessageDialogFragment
import java.net.HttpURLConnection

object ErrorDialogs {

    /**
     * The primary tag records the most recently shown dialog so it can be dismissed before the next.
     */
    private var primaryDialogTag: String? = null
    private var secondaryDialogTag: String? = null

    /**
     * Looks each recorded tag up in the given manager only. A tag that is null, or that this
     * manager doesn't hold, dismisses nothing.
     */
    private fun dismissPreviousDialogs(fragmentManager: FragmentManager) {
        primaryDialogTag?.let { oldDialogTag ->
            (fragmentManager.findFragmentByTag(oldDialogTag) as DialogFragment?)?.dismiss()
        }
        secondaryDialogTag?.let { oldDialogTag ->
            (fragmentManager.findFragmentByTag(oldDialogTag) as DialogFragment?)?.dismiss()
        }
    }

    fun showDialog(
        @StringRes errorTitleResId: Int,
        @StringRes errorMessageResId: Int,
        @StringRes tryAgainResId: Int,
        parentFragmentManager: FragmentManager,
        fragmentTag: String,
        listener: MessageDialogFragment.DismissAction? = null
    ) {
        // Showing after onSaveInstanceState would throw IllegalStateException, so the dialog is
        // silently dropped instead.
        if (parentFragmentManager.isStateSaved) return
        dismissPreviousDialogs(parentFragmentManager)
        val dialogFragment = MessageDialogFragment.newInstance(errorTitleResId, errorMessageResId, tryAgainResId, listener)
        dialogFragment.show(parentFragmentManager, fragmentTag)
        // The tag is recorded after show, so the next call to any show method dismisses this
        // dialog first.
        primaryDialogTag = fragmentTag
    }

    fun showMessageDialog(
        @StringRes title: Int,
        message: String,
        @StringRes positiveButton: Int,
        fragmentManager: FragmentManager,
        tag: String? = null,
        listener: MessageDialogFragment.DismissAction? = null,
        cancelable: Boolean = false
    ) {
        if (fragmentManager.isStateSaved) return
        dismissPreviousDialogs(fragmentManager)
        val dialogFragment = MessageDialogFragment.newInstanceWithMessage(title, message, positiveButton, listener, cancelable)
        dialogFragment.show(fragmentManager, tag)
        // With the default null tag this clears the record, so the next call cannot find and
        // dismiss this dialog.
        primaryDialogTag = tag
    }

    /**
     * An online device is reported as having a server error, and an offline one as having no
     * internet. Both paths go through showDialog with an OK button and no listener.
     */
    fun showNetworkError(context: Context, fragmentManager: FragmentManager, tag: String) {
        if (NetworkUtils.isOnline(context)) {
            showServerError(fragmentManager, tag)
        } else {
            showNoInternetError(fragmentManager, tag)
        }
    }

    /**
     * Uses the same guard, dismiss and record steps as showDialog, but shows a
     * MapMatchingErrorFragment instead of a message dialog.
     */
    fun showMapMatchingError(fragmentManager: FragmentManager, tag: String) {
        if (fragmentManager.isStateSaved) return
        dismissPreviousDialogs(fragmentManager)
        val dialogFragment = MapMatchingErrorFragment()
        dialogFragment.show(fragmentManager, tag)
        primaryDialogTag = tag
    }

    fun showNoInternetError(fragmentManager: FragmentManager, tag: String) {
        showDialog(
            R.string.generic_no_internet_error_title,
            R.string.generic_no_internet_error_message,
            R.string.ok,
            fragmentManager,
            tag
        )
    }

    private fun showServerError(fragmentManager: FragmentManager, tag: String) {
        showDialog(
            R.string.generic_server_error_title,
            R.string.generic_server_error_message,
            R.string.ok,
            fragmentManager,
            tag
        )
    }

    /**
     * Delegates to showRequestError with no dismiss listener.
     */
    fun showException(exception: ApiException, fragmentManager: FragmentManager, tag: String) {
        showRequestError(exception, fragmentManager, tag)
    }

    fun showRequestError(exception: ApiException, fragmentManager: FragmentManager, tag: String, listener: MessageDialogFragment.DismissAction? = null) {
        // Maps the status code to texts: 401 shows the logout texts, 403 the forbidden texts, and
        // any other code, such as 500, the generic server error. The listener is passed on in
        // every case.
        when (exception.code) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                showDialog(
                    R.string.logout_error_title,
                    R.string.logout_error_message,
                    R.string.ok,
                    fragmentManager,
                    tag,
                    listener
                )
            }

            HttpURLConnection.HTTP_FORBIDDEN -> {
                showDialog(
                    R.string.forbidden_server_error_title,
                    R.string.forbidden_server_error_message,
                    R.string.ok,
                    fragmentManager,
                    tag,
                    listener
                )
            }

            else -> {
                showDialog(
                    R.string.generic_server_error_title,
                    R.string.generic_server_error_message,
                    R.string.ok,
                    fragmentManager,
                    tag,
                    listener
                )
            }
        }
    }
}
