package ch.syritra.shared.map

import java.io.Serializable

// ProxyBackend holds the endpoint configuration for the environments (int, prod and dev).
data class ProxyBackend(
    val baseUrlDev: String,
    val baseUrlProd: String,
    val baseUrlInt: String,
    val staticBaseUrlDev: String,
    val staticBaseUrlInt: String,
    val staticBaseUrlProd: String,
    val login: String,
    val logout: String,
    val webLogin: String,
    val tourOverview: String,
    val tourDetail: String,
    val tourEmpty: String,
    val availability: String,
    val availabilityDebug: String,
    val trackUploadDebug: String,
    val recordedTrack: String,
    val taldaren: String,
    val legendDisclaimerDe: String,
    val legendDisclaimerEn: String,
    val legendDisclaimerFr: String,
    val legendDisclaimerIt: String,
    val legendConventionalSignsUrlDe: String,
    val legendConventionalSignsUrlEn: String,
    val legendConventionalSignsUrlFr: String,
    val legendConventionalSignsUrlIt: String,
    val wispo: String,
    val cyraRo: String,
    val layerLastUpdates: String,
    val crossCountryGeoJson: String,
    val config: String,
) : Serializable
