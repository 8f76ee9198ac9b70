/*
 * Holds composable lambdas for point-of-interest content as properties of one object. Each lambda
 * is built once, when the object is first accessed, and every later read returns that same
 * instance.
 */
package app.tour.poi

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.theme.baseStyle
import app.theme.tertiary
import ch.syritra.R
import ch.syritra.shared.map.SwissCoordinate
import poi.NewPoiContent
import poi.PoiContent

internal object CylaViaPoiSingletons {
    /**
     * A null content description marks the delete icon as decorative for accessibility.
     */
    val deleteIconLambda: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_delete), contentDescription = null)
    }
    val addPhotoPlaceholderLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.addphoto_description_placeholder), style = baseStyle.tertiary)
    }
    val emptyStateLambda: @Composable () -> Unit = {
        NewPoiContent()
    }
    /**
     * Sample data with fixed text, id 1 and coordinate 0,0; its no-op callbacks make clicks and
     * edits do nothing.
     */
    val poiPreviewLambda: @Composable () -> Unit = {
        PoiContent(
            CylaViaPoiData(poiId = 1L, coordinate = SwissCoordinate(0f, 0f, null), title = "POI Title", description = "POI Description"),
            onPickPhotoClicked = {},
            onDescriptionChanged = {},
            onRemovePhotoClicked = {},
        )
    }
}
