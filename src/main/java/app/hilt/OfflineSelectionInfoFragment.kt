/*
 * Shows a help screen whose text is chosen by an InfoType passed in the arguments, with a close
 * button that pops the parent back stack.
 */
package app.hilt

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import ch.syritra.R
import app.bottomsheet.LightStatusBarFragment

class OfflineSelectionInfoFragment : LightStatusBarFragment(R.layout.fragment_plus_offline_selection_info) {
    enum class InfoType { CUSTOM, ROUTE_SUMMER, ROUTE_WINTER }

    /**
     * The suppression covers the deprecated getSerializable call used to read the argument.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.offline_map_info_close_button).setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // When there is no bundle or no stored type, the text falls back to CUSTOM.
        val type = arguments?.getSerializable(ARG_TYPE) as InfoType? ?: InfoType.CUSTOM
        val text = when (type) {
            InfoType.CUSTOM -> R.string.download_options_text
            InfoType.ROUTE_SUMMER -> R.string.download_options_route_text_summer
            InfoType.ROUTE_WINTER -> R.string.download_options_route_text_winter
        }
        requireView().findViewById<TextView>(R.id.offline_selection_info_text).apply {
            setText(text)
        }
    }

    companion object {
        private const val ARG_TYPE = "arg_info_type"
        /**
         * Stores the enum as a Serializable under ARG_TYPE, the same key onViewCreated reads back.
         */
        fun newInstance(type: InfoType): OfflineSelectionInfoFragment {
            val args = bundleOf(ARG_TYPE to type)
            return OfflineSelectionInfoFragment().apply {
                arguments = args
            }
        }
    }
}
