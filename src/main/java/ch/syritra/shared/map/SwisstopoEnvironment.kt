package ch.syritra.shared.map

import java.io.Serializable

/** Swisstopo base URLs and client types. */
data class SwisstopoEnvironment(
    val webBaseUrl: String,
    val baseUrl: String,
    val detour: String,
    val iosClientType: String,
    val androidClientType: String,
) : Serializable
