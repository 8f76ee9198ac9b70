/*
 * Bundles the three base-URL configs into one Serializable value with value equality.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class MapBaseUrlConfig(
    val swisstopoConfig: SwisstopoBaseUrlConfig,
    val syritraConfig: SyritraFlavorBaseUrlConfig,
    val proxyConfig: ProxyFlavorBaseUrlConfig
) : Serializable
