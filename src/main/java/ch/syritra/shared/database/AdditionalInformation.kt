/*
 * Groups optional contact details; any of phone, email or url may be null.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class AdditionalInformation(
        val phone: String?,
        val email: String?,
        val url: String?
):Serializable{
}
