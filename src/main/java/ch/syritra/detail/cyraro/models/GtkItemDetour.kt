/*
 * Holds a detour item with optional coordinates, symbols, coordinate lines, text fields and land
 * ids. It converts itself into a Taldaren record from the shared database package.
 */
package ch.syritra.detail.cyraro.models

import ch.syritra.shared.database.Taldaren
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GtkItemDetour(
    override val gtkType: GtkType,
    val id: Int,
    val title: String,
    val startCoordinates: GtkSwissCoordinate?,
    val intermediateCoordinates: GtkSwissCoordinate?,
    val endCoordinates: GtkSwissCoordinate?,
    val symbolStartEnd: String?,
    val symbolIntermediate: String?,
    val closedWayLine: List<GtkSwissCoordinate>?,
    val detourLine: List<GtkSwissCoordinate>?,
    val duration: String?,
    val reason: String?,
    val summary: String?,
    val pdfUrl: String?,
    val pdfText: String?,
    val contentProvider: String?,
    val additionalInfoUrl: String?,
    val type: String?,
    val stateValidate: String?,
    val landIds: List<Int>?
) : GtkItem() {
    /**
     * The three single coordinates are converted with toSwissCoordinate, and a null one stays
     * null. The two coordinate lists and landIds are copied into new ArrayLists, and a null list
     * becomes an empty ArrayList, so Taldaren never receives null for them. For example, a null
     * closedWayLine gives an empty list, and two points give two converted coordinates in the same
     * order. All other fields are passed through unchanged.
     */
    fun toTaldaren(): Taldaren {
        return Taldaren(
            id = this.id,
            startCoordinates = this.startCoordinates?.toSwissCoordinate(),
            intermediateCoordinates = this.intermediateCoordinates?.toSwissCoordinate(),
            endCoordinates = this.endCoordinates?.toSwissCoordinate(),
            symbolStartEnd = this.symbolStartEnd,
            symbolIntermediate = this.symbolIntermediate,
            closedWayLine = ArrayList(this.closedWayLine?.map { gtkCoordinate -> gtkCoordinate.toSwissCoordinate() } ?: emptyList()),
            detourLine = ArrayList(this.detourLine?.map { gtkCoordinate -> gtkCoordinate.toSwissCoordinate() } ?: emptyList()),
            title = this.title,
            duration = this.duration,
            reason = this.reason,
            summary = this.summary,
            pdfUrl = this.pdfUrl,
            pdfText = this.pdfText,
            contentProvider = this.contentProvider,
            additionalInfoUrl = this.additionalInfoUrl,
            type = this.type,
            stateValidate = this.stateValidate,
            landIds = ArrayList(this.landIds ?: listOf()))
    }
}
