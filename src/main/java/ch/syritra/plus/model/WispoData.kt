/*
 * Serializable holder for a status, a last-update time and a URL, all of them nullable and
 * mutable.
 */
package ch.syritra.plus.model

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class WispoData(
    var status: WispoStatus?,
    var lastUpdated: Long?,
    var url: String?,
) : Serializable
