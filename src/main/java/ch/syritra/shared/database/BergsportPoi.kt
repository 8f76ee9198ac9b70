/*
 * Holds one mountain-sport point of interest: its type, string-keyed title maps, integer x/y
 * position and detail URL, all serializable together.
 */
package ch.syritra.shared.database

import java.io.Serializable
import java.util.HashMap

data class BergsportPoi(
    var identifier: Int,
    var type: BergsportPoiType,
    var title: HashMap<String, String>,
    var poiTitle: HashMap<String, String>,
    var x: Int,
    var y: Int,
    var detailUrl: String,
) : Serializable
