/*
 * Bundles five base URL strings into one immutable value that Java serialization can carry.
 */
package ch.syritra.shared.map

data class SwisstopoBaseUrlConfig(
	val baseUrl: String,
	val herdenschutzBaseUrl: String,
	val jagdbanngebieteBaseUrl: String,
	val wildruhezonenBaseUrl: String,
	val hangneigungBaseUrl: String
) : java.io.Serializable
