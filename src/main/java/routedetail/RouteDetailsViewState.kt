/*
 * Bundles, as one immutable value, the route with its icon and four nullable request states: route
 * details, slowUp details, Wispo data and GTK responses.
 */
package routedetail

import ch.syritra.detail.cyraro.models.GtkResponse
import ch.syritra.metadata.models.RouteDetails
import ch.syritra.metadata.models.SlowUpDetails
import ch.syritra.plus.model.WispoData
import network.RequestState
import app.route.RouteWithIcon

data class RouteDetailsViewState(
    val routeWithIcon: RouteWithIcon?,
    val routeDetails: RequestState<RouteDetails>?,
    val slowUpDetails: RequestState<SlowUpDetails>?,
    val wispoRequestState: RequestState<WispoData>?,
    val gtkRequestState: RequestState<GtkResponse>?,
)
