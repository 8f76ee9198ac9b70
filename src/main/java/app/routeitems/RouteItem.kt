package app.routeitems

import app.list.label.RouteMultiselectItem

/**
 * The row of one route in the route list: the same row as in the multiselect list.
 */
typealias RouteItem = RouteMultiselectItem
