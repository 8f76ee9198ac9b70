/*
 * Opens a URL in an outside app, first asking the user to confirm in a dialog unless they earlier
 * chose not to be asked again. The stored flag from PlusDialogPrefs decides whether the dialog
 * appears. Confirming opens the URL and saves the inverted checkbox state, so a ticked box skips
 * the dialog on later calls.
 */
package app.bottomsheet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import app.login.PlusDialogPrefs
import ch.syritra.R

object ExternalLinkDialog {

    fun showExternalLinkDialog(context: Context, url: String) {
        val plusPreferences = PlusDialogPrefs.get(context)

        if (!plusPreferences.getShowDialog()) {
            openUrl(context, url)
            return
        }

        val dialogView = LayoutInflater.from(context).inflate(R.layout.item_checkbox_dialog, null, false)
        val dialogCheckBox = dialogView.findViewById<CheckBox>(R.id.dialog_checkbox)

        dialogCheckBox.setText(R.string.dialog_dont_show_again)

        val title =
            context.getString(R.string.external_link_dialog_tours_title) + "\n\n" + context.getString(
                R.string.external_link_dialog_tours_message
            )

        AlertDialog.Builder(context)
            .setView(dialogView)
            .setMessage(title)
            .setPositiveButton(R.string.dialog_button_continue) { _, _ ->
                openUrl(context, url)
                // Saved only on confirm, so cancelling leaves the stored flag unchanged even when
                // the box was ticked.
                plusPreferences.setShowDialog(!dialogCheckBox.isChecked)
            }
            .setNegativeButton(R.string.dialog_button_abort) { _, _ -> }
            .show()
    }

    fun openUrl(context: Context, s: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(s)
        }
        context.startActivity(intent)
    }
}
