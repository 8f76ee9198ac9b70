/*
 * Holds fixed composable lambdas that pass a departures response, a list item or nothing straight
 * to a matching default composable. Each is created once as an object property and wrapped by
 * composableLambdaInstance under its own integer key. The response lambdas take the whole
 * DeparturesResponse, the item lambdas take one DepartureListItem subtype, and the departure
 * lambda also takes a DepartureProvider. Two pairs render the same content: lambda1 and lambda10
 * both call DefaultTimetableNotAvailable, and lambda2 and lambda11 both call
 * DefaultCurrentlyNoDepartures.
 */
package departures.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import ch.ubique.viadi.sdk.departures.DeparturesResponse
import app.departures2.DepartureListItem
import providers.DepartureProvider

object StationDeparturesLambdas {
    /**
     * The cast gives the wrapped lambda back its declared function type, so callers can invoke it
     * with a response.
     */
    val lambda1: @Composable (DeparturesResponse) -> Unit =
        composableLambdaInstance(609023155, false) @Composable { response: DeparturesResponse ->
            DefaultTimetableNotAvailable(response)
        } as @Composable (DeparturesResponse) -> Unit

    /**
     * Same shape as lambda1, but it renders DefaultCurrentlyNoDepartures for the response.
     */
    val lambda2: @Composable (DeparturesResponse) -> Unit =
        composableLambdaInstance(737735044, false) @Composable { response: DeparturesResponse ->
            DefaultCurrentlyNoDepartures(response)
        } as @Composable (DeparturesResponse) -> Unit

    val lambda3: @Composable (DepartureListItem.OperatingDays) -> Unit = composableLambdaInstance(
        554771604, false
    ) @Composable { item: DepartureListItem.OperatingDays ->
        DefaultStationOperatingDays(item)
    } as @Composable (DepartureListItem.OperatingDays) -> Unit

    val lambda4: @Composable (DepartureListItem.DateHeader) -> Unit =
        composableLambdaInstance(1632940378, false) @Composable { item: DepartureListItem.DateHeader ->
            DefaultDateHeader(item)
        } as @Composable (DepartureListItem.DateHeader) -> Unit

    val lambda5: @Composable (DepartureListItem.DayWithoutDepartures) -> Unit =
        composableLambdaInstance(-1636003379, false) @Composable { item: DepartureListItem.DayWithoutDepartures ->
            DefaultDayWithoutDeparture(item)
        } as @Composable (DepartureListItem.DayWithoutDepartures) -> Unit

    /**
     * The only two-argument lambda here: the provider is passed on to DefaultDeparture together
     * with the item.
     */
    val lambda6: @Composable (DepartureListItem.Departure, DepartureProvider) -> Unit =
        composableLambdaInstance(
            1883378165, false
        ) @Composable { item: DepartureListItem.Departure, departureProvider: DepartureProvider ->
            DefaultDeparture(item, departureProvider)
        } as @Composable (DepartureListItem.Departure, DepartureProvider) -> Unit

    /**
     * Takes no input, so DefaultLoadingIndicator is drawn without any item or response.
     */
    val lambda7: @Composable () -> Unit =
        composableLambdaInstance(-413059107, false) @Composable {
            DefaultLoadingIndicator()
        } as @Composable () -> Unit

    val lambda8: @Composable (DepartureListItem.LoadingError) -> Unit =
        composableLambdaInstance(-15662152, false) @Composable { item: DepartureListItem.LoadingError ->
            DefaultLoadingError(item)
        } as @Composable (DepartureListItem.LoadingError) -> Unit

    val lambda9: @Composable (DepartureListItem.ViadiError) -> Unit =
        composableLambdaInstance(-898536538, false) @Composable { item: DepartureListItem.ViadiError ->
            DefaultViadiError(item)
        } as @Composable (DepartureListItem.ViadiError) -> Unit

    /**
     * Calls the same composable as lambda1 but under a different key, so the two are separate
     * instances.
     */
    val lambda10: @Composable (DeparturesResponse) -> Unit =
        composableLambdaInstance(-1163214367, false) @Composable { response: DeparturesResponse ->
            DefaultTimetableNotAvailable(response)
        } as @Composable (DeparturesResponse) -> Unit

    /**
     * Likewise a separately keyed instance with the same content as lambda2.
     */
    val lambda11: @Composable (DeparturesResponse) -> Unit =
        composableLambdaInstance(793852274, false) @Composable { response: DeparturesResponse ->
            DefaultCurrentlyNoDepartures(response)
        } as @Composable (DeparturesResponse) -> Unit
}
