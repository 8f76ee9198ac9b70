/*
 * Holds a user's optional email and list of roles for JSON.
 */
package ch.syritra.auth.data

import auth.Role
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfile(
    val email: String?,
    val roles: List<Role>,
)
