/*
 * Serializable record of three integer surface amounts, where only asphalt is never null.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class StreetDetail(
    val asphalt: Int,
    val nature: Int?,
    val singletrail: Int?
) : Serializable
