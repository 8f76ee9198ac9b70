/*
 * Shows a frameless dialog listing timetable periods, each with a heading and its operating days
 * drawn by StationOperatingDays, plus a close button in the top corner. The period list travels
 * through the fragment arguments: newInstance stores it and onCreate reads it back. If the
 * fragment is created without that argument, onCreate throws. The Compose host view is inflated in
 * onCreateView, filled in onViewCreated and released in onDestroyView.
 */
package publictransport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.theme.ChmobColors
import app.theme.AppTheme
import app.theme.labelStyle
import app.ui.binding.ComposeContentBinding
import ch.syritra.R
import ui.buttons.UbiqueButton

class StationOperatingDaysDialogFragment : DialogFragment() {
    private var _binding: ComposeContentBinding? = null
    /**
     * The binding is non-null only between onCreateView and onDestroyView, and reading it outside
     * that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var timetablePeriods: List<ParsedTimetablePeriod>

    companion object {
        private val TAG: String = javaClass.simpleName

        fun getTag(): String = TAG

        fun newInstance(operatingDays: List<ParsedTimetablePeriod>): StationOperatingDaysDialogFragment =
            StationOperatingDaysDialogFragment().apply {
                // The list is kept in the arguments rather than a field, so it is available again
                // when the system recreates the fragment.
                arguments = bundleOf(
                    "ARG_OPERATING_DAYS" to operatingDays
                )
            }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate;
        // STYLE_NO_FRAME drops the default dialog frame.
        setStyle(
            STYLE_NO_FRAME,
            R.style.DialogFragment
        )

        // A missing argument raises IllegalArgumentException when the fragment is created rather
        // than when the content is drawn.
        timetablePeriods =
            (arguments?.get("ARG_OPERATING_DAYS")
                ?: throw IllegalArgumentException("Argument '" + "ARG_OPERATING_DAYS" + "' not found"))
                as List<ParsedTimetablePeriod>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment attaches the returned root view itself.
        _binding = ComposeContentBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the inflated views be collected while the fragment instance
        // outlives its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.composeView.setContent {
            AppTheme {
                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.padding(25.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.departures_operating_days_title),
                            style = labelStyle
                        )
                        Spacer(modifier = Modifier.height(15.dp))
                        // The 20dp gap is added only before the second and later periods, so the
                        // title keeps just its 15dp gap.
                        timetablePeriods.forEachIndexed { index, timetablePeriod ->
                            if (index > 0) {
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                            Text(
                                text = timetablePeriod.period,
                                style = labelStyle
                            )
                            Spacer(modifier = Modifier.height(5.dp))
                            StationOperatingDays(
                                structuredOperatingDays = timetablePeriod.operatingDays
                            )
                        }
                    }

                    // The button is declared after the Column inside the Box, so it is drawn over
                    // the content at the top-end corner. Clicking it dismisses the dialog.
                    UbiqueButton(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(5.dp),
                        onClick = ::dismiss,
                        content = {
                            icon(
                                iconRes = R.drawable.ic_close,
                                colorProvider = { ChmobColors.steelBlue }
                            )
                        },
                    )
                }
            }
        }
    }
}
