/*
 * Holds an arrival item: type, id, title, station id, optional station name and poi.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GtkItemArrival(
    override val gtkType: GtkType,
    val id: Int,
    val title: String,
    val stationId: Long,
    val stationName: String?,
    val poi: GtkPoi
) : GtkItem()
