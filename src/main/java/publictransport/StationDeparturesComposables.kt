/*
 * Holds the composable lambdas used on a station departures screen: an empty placeholder, the
 * content view and a centred footer naming the data source.
 */
package publictransport

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.smallStyle
import ch.syritra.R
import ch.ubique.viadi.sdk.departures.DeparturesResponse

object StationDeparturesComposables {
  /**
   * Ignores the response entirely and always shows the no-departures view.
   */
  val departuresPlaceholder: @Composable (DeparturesResponse) -> Unit = { _ ->
    NoDeparturesAtAll()
  }

  /**
   * Hands the whole response to NoCurrentDepartures.
   */
  val departuresContent: @Composable (DeparturesResponse) -> Unit = { departures ->
    NoCurrentDepartures(departures)
  }

  /**
   * Fills the full width, with 20 dp side and 15 dp vertical padding.
   */
  val sourceInfoContent: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.source_public_transportation_data_information),
      modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 15.dp),
      textAlign = TextAlign.Center,
      style = smallStyle
    )
  }
}
