/*
 * Holds tour metadata entries as a serializable list of lists.
 */
package ch.syritra.shared.tours

import java.io.Serializable

data class TourMetadata(
    val entries: ArrayList<ArrayList<TourMetadataEntry>>
): Serializable
