/*
 * Reuses the generic InfoDialogFragment layout for a static message. It fills the title, the text
 * and an OK button that dismisses, and hides the progress, loading and other button views so only
 * that message shows.
 */
package info

import android.os.Bundle
import android.view.View
import ch.syritra.R
import views.InfoDialogFragment

/**
 * Info dialog of the mountain-sports and ski-tour layers, shown instead of switching them on.
 */
class InfoFragment : InfoDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(R.string.karten_optionen_bergsport_label)
        label.setText(R.string.karten_optionen_bergsport_info)
        positiveButton.setText(R.string.ok)
        positiveButton.setOnClickListener { dismiss() }
        listOf(progressBar, progressLabel, sublabel, button, negativeButton, loadingView).forEach {
            it.visibility = View.GONE
        }
    }

    companion object {
        const val dialogTag = "InfoFragment"

        @JvmStatic
        fun newInstance(): InfoFragment = InfoFragment()
    }
}
