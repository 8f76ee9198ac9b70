/*
 * Keeps one SyritraBaseUrlConfig each for dev, integration and prod, serializable as a whole
 * because every nested config is Serializable too.
 */
package ch.syritra.shared.map

data class SyritraFlavorBaseUrlConfig(
	val dev: SyritraBaseUrlConfig,
	val integration: SyritraBaseUrlConfig,
	val prod: SyritraBaseUrlConfig
) : java.io.Serializable
