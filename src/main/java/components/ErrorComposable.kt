/*
 * Shows an error block in a full-width padded column: an info icon, then a title, then a subtitle.
 * An extra note and a grey action button can follow, and each is controlled by its own nullable
 * parameters.
 */
package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.baseStyle
import app.theme.smallTertiaryStyle as smallStyle
import style.colorFrom
import ch.syritra.R

@Composable
fun ErrorComposable(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    buttonAdditionalInfo: String? = null,
    buttonText: String? = null,
    onButtonClick: (() -> Unit)? = null
) {
    // The margin applies only horizontally, while the vertical padding is a separate 30dp.
    val margin = 20.dp
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = margin, vertical = 30.dp)
    ) {
        // A null contentDescription lets accessibility services skip the icon, so the title text
        // carries the meaning.
        Icon(painter = painterResource(id = R.drawable.ic_important_info), contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.height(20.dp))
        // The title passes baseStyle through colorFrom, while the subtitle uses baseStyle
        // directly, which sets the two lines apart.
        Text(
            text = title,
            style = colorFrom(baseStyle)
        )
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = subtitle,
            style = baseStyle
        )
        // The note appears whenever it is non-null, even when no button is shown.
        buttonAdditionalInfo?.let {
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = buttonAdditionalInfo,
                style = smallStyle
            )
        }
        // The button needs both the label and the handler. For example, buttonText "Retry" with a
        // null onButtonClick shows neither the button nor its 20dp spacer.
        if (buttonText != null && onButtonClick != null) {
            Spacer(modifier = Modifier.height(20.dp))
            // Passing fillMaxWidth stretches the button across the column, and GreyPrimaryButton
            // still adds its own 48dp height.
            GreyPrimaryButton(
                text = buttonText,
                onClick = onButtonClick,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
