/*
 * Builds the backend and web URLs the app calls for one backend type and language. The backend
 * type chooses the proxy and static base URLs. Most endpoint methods pass a configured path
 * through proxy, which joins it to the proxy base unless the path is already absolute. Ids and
 * query parameters are then appended as plain text. Editor pages go through web, which joins the
 * page to the web base URL and adds an encoded query.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MobilityTypeConverter
import java.net.URLEncoder

/**
 * EnvironmentManager over an EnvironmentConfig: the proxy and static base URLs of the backend type,
 * joined with the config's paths. Paths are relative to the base ("tours/"); a path that is a whole
 * URL is used as it is. Paths that take an id end with their separator ("tours/" + 12). Web pages
 * live under the swisstopo web base URL and carry the web token and the client type.
 */
internal class ConfiguredEnvironmentManager(
    private val config: EnvironmentConfig,
    isAndroid: Boolean,
    private val language: String,
    private val backendType: BackendType,
) : EnvironmentManager() {
    private val backend = config.proxyBackend
    /**
     * The client type is chosen once here from the platform flag, and the flag itself is not kept.
     */
    private val clientType = if (isAndroid) config.swisstopo.androidClientType else config.swisstopo.iosClientType

    override fun staticBaseUrl(): String =
        when (backendType) {
            BackendType.DEV -> backend.staticBaseUrlDev
            BackendType.INT -> backend.staticBaseUrlInt
            BackendType.PROD -> backend.staticBaseUrlProd
        }

    override fun proxyBaseUrl(): String =
        when (backendType) {
            BackendType.DEV -> backend.baseUrlDev
            BackendType.INT -> backend.baseUrlInt
            BackendType.PROD -> backend.baseUrlProd
        }

    override fun availabilityUrl() = proxy(backend.availability)

    override fun availabilityUrlDebug() = proxy(backend.availabilityDebug)

    override fun configUrl() = proxy(backend.config)

    override fun layerLastUpdatesUrl() = proxy(backend.layerLastUpdates)

    override fun myToursOverviewUrl() = proxy(backend.tourOverview)

    /**
     * A null id appends nothing, so the result is the detail path itself; tour id 12 gives that
     * path followed by "12".
     */
    override fun myTourDetailUrl(tourId: Long?) = proxy(backend.tourDetail) + (tourId?.toString() ?: "")

    override fun myTourEmptyTourUrl() = proxy(backend.tourEmpty)

    override fun crossCountryGeoJsonUrl() = proxy(backend.crossCountryGeoJson)

    override fun recordedTrackPostUrl() = proxy(backend.recordedTrack)

    /**
     * One configured path serves as the POST URL and, with the id appended, as the URL of a single
     * track.
     */
    override fun recordedTrackUrl(trackId: Long) = proxy(backend.recordedTrack) + trackId

    override fun trackUploadUrlDebug() = proxy(backend.trackUploadDebug)

    override fun webLoginUrl() = proxy(backend.webLogin)

    override fun webNewTourUrl(webToken: String, coordinate: SwissCoordinate?, zoomLevel: Int?, mobilityType: MobilityType) =
        web("tour/new", webToken, coordinate, zoomLevel, mobilityType)

    override fun webEditTourUrl(
        webToken: String,
        tourId: Long,
        coordinate: SwissCoordinate?,
        zoomLevel: Int?,
        mobilityType: MobilityType,
    ) = web("tour/$tourId/edit", webToken, coordinate, zoomLevel, mobilityType)

    override fun webEditTrackUrl(
        webToken: String,
        trackId: Long,
        coordinate: SwissCoordinate?,
        zoomLevel: Int?,
        mobilityType: MobilityType,
    ) = web("track/$trackId/edit", webToken, coordinate, zoomLevel, mobilityType)

    override fun loginUrl() = proxy(backend.login)

    override fun logoutUrl() = proxy(backend.logout)

    override fun umleitungenUrl() = proxy(backend.taldaren)

    /** German unless the language is English, French or Italian. */
    override fun legendConventionalSignsUrl(language: String) =
        proxy(
            when (language.lowercase()) {
                "en" -> backend.legendConventionalSignsUrlEn
                "fr" -> backend.legendConventionalSignsUrlFr
                "it" -> backend.legendConventionalSignsUrlIt
                else -> backend.legendConventionalSignsUrlDe
            },
        )

    /**
     * This method's language parameter picks the file, not the constructor's language. Matching
     * ignores case, so "FR" gives the French file and any other code gives the German one.
     */
    override fun legendDisclaimerUrl(language: String) =
        proxy(
            when (language.lowercase()) {
                "en" -> backend.legendDisclaimerEn
                "fr" -> backend.legendDisclaimerFr
                "it" -> backend.legendDisclaimerIt
                else -> backend.legendDisclaimerDe
            },
        )

    /**
     * Route 7 with segment 2 gives the cyraRo path, then "7?activityType=", the activity id and
     * "&segmentNumber=2". Without a segment the last parameter is left off.
     */
    override fun cyraRoUrl(routeId: Int, segmentNumber: Int?, mobilityType: MobilityType) =
        proxy(backend.cyraRo) + routeId + "?activityType=" + urlId(mobilityType) +
            (segmentNumber?.let { "&segmentNumber=$it" } ?: "")

    /**
     * The route type is the lowercase enum name from urlKey, not the activity id that cyraRoUrl
     * sends.
     */
    override fun wispoUrl(routeId: Int, mobilityType: MobilityType) =
        proxy(backend.wispo) + routeId + "?routeType=" + urlKey(mobilityType)

    /** The mobility type's name in lower case, e.g. "wanderland". */
    override fun urlKey(mobilityType: MobilityType) = mobilityType.name.lowercase()

    override fun urlId(mobilityType: MobilityType) = MobilityTypeConverter.activityTypeId(mobilityType)

    private fun proxy(path: String) = join(proxyBaseUrl(), path)

    private fun join(base: String, path: String) =
        if (path.startsWith("http://") || path.startsWith("https://")) path else base.trimEnd('/') + "/" + path.trimStart('/')

    private fun web(page: String, webToken: String, coordinate: SwissCoordinate?, zoomLevel: Int?, mobilityType: MobilityType): String {
        // The token and client type are URL-encoded; the language and activity key are appended as
        // they are.
        val query = StringBuilder("?webToken=").append(URLEncoder.encode(webToken, "UTF-8"))
            .append("&lang=").append(language)
            .append("&client=").append(URLEncoder.encode(clientType, "UTF-8"))
            .append("&activity=").append(urlKey(mobilityType))
        // Coordinates are rounded to whole metres and sent as E and N, so x 2600000.4, y 1200000.6
        // gives "&E=2600000&N=1200001". A null coordinate or zoom is left out.
        coordinate?.let { query.append("&E=").append(Math.round(it.x)).append("&N=").append(Math.round(it.y)) }
        zoomLevel?.let { query.append("&zoom=").append(it) }
        // The web base comes from the swisstopo config and does not depend on the backend type.
        return join(config.swisstopo.webBaseUrl, page) + query
    }
}
