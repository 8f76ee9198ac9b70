/*
 * Serializable value holding a park id, keyed title strings and a detail URL.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class LormeTo(
    val parkId: Int,
    val title: HashMap<String, String>,
    val detailUrl: String
) : Serializable
