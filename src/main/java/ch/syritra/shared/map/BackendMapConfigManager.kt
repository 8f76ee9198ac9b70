/*
 * Resolves the map URLs for one backend environment. The backend type is fixed at construction and
 * picks the dev, integration or prod branch of the config's proxy URL set and per-activity URL
 * set. Each call reads that branch again from the same config. mapConfig returns the whole config
 * unchanged, so callers can still reach the other environments' values.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType

/** MapConfigManager that picks the dev, integration or prod URL set of its config. */
internal class BackendMapConfigManager(
    private val config: MapBaseUrlConfig,
    private val backendType: BackendType,
) : MapConfigManager() {
    override fun mapConfig(): MapBaseUrlConfig = config

    override fun proxyConfig(): ProxyBaseUrlConfig =
        when (backendType) {
            BackendType.DEV -> config.proxyConfig.dev
            BackendType.INT -> config.proxyConfig.integration
            BackendType.PROD -> config.proxyConfig.prod
        }

    /** The vector layer of the mobility type; NONE shows the hiking trail network. */
    override fun mobilityVectorLayerUrl(mobilityType: MobilityType): String {
        // Both when expressions have no else branch and cover every enum constant, so a new
        // backend type or mobility type will not compile until it gets a URL here.
        val urls = when (backendType) {
            BackendType.DEV -> config.syritraConfig.dev
            BackendType.INT -> config.syritraConfig.integration
            BackendType.PROD -> config.syritraConfig.prod
        }
        return when (mobilityType) {
            MobilityType.WANDERLAND -> urls.wanderlandBaseUrl
            MobilityType.VELOLAND -> urls.velolandBaseUrl
            MobilityType.MOUNTAINBIKELAND -> urls.mountainbikelandBaseUrl
            MobilityType.SKATINGLAND -> urls.skatinglandBaseUrl
            MobilityType.KANULAND -> urls.kanulandBaseUrl
            MobilityType.WINTERWANDERN -> urls.winterwanderlandBaseUrl
            MobilityType.SCHNEESCHUHWANDERN -> urls.snowshoeBaseUrl
            MobilityType.LANGLAUFEN -> urls.crosscountryBaseUrl
            MobilityType.SCHLITTELN -> urls.sledgingBaseUrl
            MobilityType.SLOWUP -> urls.slowupBaseUrl
            MobilityType.NONE -> urls.wanderwegnetzBaseUrl
        }
    }
}
