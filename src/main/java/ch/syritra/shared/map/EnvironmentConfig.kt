/*
 * Pairs a SwisstopoEnvironment with a ProxyBackend for EnvironmentManager.environment.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class EnvironmentConfig(
    val swisstopo: SwisstopoEnvironment,
    val proxyBackend: ProxyBackend
) : Serializable
