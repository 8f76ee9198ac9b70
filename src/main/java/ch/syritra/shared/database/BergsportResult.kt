/*
 * A flat summary of a point: single-string titles instead of maps, plus its identifier and type.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class BergsportResult(
    var identifier: Int,
    var poiTitle: String,
    var title: String,
    var type: BergsportPoiType,
) : Serializable
