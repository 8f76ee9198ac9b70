/*
 * Renders a station's departure board with Jetpack Compose. StationDeparturesList collects the
 * repository's response and item flows as state, and chooses between a timetable-unavailable view,
 * a no-departures view and a lazy list whose date headers stick to the top. The caller's
 * itemContent draws every list row, and the public Default* composables are ready-made renderers
 * for each DepartureListItem kind. DefaultDeparture builds one row from three private pieces: the
 * transport icon, the line badge with its destination, and the departure times. DepartureTimes
 * keeps its own clock, truncated to the minute, which a coroutine refreshes for as long as the row
 * stays in composition.
 */
package departures.ui.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.departures.DeparturesRepository
import app.departures2.DepartureListItem
import ch.ubique.viadi.sdk.core.model.DepartureSection
import ch.ubique.viadi.sdk.departures.DeparturesResponse
import formatting.formatDepartureTimeOnly
import formatting.parseColor
import formatting.toLocalizedTrafficDateString
import formatting.trafficZoneId
import transport.TransportIconProvider
import transport.TransportType

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The caller's itemContent draws every row, headers included. Both fallback slots receive the
 * whole response, so they can read fields such as operatingDays.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StationDeparturesList(
    modifier: Modifier = Modifier,
    itemProvider: DeparturesRepository,
    itemContent: @Composable LazyItemScope.(DepartureListItem) -> Unit,
    timetableNotAvailableContent: @Composable (DeparturesResponse) -> Unit = { DefaultTimetableNotAvailable(it) },
    noDeparturesContent: @Composable (DeparturesResponse) -> Unit = { DefaultCurrentlyNoDepartures(it) },
) {
    // One remembered list state is shared by the LazyColumn and the loading handler, so both see
    // the same scroll position.
    val listState = rememberLazyListState()
    // Loads further departures once the list is scrolled to one of its ends
    EndlessLoadingHandler(listState) { reachedStart ->
        if (reachedStart) {
            itemProvider.refresh()
        } else {
            itemProvider.loadMore()
        }
    }
    // The response is null while the repository holds no data. A null response skips both fallback
    // branches, so the list is shown even when it is empty.
    val response: DeparturesResponse? = itemProvider.responses.collectAsState().value?.dataOrNull
    // Through the `by` delegate, each new items list emitted by the flow recomposes this function.
    val items: List<DepartureListItem> by itemProvider.items.collectAsState()

    // Timetable availability is checked first. An empty list for a station without a timetable
    // therefore shows timetableNotAvailableContent, not noDeparturesContent.
    if (response != null && !response.timetableAvailable) {
        timetableNotAvailableContent(response)
    } else if (response != null && items.isEmpty()) {
        noDeparturesContent(response)
    } else {
        // Each item becomes one lazy entry. No keys are given, so entries are identified by their
        // position in the list.
        LazyColumn(modifier = modifier, state = listState) {
            items.forEach { listItem ->
                if (listItem is DepartureListItem.DateHeader) {
                    // stickyHeader needs the ExperimentalFoundationApi opt-in declared on the
                    // function. A date header stays pinned while its departures scroll beneath it.
                    stickyHeader {
                        itemContent(listItem)
                    }
                } else {
                    item { itemContent(listItem) }
                }
            }
        }
    }
}

@Composable
fun DefaultTimetableNotAvailable(
    response: DeparturesResponse,
    modifier: Modifier = Modifier
) {
    // If operatingDays is null, `?: return` leaves the composable and nothing is drawn.
    Text(
        text = response.operatingDays ?: return,
        modifier = modifier
    )
}

@Composable
fun DefaultCurrentlyNoDepartures(
    response: DeparturesResponse,
    modifier: Modifier = Modifier
) {
    // With no departures, the same operating-days text is shown as for a missing timetable.
    DefaultTimetableNotAvailable(response, modifier)
}

@Composable
fun DefaultDateHeader(
    item: DepartureListItem.DateHeader,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body1,
    backgroundColor: Color = MaterialTheme.colors.surface
) {
    val localizedDate = item.date.toLocalizedTrafficDateString()

    // The background sits before fillMaxWidth and padding, so it fills the full padded width. This
    // keeps a pinned header opaque over the rows scrolling under it.
    Text(
        text = localizedDate,
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .padding(start = 20.dp, top = 10.dp, end = 20.dp),
        style = textStyle
    )
}

@Composable
fun DefaultStationOperatingDays(
    item: DepartureListItem.OperatingDays,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2
) {
    // Blank or whitespace-only text draws nothing instead of an empty line.
    if (item.rawOperatingDays.isNotBlank()) {
        Text(
            text = item.rawOperatingDays,
            modifier = modifier,
            style = textStyle
        )
    }
}

@Composable
fun DefaultDayWithoutDeparture(
    item: DepartureListItem.DayWithoutDepartures,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2
) {
    Text(
        text = "–",
        modifier = modifier,
        style = textStyle
    )
}

/**
 * With the default minutesThreshold of 30, a departure 12 minutes away shows "12'" above its clock
 * time in caption style. A departure 45 minutes away shows only the clock time, in
 * departureTimeTextStyle.
 */
@Composable
fun DefaultDeparture(
    item: DepartureListItem.Departure,
    iconProvider: TransportIconProvider,
    modifier: Modifier = Modifier,
    minutesThreshold: Int = 30,
    iconBackgroundColor: Color = Color.White,
    lineColor: Color = MaterialTheme.colors.primary,
    dividerColor: Color = MaterialTheme.colors.primary,
    lineNumberTextStyle: TextStyle = MaterialTheme.typography.body1,
    lineNameTextStyle: TextStyle = MaterialTheme.typography.body1,
    countdownTextStyle: TextStyle = MaterialTheme.typography.subtitle1,
    departureTimeTextStyle: TextStyle = MaterialTheme.typography.subtitle1,
    secondaryDepartureTimeTextStyle: TextStyle = MaterialTheme.typography.caption,
    onClick: ((DepartureSection) -> Unit)? = null
) {
    val section = item.departure
    Column(
        modifier = modifier
    ) {
        // The clickable modifier is added only when onClick is given. Rows without a handler get
        // no ripple and no click semantics.
        val clickModifier = onClick?.let { click -> Modifier.clickable { click(section) } } ?: Modifier
        // The click modifier comes after height but before padding, so the whole 56dp row, padding
        // included, responds to taps.
        Row(
            modifier = Modifier
                .height(56.dp)
                .then(clickModifier)
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TransportTypeIcon(section = section, iconProvider = iconProvider, backgroundColor = iconBackgroundColor)
            Spacer(Modifier.width(10.dp))
            DepartureLineNumberAndName(
                section = section,
                lineColor = lineColor,
                lineNumberTextStyle = lineNumberTextStyle,
                lineNameTextStyle = lineNameTextStyle
            )
            Spacer(Modifier.width(10.dp))
            DepartureTimes(
                section = section,
                minutesThreshold = minutesThreshold,
                countdownTextStyle = countdownTextStyle,
                departureTimeTextStyle = departureTimeTextStyle,
                secondaryDepartureTimeTextStyle = secondaryDepartureTimeTextStyle
            )
        }
        // The divider is inset by the same 20dp as the row content.
        Divider(
            modifier = Modifier.padding(horizontal = 20.dp),
            color = dividerColor,
            thickness = 1.dp
        )
    }
}

@Composable
fun DefaultLoadingIndicator() {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .padding(
                    vertical = 20.dp
                )
                .size(50.dp)
                .progressSemantics()
        )
    }
}

@Composable
fun DefaultLoadingError(
    item: DepartureListItem.LoadingError,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2
) {
    // The chain falls back from the localized message to the raw message to the class's simple
    // name, so the text is never null.
    val errorText = item.exception.localizedMessage
        ?: item.exception.message
        ?: item.exception.javaClass.simpleName
    Text(
        text = errorText,
        modifier = modifier,
        style = textStyle
    )
}

@Composable
fun DefaultViadiError(
    item: DepartureListItem.ViadiError,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2
) {
    // Shows the status code followed by the code's name, for example "404: NAME".
    Text(
        text = "${item.code.statusCode}: ${item.code.name}",
        modifier = modifier,
        style = textStyle
    )
}

@Composable
private fun RowScope.DepartureLineNumberAndName(
    section: DepartureSection,
    lineColor: Color,
    lineNumberTextStyle: TextStyle,
    lineNameTextStyle: TextStyle
) {
    // A missing route or color gives Transparent, which later switches the badge to an outlined
    // style.
    val backgroundColor: Color = section.route
        ?.color
        ?.let { parseColor(it) } ?: Color.Transparent

    // Unspecified leaves the text color to the style and theme.
    val textColor: Color = section.route
        ?.textColor
        ?.let { parseColor(it) } ?: Color.Unspecified

    val startShape = RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
    val borderModifier = Modifier.border(2.dp, lineColor, startShape)
    // A route without a name still yields a badge at least 56dp wide.
    val lineNumber = section.route?.name ?: ""
    val badgeModifier = Modifier
        .widthIn(min = 56.dp)
        .background(backgroundColor, startShape)
    // A badge without a color of its own is outlined in the line color
    val lineNumberModifier = if (backgroundColor == Color.Transparent) badgeModifier.then(borderModifier) else badgeModifier

    // Padding is applied after the background and border, so it lies inside the badge.
    Text(
        text = lineNumber,
        modifier = lineNumberModifier.padding(horizontal = 10.dp),
        color = textColor,
        textAlign = TextAlign.Center,
        style = lineNumberTextStyle
    )
    // weight(1f) gives the destination all the width left between the badge and the times, which
    // keeps the times at the row's end.
    Box(
        modifier = Modifier.weight(1f),
        contentAlignment = Alignment.CenterStart
    ) {
        // Only the end corners are rounded, so this pill joins the badge's rounded start into one
        // shape. A long name is cut to one line with an ellipsis.
        Text(
            text = section.to.location.name,
            modifier = Modifier
                .background(lineColor, RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp))
                .padding(horizontal = 10.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = lineNameTextStyle
        )
    }
}

@Composable
private fun TransportTypeIcon(
    section: DepartureSection,
    iconProvider: TransportIconProvider,
    backgroundColor: Color
) {
    // Every step is null-safe. A missing route, route type or icon mapping ends in the spacer
    // branch.
    val extendedType = section.route?.extendedRouteType
    val iconType = extendedType?.let { TransportType.fromExtendedRouteType(it) }
    val iconRes = iconType?.let { iconProvider.getIconRes(it) }

    // A resource id of 0 is treated the same as no icon, because 0 is not a valid Android resource
    // id.
    if (iconRes != null && iconRes != 0) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .background(backgroundColor)
        )
    } else {
        // A spacer of the same 24dp keeps line badges aligned across rows, whether or not a row
        // has an icon.
        Spacer(Modifier.size(24.dp))
    }
}

@Composable
private fun DepartureTimes(
    section: DepartureSection,
    minutesThreshold: Int,
    countdownTextStyle: TextStyle,
    departureTimeTextStyle: TextStyle,
    secondaryDepartureTimeTextStyle: TextStyle
) {
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.End
    ) {
        // The current time is truncated to the minute and held in remembered state, so writing a
        // new minute recomposes these times.
        val now = remember { mutableStateOf(Instant.now().truncatedTo(ChronoUnit.MINUTES)) }
        // This scope belongs to the composition, and the job launched in it is also cancelled
        // explicitly on dispose.
        val scope = rememberCoroutineScope()

        // Keeps the current minute up to date while the departure is shown
        DisposableEffect(Unit) {
            // Each pass sleeps, then stores the current minute. Storing an Instant equal to the
            // old one does not notify readers under the default structural equality policy, so
            // recomposition happens only when the minute changes.
            val refreshJob = scope.launch {
                while (isActive) {
                    val nowLocalTime = LocalDateTime.ofInstant(now.value, ZoneId.systemDefault())
                    val waitTime = (60 - nowLocalTime.second).toDuration(DurationUnit.MILLISECONDS)
                    delay(waitTime)
                    now.value = Instant.now().truncatedTo(ChronoUnit.MINUTES)
                }
            }
            onDispose {
                // Cancelling stops the loop when the row leaves composition, for example when it
                // scrolls out of the lazy list.
                refreshJob.cancel()
            }
        }

        // section.from.time is read as epoch milliseconds.
        val departureInstant = Instant.ofEpochMilli(section.from.time)
        // The clock time is shown in trafficZoneId, whatever the device's time zone.
        val departureTime = LocalDateTime.ofInstant(departureInstant, trafficZoneId)
        // Seconds are divided by 60 and rounded. With now at 10:00:00 and departure at 10:07:40,
        // 460s / 60 = 7.67, which rounds to 8. Departures already past are clamped to 0 and show
        // "0'".
        val diffMinutes = (ChronoUnit.SECONDS.between(now.value, departureInstant).coerceAtLeast(0L) / 60f).roundToInt()

        // Below the threshold, this branch draws the countdown Text and also returns the smaller
        // style for the clock time beneath it.
        val timeTextStyle = if (diffMinutes < minutesThreshold) {
            Text(text = "$diffMinutes'", maxLines = 1, style = countdownTextStyle)
            secondaryDepartureTimeTextStyle
        } else {
            departureTimeTextStyle
        }
        // The clock time is always drawn, in whichever style the branch above chose.
        Text(text = departureTime.formatDepartureTimeOnly(), maxLines = 1, style = timeTextStyle)
    }
}
