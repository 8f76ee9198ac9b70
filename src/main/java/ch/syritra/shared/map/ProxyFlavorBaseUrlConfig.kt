/*
 * Bundles one ProxyBaseUrlConfig for each of the dev, integration and prod environments.
 */
package ch.syritra.shared.map

import java.io.Serializable

data class ProxyFlavorBaseUrlConfig(
        val dev: ProxyBaseUrlConfig,
        val integration: ProxyBaseUrlConfig,
        val prod: ProxyBaseUrlConfig
) : Serializable
