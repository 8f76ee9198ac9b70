/*
 * Shows a no-internet dialog whose buttons live in an inflated custom view rather than the
 * builder's own buttons. Each button is bound by bindButton and dismisses the dialog itself; the
 * settings intent is handed to the caller to start, and the don't-show-again button appears only
 * when onDismissed is given.
 */
package app.bottomsheet

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.StringRes

import ch.syritra.R

/**
 * A simple helper class to show a dialog if there's no Internet connection.
 */
object NoInternetDialog {
    @JvmStatic
    fun showNoInternetDialog(context: Context?, onSettingsClicked: (Intent) -> Unit, onDismissed: (() -> Unit)? = null) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied
        // here.
        val customView = LayoutInflater.from(context).inflate(R.layout.section_dialog_buttons, null)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.no_internet_connection_title)
            .setMessage(R.string.no_internet_connection_message)
            .setView(customView)
            .create()

        // Settings.Panel.ACTION_INTERNET_CONNECTIVITY exists from Android 10, so older versions
        // get only the OK button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            customView.bindButton(R.id.dialog_button_positive, R.string.ok) {
                dialog.dismiss()
            }
            customView.bindButton(R.id.dialog_button_negative, R.string.menu_settings) {
                dialog.dismiss()
                onSettingsClicked(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
            }
        } else {
            customView.bindButton(R.id.dialog_button_positive, R.string.ok) {
                dialog.dismiss()
            }
        }
        if (onDismissed != null) {

            customView.bindButton(R.id.dialog_button_additional_option, R.string.dialog_dont_show_again) {
                onDismissed()
                dialog.dismiss()
            }
        }

        dialog.show()
    }


    /** Sets the text of the view as well as making sure that the view is visible */
    private fun View.bindButton(@IdRes id: Int, @StringRes textRes: Int, onClick: ((View) -> Unit)) {
        // A missing view id is skipped silently; buttons that are never bound keep the visibility
        // the layout gives them.
        this.findViewById<TextView>(id)?.let {
            it.visibility = View.VISIBLE
            it.setText(textRes)
            it.setOnClickListener(onClick)
        }
    }

}
