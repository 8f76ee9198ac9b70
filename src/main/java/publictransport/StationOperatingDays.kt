/*
 * Lays out operating days as rows, each pairing an emphasized date range with a description that
 * fills the remaining width. Rows for days in the past are tinted steel blue and the others black.
 * Each date text first reports its measured width into shared remembered state. After that, every
 * date text is pinned to the largest width seen, so the descriptions line up in one column.
 */
package publictransport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.ChmobColors
import app.theme.baseStyle
import ui.modifier.onWidthChanged
import ui.text.emphasized

@Composable
fun StationOperatingDays(
    structuredOperatingDays: List<ParsedOperatingDay>,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = baseStyle,
) {
    // A value of 0.dp means not yet measured. The value only grows, so it holds the widest date
    // range reported before the rows switch to fixed widths.
    var sepWidth by remember { mutableStateOf(0.dp) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        structuredOperatingDays.forEach { operatingDay ->
            val color = if (operatingDay.isInThePast) ChmobColors.steelBlue else ChmobColors.black
            // Text falls back to LocalContentColor when its style sets no color, so providing it
            // here tints both texts of the row.
            CompositionLocalProvider(LocalContentColor provides color) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    val density = LocalDensity.current
                    Text(
                        text = operatingDay.formattedDateRange,
                        modifier = if (sepWidth == 0.dp) {
                            // measure the widest date range so all range texts start aligned
                            Modifier.onWidthChanged { width ->
                                sepWidth = maxOf(sepWidth, with(density) { width.toDp() })
                            }
                        } else {
                            // Once any width is known, each date text gets the same fixed width:
                            // reports of 80dp and 95dp leave every date column at 95dp.
                            Modifier.width(sepWidth)
                        },
                        style = textStyle.emphasized()
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // weight(1f) gives the description whatever the row has left after the date
                    // column and the 10dp spacer.
                    Text(
                        text = operatingDay.rangeDescription,
                        modifier = Modifier.weight(1f),
                        style = textStyle
                    )
                }
            }
        }
    }
}
