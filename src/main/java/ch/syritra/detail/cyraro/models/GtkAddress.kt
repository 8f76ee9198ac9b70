/*
 * Moshi model of a contact address; every field is nullable, so any of them may be absent or null
 * in JSON.
 */
package ch.syritra.detail.cyraro.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GtkAddress(
    val name: String?,
    val name2: String?,
    val street: String?,
    val street2: String?,
    val zip: String?,
    val city: String?,
    val email: String?,
    val phone: String?,
    val mobile: String?,
    val url: String?
)
