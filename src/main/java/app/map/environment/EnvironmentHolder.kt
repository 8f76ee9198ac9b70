/*
 * Wraps an environment config and exposes its proxy backend URLs. Instances come only through the
 * companion factory, because the constructor is private.
 */
package app.map.environment

import app.bottomsheet.StorageStateFactory
import ch.syritra.shared.map.EnvironmentConfig

class EnvironmentHolder private constructor(
    private val config: EnvironmentConfig,
) {
    fun getBaseUrlProd2() = config.proxyBackend.baseUrlProd

    fun getCyraRoUrl() = config.proxyBackend.cyraRo

    fun getWispoUrl() = config.proxyBackend.wispo

    companion object : StorageStateFactory<EnvironmentHolder, EnvironmentConfig>(::EnvironmentHolder)
}
