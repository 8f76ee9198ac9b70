/*
 * Holds an optional tour, track and route list together; each of them may be null.
 */
package app.multiselect

import ch.syritra.shared.database.MyRoute

import app.route.RouteWithIcon

data class MultiSelectData(val tour: MyRoute?, val track: MultiSelectTrackData?, val routes: List<RouteWithIcon>?)
