/*
 * Renders a station's departure board from a DeparturesRepository. The screen collects the
 * repository's item list as Compose state and shows a label with two toggle buttons only once real
 * departures exist. It then draws each list item with a row composable chosen by its
 * DepartureListItem subtype. Both error rows reload through the repository's refresh. The
 * placeholder, empty and source-info slots come from StationDeparturesComposables, and the banner
 * composables below render the station-without-departures states, one of them listing operating
 * days from a DeparturesResponse.
 */
package publictransport

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.departures.DeparturesRepository
import app.departures2.DepartureListItem
import app.text.adapted
import app.theme.ChmobColors
import app.theme.baseStyle
import app.theme.bodyStyle
import app.theme.labelStyle
import app.theme.secondary
import app.theme.smallStyle
import app.theme.titleStyle
import ch.syritra.R
import ch.ubique.viadi.sdk.departures.DeparturesResponse
import components.GreyPrimaryButton
import components.ErrorComposable
import departures.ui.compose.DefaultDateHeader
import departures.ui.compose.DefaultDeparture
import departures.ui.compose.StationDeparturesList
import androidx.compose.foundation.progressSemantics

/**
 * Lays the departure list and a bottom Surface inside one Box. The Surface is drawn after the
 * Column, so it stacks on top of the list's lower edge instead of taking its own space. Taps on
 * the two header buttons go to callback as a Boolean; no other state leaves this composable.
 */
@Composable
fun StationDeparturesScreen(
    stationDeparturesHandler: DeparturesRepository,
    callback: ToggleListener,
) {
    // collectAsState recomposes the whole screen each time the repository emits a new items list.
    val departures by stationDeparturesHandler.items.collectAsState()
    // Only Departure entries count toward showing the header. A list that holds just Loading and
    // DateHeader items gives an empty result, so the label and buttons stay hidden.
    val actualDepartures = departures.filterIsInstance<DepartureListItem.Departure>()
    val stationDeparturesComposables = StationDeparturesComposables
    Box(modifier = Modifier.background(Color.White)) {
        // The 50 dp bottom padding leaves room for the Surface aligned to the Box's bottom, so the
        // last rows are not fully covered by it.
        Column(modifier = Modifier.padding(bottom = 50.dp)) {
            // Because AnimatedVisibility is used, the header slides in or out when the first
            // departure arrives or the last one disappears, rather than popping.
            AnimatedVisibility(visible = actualDepartures.isNotEmpty()) {
                Column {
                    Text(
                        text = stringResource(id = R.string.public_transport_sbb_section_label),
                        modifier =
                            Modifier.padding(
                                start = 20.dp,
                                top = 10.dp,
                                end = 20.dp,
                                bottom = 5.dp,
                            ),
                        style = baseStyle.adapted().secondary,
                    )
                    Row(modifier = Modifier.padding(horizontal = 20.dp)) {
                        GreyPrimaryButton(
                            text = stringResource(id = R.string.public_transport_poi_arrival_button),
                            modifier = Modifier.weight(1f).height(32.dp),
                            textStyle = smallStyle.adapted(),
                        ) {
                            // The arrival button reports false to the listener, and the
                            // return-travel button below reports true.
                            callback.onToggled(false)
                        }
                        Spacer(modifier = Modifier.width(10.dp))
                        GreyPrimaryButton(
                            text = stringResource(id = R.string.public_transport_poi_return_travel_button),
                            modifier = Modifier.weight(1f).height(32.dp),
                            textStyle = smallStyle.adapted(),
                        ) {
                            callback.onToggled(true)
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The interop connection forwards nested scroll deltas from this list to a View-based
            // scrolling parent, so an enclosing View container can react while the list scrolls.
            StationDeparturesList(
                modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection()).fillMaxSize(),
                itemProvider = stationDeparturesHandler,
                itemContent = {
                    when (it) {
                        is DepartureListItem.ViadiError -> {
                            // ViadiError carries a code that is shown as extra button info. The
                            // plain LoadingError branch below uses the same texts but has no code.
                            // Both pass refresh as a method reference, so a tap reloads through
                            // the same repository that feeds this list.
                            ErrorComposable(
                                title = stringResource(id = R.string.public_transport_poi_loading_error_title),
                                subtitle = stringResource(id = R.string.public_transport_poi_loading_error_text),
                                buttonAdditionalInfo = "${it.code}",
                                buttonText = stringResource(id = R.string.error_reload_button_title),
                                onButtonClick = stationDeparturesHandler::refresh,
                            )
                        }

                        is DepartureListItem.LoadingError -> {
                            ErrorComposable(
                                title = stringResource(id = R.string.public_transport_poi_loading_error_title),
                                subtitle = stringResource(id = R.string.public_transport_poi_loading_error_text),
                                buttonText = stringResource(id = R.string.error_reload_button_title),
                                onButtonClick = stationDeparturesHandler::refresh,
                            )
                        }

                        is DepartureListItem.Loading -> {
                            // A loading item is rendered as a row inside the list, so the spinner
                            // scrolls together with any rows already shown.
                            LoadingIndicator()
                        }

                        is DepartureListItem.DayWithoutDepartures -> {
                            // Days without departures get a centred one-line message.
                            // OperatingDays items and any unmatched subtype fall through to empty
                            // branches and render nothing.
                            NoDeparturesToday()
                        }

                        is DepartureListItem.OperatingDays -> {}

                        is DepartureListItem.DateHeader -> {
                            DefaultDateHeader(
                                item = it,
                                textStyle = baseStyle.adapted().secondary,
                            )
                        }

                        is DepartureListItem.Departure -> {
                            // A new TransportIconMapper is created every time a departure row
                            // recomposes. Colours and text styles are fixed here, so every
                            // departure row looks the same apart from its item data.
                            DefaultDeparture(
                                item = it,
                                iconProvider = TransportIconMapper(),
                                dividerColor = ChmobColors.midGray,
                                lineColor = ChmobColors.paleWhite,
                                iconBackgroundColor = ChmobColors.paleWhite,
                                lineNumberTextStyle = baseStyle.adapted(),
                                lineNameTextStyle = baseStyle.adapted(),
                                secondaryDepartureTimeTextStyle = labelStyle,
                                countdownTextStyle = baseStyle.adapted().secondary,
                                departureTimeTextStyle = titleStyle.adapted().secondary,
                            )
                        }

                        else -> {}
                    }
                },
                timetableNotAvailableContent = stationDeparturesComposables.departuresPlaceholder,
                noDeparturesContent = stationDeparturesComposables.departuresContent,
            )
        }
        // The Surface is aligned to the bottom centre and lifted by 4 dp elevation so that its
        // source info reads as a footer over the scrolling list.
        Surface(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            color = Color.White,
            elevation = 4.dp,
            content = stationDeparturesComposables.sourceInfoContent,
        )
    }
}

/**
 * Shows a centred 50 dp spinner with 20 dp vertical padding. progressSemantics exposes it to
 * accessibility services as indeterminate progress.
 */
@Composable
private fun LoadingIndicator() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.padding(vertical = 20.dp).size(50.dp).progressSemantics(),
        )
    }
}

/**
 * Shows an info banner, then the operating days taken from response. When structured periods
 * exist, each period gets a label and a heatmap; otherwise the raw operatingDays text is shown. If
 * both are null, only the title appears beneath the banner.
 */
@Composable
internal fun NoCurrentDepartures(response: DeparturesResponse) {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp),
    ) {
        // Modifier order matters here: the outer padding spaces the banner, the background fills
        // the remaining width with rounded corners, and the inner 10 dp padding insets the icon
        // and text from that background.
        Row(
            modifier =
                Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(
                        ChmobColors.paleWhite,
                        RoundedCornerShape(5.dp),
                    ).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_info_circle),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = stringResource(id = R.string.departures_currently_not_operating),
                style = titleStyle.secondary,
            )
        }
        Spacer(modifier = Modifier.height(30.dp))

        Column(
            modifier = Modifier.padding(horizontal = 10.dp),
        ) {
            Text(
                text = stringResource(id = R.string.departures_operating_days_title),
                style = bodyStyle,
            )
            Spacer(modifier = Modifier.height(15.dp))
            if (response.structuredOperatingDays != null) {
                response.structuredOperatingDays?.forEachIndexed { index, operatingDay ->
                    if (index > 0) {
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                    Text(
                        text = operatingDay.timetablePeriod,
                        style = labelStyle,
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    // remember is keyed on the period's operatingDays, so toParsedOperatingDays
                    // runs again only when that value changes, not on every recomposition. Each
                    // loop index keeps its own remembered slot.
                    val operatingDaysHeatmap =
                        remember(operatingDay.operatingDays) {
                            operatingDay.operatingDays.toParsedOperatingDays()
                        }
                    StationOperatingDays(operatingDaysHeatmap)
                }
            } else {
                // Without structured periods only the plain operating days text is shown
                response.operatingDays?.let {
                    Text(
                        text = it,
                    )
                }
            }
        }
    }
}

/**
 * Uses the same rounded paleWhite banner layout as in NoCurrentDepartures. Here the outer padding
 * sits on the Row itself, because no parent Column supplies the horizontal inset.
 */
@Composable
internal fun NoDeparturesAtAll() {
    Row(
        modifier =
            Modifier
                .padding(start = 20.dp, top = 10.dp, end = 20.dp)
                .fillMaxWidth()
                .background(
                    ChmobColors.paleWhite,
                    RoundedCornerShape(5.dp),
                ).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_info_circle),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = stringResource(id = R.string.public_transport_poi_no_departures),
            style = titleStyle.secondary,
        )
    }
}

/**
 * Fills the width and centres its text, so the message lines up in the middle of the list
 * regardless of row content around it.
 */
@Composable
private fun NoDeparturesToday() {
    Text(
        text = stringResource(id = R.string.departures_today_not_operating),
        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
        textAlign = TextAlign.Center,
        style = baseStyle,
    )
}
