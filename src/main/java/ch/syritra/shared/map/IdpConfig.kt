/*
 * Serializable holder of a discovery URL, client id and redirect URL.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class IdpConfig(
    val discoveryUrl: String,
    val clientId: String,
    val redirectUrl: String,
) : Serializable
