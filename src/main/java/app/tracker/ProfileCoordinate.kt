/*
 * Converts to the database ProfileCoordinate by copying all three fields by name.
 */
package app.tracker

import ch.syritra.shared.database.ProfileCoordinate

fun MutableProfileCoordinate.toProfileCoordinate(): ProfileCoordinate =
    ProfileCoordinate(coordinate = coordinate, height = height, percentage = percentage)
