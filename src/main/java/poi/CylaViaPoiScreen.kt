/*
 * Renders the point-of-interest editing screen from a CylaViaPoiData state and reports every user
 * action through callbacks instead of changing data itself. The top-level screen shows an
 * instruction card until the data has a coordinate or an id, and then shows a photo area above a
 * description field. The photo area switches between a preview with a remove button and a dashed
 * pick-photo target, depending on whether a local or remote photo exists. The screen keeps no copy
 * of the data, so an edit appears only after the caller updates the state it passed in.
 */
package poi

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.tour.poi.CylaViaPoiData
import ch.syritra.R
import coil.compose.rememberAsyncImagePainter
import app.theme.secondary
import app.theme.AppColors
import app.theme.baseStyle
import ui.text.emphasized
import app.theme.titleStyle

@Composable
internal fun NewPoiContent() {
    // Padding before the background leaves a 20dp margin outside the white rounded card, and
    // padding after it adds 20dp of space inside the card.
    Row(
        modifier =
            Modifier.padding(20.dp)
                .background(AppColors.white, RoundedCornerShape(6.dp))
                .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(R.drawable.ic_map_long_press), null)
        Spacer(Modifier.width(10.dp))
        Text(text = stringResource(R.string.addphoto_start_instruction), style = baseStyle.secondary)
    }
}

/**
 * Takes the State object rather than a plain value so this composable reads the data itself and
 * recomposes when it changes.
 */
@Composable
fun CylaViaPoiScreen(
    poiDataState: State<CylaViaPoiData>,
    onPickPhotoClicked: () -> Unit,
    onRemovePhotoClicked: () -> Unit,
    onDescriptionChanged: (String) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        val poiData = poiDataState.value
        // The instruction card is shown only when both fields are null, so a coordinate without a
        // poiId still opens the full editor.
        if (poiData.coordinate == null && poiData.poiId == null) {
            NewPoiContent()
        } else {
            PoiContent(poiData, onPickPhotoClicked, onRemovePhotoClicked, onDescriptionChanged)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun PoiContent(
    poiData: CylaViaPoiData,
    onPickPhotoClicked: () -> Unit,
    onRemovePhotoClicked: () -> Unit,
    onDescriptionChanged: (String) -> Unit,
) {
    // A photo counts as present if either source is set.
    var isPhotoPresent = poiData.localPhotoUri != null || poiData.remotePhotoUrl != null
    Column {
        // The lambda's argument is the target value, so the outgoing and incoming layouts can each
        // be drawn from their own boolean during the transition.
        AnimatedContent(isPhotoPresent, label = "photo") {
            if (it) {
                Box(
                    modifier =
                        Modifier.padding(20.dp)
                            .fillMaxWidth()
                            .aspectRatio(
                                ratio = 16f / 9,
                            ),
                ) {
                    // The local URI wins when both are set, and the remote URL is used only when
                    // the local one is null.
                    Image(
                        poiData.localPhotoUri?.let { uri -> rememberAsyncImagePainter(uri) }
                            ?: rememberAsyncImagePainter(poiData.remotePhotoUrl),
                        null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // Lets the small remove button keep its 32dp size
                    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                        // The button is centred on the photo rather than placed in a corner, and
                        // the clip comes before the background so taps and the fill share the
                        // rounded shape.
                        IconButton(
                            onClick = onRemovePhotoClicked,
                            modifier =
                                Modifier.align(Alignment.Center)
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(AppColors.steelBlue, RoundedCornerShape(6.dp)),
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                }
            } else {
                // The whole empty 16:9 box acts as the pick-photo target.
                Box(
                    modifier =
                        Modifier.padding(20.dp)
                            .fillMaxWidth()
                            .aspectRatio(
                                ratio = 16f / 9,
                            ).clickable(
                                onClick = onPickPhotoClicked,
                            ).drawBehind {
                                // Draws a dashed outline with a 2-pixel stroke and dashes of 10
                                // pixels on and 10 pixels off, in pixels rather than dp, behind
                                // the icon and text.
                                drawRect(
                                    color = AppColors.steelBlue,
                                    style =
                                        Stroke(
                                            width = 2f,
                                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f),
                                        ),
                                )
                            },
                ) {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Icon(painterResource(R.drawable.ic_upload_image), null, tint = AppColors.iconTint)
                        Spacer(Modifier.height(10.dp))
                        Text(text = stringResource(R.string.addphoto_addphoto_text), style = titleStyle.emphasized())
                    }
                }
            }
        }
        // The field is controlled: it shows the stored description, or an empty string when that
        // is null, and shows typed text only once the caller writes it back into the state.
        OutlinedTextField(
            value = poiData.description ?: "",
            onValueChange = {
                // The description is limited to 500 characters
                if (it.length <= 500) {
                    // An edit that would go past the limit is dropped whole rather than cut down,
                    // so pasting text that brings the length to 501 leaves the previous text
                    // unchanged.
                    onDescriptionChanged(it)
                }
            },
            modifier = Modifier.padding(horizontal = 20.dp).fillMaxWidth(),
            textStyle = baseStyle,
            placeholder = {
                Text(text = stringResource(R.string.addphoto_description_hint))
            },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            shape = RoundedCornerShape(6.dp),
        )
    }
}
