/*
 * Holds twelve base URL strings, one per named property, as an immutable value with structural
 * equality and Java serialization.
 */
package ch.syritra.shared.map

data class SyritraBaseUrlConfig(
	val wanderlandBaseUrl: String,
	val wanderwegnetzBaseUrl: String,
	val velolandBaseUrl: String,
	val mountainbikelandBaseUrl: String,
	val skatinglandBaseUrl: String,
	val kanulandBaseUrl: String,
	val winterwanderlandBaseUrl: String,
	val snowshoeBaseUrl: String,
	val crosscountryBaseUrl: String,
	val sledgingBaseUrl: String,
	val slowupBaseUrl: String,
	val lormetoBaseUrl: String
) : java.io.Serializable
