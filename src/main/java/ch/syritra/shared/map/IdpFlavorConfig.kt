/*
 * Serializable set of three IdpConfig values, one each for dev, integration and prod.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class IdpFlavorConfig(
    val dev: IdpConfig,
    val integration: IdpConfig,
    val prod: IdpConfig,
) : Serializable
