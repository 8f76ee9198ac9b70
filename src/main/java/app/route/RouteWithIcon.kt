package app.route

import ch.syritra.metadata.models.Route

/**
 * A route or stage together with the base64 icon of its route type.
 */
data class RouteWithIcon(val route: Route, val icon: String)
